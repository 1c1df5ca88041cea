package com.norridex.yhglpt.model;

import com.google.gson.annotations.SerializedName;

/**
 * One detail line of a dispatch order, mapped by Gson from upper-case JSON keys like Dispatch.
 */
public class DispatchDetail {
	// 产品名称
	@SerializedName("PRODUCT_NAME")
	private String productName;
	// 问题内容
	@SerializedName("QUESTION_CONTENT")
	private String questionContent;
	// 问题解答
	@SerializedName("QUESTION_ANSWER")
	private String questionAnswer;

	/**
	 * Each getter returns null when its upper-case key is absent from the JSON, because Gson
	 * leaves that field unset.
	 */
	public String getProductName() {
		return productName;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public String getQuestionAnswer() {
		return questionAnswer;
	}
}
