/*
 * Gson model of an order. Most fields use their own names as JSON keys, and only addTime, sflxCode
 * and cpmxList are renamed, to add_time, sflx_code and cplist. The amounts fkje, zkje and xje are
 * strings, so any sum or comparison needs parsing first. isSelect uses the accessor pair
 * isSelect()/setSelect() and is read like any other field.
 */
package com.norridex.yhglpt.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Order {

	// 订单号
	private String ddh;
	// 订单名称
	private String ddmc;
	// 产品名称
	private String cpmc;
	// 纳税人名称
	private String nsrmc;
	// 纳税人识别号
	private String nsrsbh;
	// 下单时间
	@SerializedName("add_time")
	private String addTime;
	// 支付状态
	private int zfzt;
	// 付款金额
	private String fkje;
	// 收费类型
	@SerializedName("sflx_code")
	private int sflxCode;
	// 数量
	private int num;
	// 折扣金额
	private String zkje;
	// 小计金额
	private String xje;
	// 产品明细
	@SerializedName("cplist")
	List<Cpmx> cpmxList;
	// 当前项是否选中
	private boolean isSelect;
	// 区域
	private String qy;

	
	public String getDdh() {
		return ddh;
	}

	public void setDdh(String ddh) {
		this.ddh = ddh;
	}

	public String getDdmc() {
		return ddmc;
	}

	public void setDdmc(String ddmc) {
		this.ddmc = ddmc;
	}

	public String getNsrmc() {
		return nsrmc;
	}

	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}

	public String getNsrsbh() {
		return nsrsbh;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/**
	 * zfzt is a plain int, and an absent key leaves it 0.
	 */
	public int getZfzt() {
		return zfzt;
	}

	public void setZfzt(int zfzt) {
		this.zfzt = zfzt;
	}

	/**
	 * Because the amount is returned as text, "12.50" and "12.5" compare unequal as strings.
	 */
	public String getFkje() {
		return fkje;
	}

	public void setFkje(String fkje) {
		this.fkje = fkje;
	}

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

	public String getZkje() {
		return zkje;
	}

	public void setZkje(String zkje) {
		this.zkje = zkje;
	}

	public String getXje() {
		return xje;
	}

	public void setXje(String xje) {
		this.xje = xje;
	}

	/**
	 * This is null when the JSON had no cplist key, and it is the same list Gson built rather than
	 * a copy.
	 */
	public List<Cpmx> getCpmxList() {
		return cpmxList;
	}

	public void setCpmxList(List<Cpmx> cpmxList) {
		this.cpmxList = cpmxList;
	}

	/**
	 * The flag defaults to false until setSelect is called or the JSON carries an isSelect key.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getQy() {
		return qy;
	}

	public void setQy(String qy) {
		this.qy = qy;
	}
	
}
