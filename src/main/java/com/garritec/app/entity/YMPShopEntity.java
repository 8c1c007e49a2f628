/*
 * Serializable row for one YMP order, holding an id, order number, int status, deleted flag,
 * title, price, add and place times, a cover image, a rejection text and a small cover image. All
 * strings are kept unparsed, and only status and deleted are primitives.
 */
package com.garritec.app.entity;

import java.io.Serializable;

public class YMPShopEntity implements Serializable {
	/**
	 * Fixed at 1L so serialized copies stay loadable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String order_no;
	/**
	 * status reads 0 and deleted reads false when never set, since both are primitives.
	 */
	private int status;
	private boolean deleted;
	private String title;
	private String price;
	private String add_time;
	private String cover_img;
	private String rejection;
	private String place_time;
	/**
	 * A single String here, whereas YmpEntity keeps a List<String> under the same name, so values
	 * cannot be copied directly between the two.
	 */
	private String small_cover_img_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	public String getRejection() {
		return rejection;
	}

	public void setRejection(String rejection) {
		this.rejection = rejection;
	}

	public String getPlace_time() {
		return place_time;
	}

	public void setPlace_time(String place_time) {
		this.place_time = place_time;
	}

	public String getSmall_cover_img_url() {
		return small_cover_img_url;
	}

	public void setSmall_cover_img_url(String small_cover_img_url) {
		this.small_cover_img_url = small_cover_img_url;
	}
}
