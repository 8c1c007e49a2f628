/*
 * Plain data holder for one auction list entry: id, a single image URL, title, three price
 * strings, country id, seller name and view-count text. Every field is a String with a matching
 * getter and setter, so absent values stay null.
 */
package com.garritec.app.entity;

public class ActiveInfoEntity {
	/**
	 * Kept as a string, so comparisons need equals rather than ==.
	 */
	private String id;
	private String img_url;
	private String title;
	/**
	 * Prices are strings here and are shown as given; they must be parsed before any arithmetic.
	 */
	private String price;
	private String auction_price;
	private String bid_price;
	private String country_id;
	private String user_name;
	private String view_size;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAuction_price() {
		return auction_price;
	}

	public void setAuction_price(String auction_price) {
		this.auction_price = auction_price;
	}

	public String getBid_price() {
		return bid_price;
	}

	public void setBid_price(String bid_price) {
		this.bid_price = bid_price;
	}

	public String getCountry_id() {
		return country_id;
	}

	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getView_size() {
		return view_size;
	}

	public void setView_size(String view_size) {
		this.view_size = view_size;
	}
}
