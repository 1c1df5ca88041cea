package com.norridex.yhglpt.util;

/**
 * ClassName: ServerUrl
 * Description: 服务器接口地址
 */

public interface ServerUrl {
	/**
	 * 接口请求地址
	 */
	public static final String REQUEST_URL = "https://api.example";
}
