package com.norridex.yhglpt.model;

/**
 * A payment reply whose data is a plain string, such as the QR code as a data URI.
 */
public class HttpRes2 {
	// 返回码
	private String code;
	// 返回数据
	private String data;

	public String getCode() {
		return code;
	}

	/**
	 * There is no msg field, so a failing reply carries only its code.
	 */
	public String getData() {
		return data;
	}
}
