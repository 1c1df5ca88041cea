package com.norridex.yhglpt.model;

import java.util.List;

/**
 * One page of orders, the data of a getOrderList reply.
 */
public class Data {
	// 订单列表
	private List<Order> orderList;

	/**
	 * Null when the reply's data has no orderList key.
	 */
	public List<Order> getOrderList() {
		return orderList;
	}
}
