package com.norridex.yhglpt.model;

/**
 * One function on the home page: its name and the drawable shown above it.
 */
public class Function {
	// 功能名称
	private String name;
	// 图标资源ID
	private int imageId;

	/**
	 * imageId is a drawable resource id such as R.drawable.ic_jfgl.
	 */
	public Function(String name, int imageId) {
		this.name = name;
		this.imageId = imageId;
	}

	public String getName() {
		return name;
	}

	public int getImageId() {
		return imageId;
	}
}
