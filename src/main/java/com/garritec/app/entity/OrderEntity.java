/*
 * Holds only an order number string, which is null until setOrder_no runs.
 */
package com.garritec.app.entity;

public class OrderEntity {
	private String order_no;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
}
