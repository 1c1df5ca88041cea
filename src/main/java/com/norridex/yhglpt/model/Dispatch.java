/*
 * Gson model of a dispatch record. Upper-case JSON keys map onto camelCase fields through
 * @SerializedName, and the nested DISPATCHDETAIL array becomes a list of DispatchDetail. Every
 * date is kept as the raw string the server sent, with no parsing. A key absent from the JSON
 * leaves its field null, or 0 for the status.
 */
package com.norridex.yhglpt.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Fields are filled by reflection, so a Java field can be renamed freely while its annotation
 * value stays the same. Changing an annotation value silently stops that field from being filled.
 */
public class Dispatch {

	// 派发单ID
	@SerializedName("DISPATCH_ID")
	private String dispatchId;
	// 代表处
	@SerializedName("RANKNAME")
	private String rankName;
	// 客户
	@SerializedName("CUSTOMER_NAME")
	private String customerName;
	// 接洽人
	@SerializedName("CONTACT")
	private String contact;
	// 电话
	@SerializedName("TEL")
	private String telephone;
	// 接受日期
	@SerializedName("RES_DATE")
	private String resDate;
	// 派工单状态
	@SerializedName("DISPATCH_STATUS_ID")
	private int dispatchStatusId;
	// 客户营业面积
	@SerializedName("OFFICE_SPACE")
	private String officeSpace;
	// 客户纳税人识别号
	@SerializedName("CUSTOMER_TAX_ID")
	private String customerTaxId;
	// 派发日期
	@SerializedName("DIS_DATE")
	private String disDate;
	// 使用说明手册
	@SerializedName("DISPATCH_NOTE")
	private String dispatchNote;
	// 到达现场
	@SerializedName("ARRIVE_DATE")
	private String arriveDate;
	// 完成
	@SerializedName("DONE_DATE")
	private String doneDate;
	// 备注
	@SerializedName("DISPATCH_REMARK")
	private String dispatchRemark;

	// 派发单详情列表
	@SerializedName("DISPATCHDETAIL")
	private List<DispatchDetail> dispatchDetailList;

	public String getDispatchId() {
		return dispatchId;
	}

	public void setDispatchId(String dispatchId) {
		this.dispatchId = dispatchId;
	}

	/**
	 * The format of this string is whatever the server sends, and no conversion happens here.
	 */
	public String getResDate() {
		return resDate;
	}

	public void setResDate(String resDate) {
		this.resDate = resDate;
	}

	/**
	 * An absent DISPATCH_STATUS_ID leaves the default 0, so a real status 0 cannot be told apart
	 * from a missing key.
	 */
	public int getDispatchStatusId() {
		return dispatchStatusId;
	}

	public void setDispatchStatusId(int dispatchStatusId) {
		this.dispatchStatusId = dispatchStatusId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getRankName() {
		return rankName;
	}

	public void setRankName(String rankName) {
		this.rankName = rankName;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * Office space is held as text, so callers must parse it before doing any arithmetic.
	 */
	public String getOfficeSpace() {
		return officeSpace;
	}

	public void setOfficeSpace(String officeSpace) {
		this.officeSpace = officeSpace;
	}

	public String getCustomerTaxId() {
		return customerTaxId;
	}

	public void setCustomerTaxId(String customerTaxId) {
		this.customerTaxId = customerTaxId;
	}

	public String getDisDate() {
		return disDate;
	}

	public void setDisDate(String disDate) {
		this.disDate = disDate;
	}

	public String getDispatchNote() {
		return dispatchNote;
	}

	public void setDispatchNote(String dispatchNote) {
		this.dispatchNote = dispatchNote;
	}

	public String getArriveDate() {
		return arriveDate;
	}

	public void setArriveDate(String arriveDate) {
		this.arriveDate = arriveDate;
	}

	/**
	 * Each of these date getters returns null when its key was absent from the JSON.
	 */
	public String getDoneDate() {
		return doneDate;
	}

	public void setDoneDate(String doneDate) {
		this.doneDate = doneDate;
	}

	public String getDispatchRemark() {
		return dispatchRemark;
	}

	public void setDispatchRemark(String dispatchRemark) {
		this.dispatchRemark = dispatchRemark;
	}

	/**
	 * This returns the stored list reference itself. It is null when DISPATCHDETAIL was absent, so
	 * callers need a null check before iterating.
	 */
	public List<DispatchDetail> getDispatchDetailList() {
		return dispatchDetailList;
	}

	/**
	 * The given list is stored directly, so later changes the caller makes to it show through this
	 * getter.
	 */
	public void setDispatchDetailList(List<DispatchDetail> dispatchDetailList) {
		this.dispatchDetailList = dispatchDetailList;
	}

}
