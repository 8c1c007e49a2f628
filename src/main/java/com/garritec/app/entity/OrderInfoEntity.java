/*
 * Serializable record of one order: number, int status, title, price, cover image, receiver name,
 * phone and address, place and left times, seller and buyer id/name/avatar triples, and an
 * ExpressEntity. Every accessor stores or returns its field as is, with no checks.
 */
package com.garritec.app.entity;

import java.io.Serializable;

public class OrderInfoEntity implements Serializable {
	/**
	 * Pinned at 1L, so Java serialization compares this constant rather than a value derived from
	 * the fields, and adding fields keeps the same id.
	 */
	private static final long serialVersionUID = 1L;

	private String order_no;
	/**
	 * A primitive int, so an order whose status was never set reads 0.
	 */
	private int status;
	private String title;
	/**
	 * Price and the two times are strings. For example, a left_time of "90" is a number only after
	 * parsing, and text comparison puts "100" before "90".
	 */
	private String price;
	private String small_cover_img_url;
	/**
	 * The receiver fields are independent, so setting one leaves the others null.
	 */
	private String receiving_name;
	private String receiving_tel;
	private String receiving_address;
	private String place_time;
	private String left_time;
	/**
	 * Seller and buyer each use three parallel fields that nothing links. Updating an id does not
	 * touch the matching name or avatar.
	 */
	private String seller_user_id;
	private String seller_user_name;
	private String seller_user_avatar;
	private String buyer_user_id;
	private String buyer_user_name;
	private String buyer_user_avatar;
	/**
	 * Serializing this object also serializes express. At runtime, express must therefore be null
	 * or an instance of a serializable type, or writeObject throws NotSerializableException.
	 */
	private ExpressEntity express;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public String getSmall_cover_img_url() {
		return small_cover_img_url;
	}

	public void setSmall_cover_img_url(String small_cover_img_url) {
		this.small_cover_img_url = small_cover_img_url;
	}

	public String getReceiving_name() {
		return receiving_name;
	}

	public void setReceiving_name(String receiving_name) {
		this.receiving_name = receiving_name;
	}

	public String getReceiving_tel() {
		return receiving_tel;
	}

	public void setReceiving_tel(String receiving_tel) {
		this.receiving_tel = receiving_tel;
	}

	public String getReceiving_address() {
		return receiving_address;
	}

	public void setReceiving_address(String receiving_address) {
		this.receiving_address = receiving_address;
	}

	public String getPlace_time() {
		return place_time;
	}

	public void setPlace_time(String place_time) {
		this.place_time = place_time;
	}

	public String getLeft_time() {
		return left_time;
	}

	public void setLeft_time(String left_time) {
		this.left_time = left_time;
	}

	public String getSeller_user_id() {
		return seller_user_id;
	}

	public void setSeller_user_id(String seller_user_id) {
		this.seller_user_id = seller_user_id;
	}

	public String getSeller_user_name() {
		return seller_user_name;
	}

	public void setSeller_user_name(String seller_user_name) {
		this.seller_user_name = seller_user_name;
	}

	public String getSeller_user_avatar() {
		return seller_user_avatar;
	}

	public void setSeller_user_avatar(String seller_user_avatar) {
		this.seller_user_avatar = seller_user_avatar;
	}

	public String getBuyer_user_id() {
		return buyer_user_id;
	}

	public void setBuyer_user_id(String buyer_user_id) {
		this.buyer_user_id = buyer_user_id;
	}

	public String getBuyer_user_name() {
		return buyer_user_name;
	}

	public void setBuyer_user_name(String buyer_user_name) {
		this.buyer_user_name = buyer_user_name;
	}

	public String getBuyer_user_avatar() {
		return buyer_user_avatar;
	}

	public void setBuyer_user_avatar(String buyer_user_avatar) {
		this.buyer_user_avatar = buyer_user_avatar;
	}

	public ExpressEntity getExpress() {
		return express;
	}

	public void setExpress(ExpressEntity express) {
		this.express = express;
	}
}
