/*
 * Flat record of six strings: add time, status, cps_order_no, price, rebate and shop name, each
 * with a get/set pair and no validation.
 */
package com.garritec.app.entity;

public class HTEntity {
	private String add_time;
	private String status;
	private String cps_order_no;
	/**
	 * Price and rebate are text, so they must be parsed before any arithmetic or ordering.
	 * Compared as text, "10" sorts before "9.5".
	 */
	private String price;
	private String rebate;
	private String shop_name;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCps_order_no() {
		return cps_order_no;
	}

	public void setCps_order_no(String cps_order_no) {
		this.cps_order_no = cps_order_no;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
}
