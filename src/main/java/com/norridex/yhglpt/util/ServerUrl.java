package com.norridex.yhglpt.util;

/**
 * ClassName: ServerUrl
 * Description: 服务器接口地址
 */

public interface ServerUrl {
	/**
	 * 接口请求地址，可由系统属性 yhglpt.request_url 设置
	 */
	public static final String REQUEST_URL = System.getProperty("yhglpt.request_url", "https://api.example");
}
