/*
 * Holds one YMP list row: id, gift_cover_img, title, pay_points, market_price, exchanged_time and
 * an int status. Point and price values are strings, so callers parse them before doing any
 * arithmetic.
 */
package com.garritec.app.entity;

public class YMPListEntity {
	private String id;
	private String gift_cover_img;
	private String title;
	private String pay_points;
	private String market_price;
	private String exchanged_time;
	/**
	 * The only primitive field, so it reads 0 when unset, while every String field stays null.
	 */
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGift_cover_img() {
		return gift_cover_img;
	}

	public void setGift_cover_img(String gift_cover_img) {
		this.gift_cover_img = gift_cover_img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPay_points() {
		return pay_points;
	}

	public void setPay_points(String pay_points) {
		this.pay_points = pay_points;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getExchanged_time() {
		return exchanged_time;
	}

	public void setExchanged_time(String exchanged_time) {
		this.exchanged_time = exchanged_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
