/*
 * Gson-mapped product line with plain accessors. Only sflxCode is renamed, from the JSON key
 * sflx_code. The other fields use their Java names as keys, so renaming them changes the JSON they
 * read.
 */
package com.norridex.yhglpt.model;

import com.google.gson.annotations.SerializedName;

public class Cpmx {
	// 产品名称
	private String cpmc;
	// 金额
	private float je;
	// 数量
	private int num;
	// 收费类型
	@SerializedName("sflx_code")
	private int sflxCode;
	
	public String getCpmc() {
		return cpmc;
	}
	public void setCpmc(String cpmc) {
		this.cpmc = cpmc;
	}
	public int getSflxCode() {
		return sflxCode;
	}
	public void setSflxCode(int sflxCode) {
		this.sflxCode = sflxCode;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public float getJe() {
		return je;
	}
	public void setJe(float je) {
		this.je = je;
	}
}
