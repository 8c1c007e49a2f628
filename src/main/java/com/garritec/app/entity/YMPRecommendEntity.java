/*
 * Serializable row holding an id, cover image, user avatar, username, title, price and an int
 * status. Strings are stored exactly as set, and the price is not parsed.
 */
package com.garritec.app.entity;

import java.io.Serializable;

public class YMPRecommendEntity implements Serializable {
	/**
	 * Fixed at 1L; changing it makes previously serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String cover_img;
	private String user_avatar;
	private String username;
	private String title;
	private String price;
	/**
	 * A primitive int, so it reads 0 until set.
	 */
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
