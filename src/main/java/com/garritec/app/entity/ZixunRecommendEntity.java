/*
 * Serializable row holding an id, an int type, a cover image, title, price, shop and original
 * price. Prices stay as strings, so comparing price with original_price needs parsing first.
 */
package com.garritec.app.entity;

import java.io.Serializable;

public class ZixunRecommendEntity implements Serializable {
	/**
	 * Fixed at 1L; changing it makes earlier serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * A primitive int that reads 0 until set.
	 */
	private int type;
	private String cover_img;
	private String title;
	private String price;
	private String shop;
	private String original_price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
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

	public String getShop() {
		return shop;
	}

	public void setShop(String shop) {
		this.shop = shop;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}
}
