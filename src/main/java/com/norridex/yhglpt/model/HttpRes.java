package com.norridex.yhglpt.model;

import com.google.gson.JsonObject;

/**
 * A back-end reply; code "0000" is success, any other code comes with msg. data is a JSON object
 * that the caller maps to its own type.
 */
public class HttpRes {
	// 返回码
	private String code;
	// 返回信息
	private String msg;
	// 返回数据
	private JsonObject data;

	/**
	 * Null when the reply carries no code, so compare as "0000".equals(code).
	 */
	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public JsonObject getData() {
		return data;
	}
}
