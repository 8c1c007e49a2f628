/*
 * Flat product record with three ids (id, info_id and resell_id), an int type, a deleted flag,
 * cover image, brand, shop, title, current and original price, add time, rebate, favourite count,
 * four flags, short detail, originator and video. No accessor does any validation.
 */
package com.garritec.app.entity;

public class ProductEntity {
	private String id;
	/**
	 * The only primitive numeric field, so it reads 0 when never set.
	 */
	private int type;
	private String info_id;
	private String resell_id;
	/**
	 * Its getter is isIsdelete(), following the "is" plus field name pattern used for every
	 * boolean here.
	 */
	private boolean isdelete;
	private String cover_img;
	private String brand;
	private String shop;
	private String title;
	/**
	 * Both prices are strings, so a discount needs both parsed first. Compared as text, "100"
	 * ranks below "99".
	 */
	private String price;
	private String original_price;
	private String add_time;
	private String rebate;
	/**
	 * This is a String here, while ProductInfoEntity holds favorite_size as an int, so copying
	 * between them needs conversion such as Integer.parseInt("12").
	 */
	private String favorite_size;
	/**
	 * All four flags default to false when never set.
	 */
	private boolean is_favorite;
	private boolean is_hot;
	private boolean is_top;
	private boolean is_new;
	/**
	 * The short_detail, originator and video fields stay null until set.
	 */
	private String short_detail;
	private String originator;
	private String video;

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

	public String getInfo_id() {
		return info_id;
	}

	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}

	public String getResell_id() {
		return resell_id;
	}

	public void setResell_id(String resell_id) {
		this.resell_id = resell_id;
	}

	public boolean isIsdelete() {
		return isdelete;
	}

	public void setIsdelete(boolean isdelete) {
		this.isdelete = isdelete;
	}

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getShop() {
		return shop;
	}

	public void setShop(String shop) {
		this.shop = shop;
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

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getRebate() {
		return rebate;
	}

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	public String getFavorite_size() {
		return favorite_size;
	}

	public void setFavorite_size(String favorite_size) {
		this.favorite_size = favorite_size;
	}

	public boolean isIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(boolean is_favorite) {
		this.is_favorite = is_favorite;
	}

	public boolean isIs_hot() {
		return is_hot;
	}

	public void setIs_hot(boolean is_hot) {
		this.is_hot = is_hot;
	}

	public boolean isIs_top() {
		return is_top;
	}

	public void setIs_top(boolean is_top) {
		this.is_top = is_top;
	}

	public boolean isIs_new() {
		return is_new;
	}

	public void setIs_new(boolean is_new) {
		this.is_new = is_new;
	}

	public String getShort_detail() {
		return short_detail;
	}

	public void setShort_detail(String short_detail) {
		this.short_detail = short_detail;
	}

	public String getOriginator() {
		return originator;
	}

	public void setOriginator(String originator) {
		this.originator = originator;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
