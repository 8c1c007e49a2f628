/*
 * Listing record with an id, an int type, a cover image, the poster's avatar and name, a title,
 * price, int status, shop, add time, favourite count and four flags (favourite, hot, top and new).
 * All accessors are plain, with no checks.
 */
package com.garritec.app.entity;

public class HotEntity {
	private String id;
	/**
	 * The primitive ints type and status read 0 when never set, so a 0 cannot be told apart from a
	 * missing value.
	 */
	private int type;
	private String cover_img;
	private String user_avatar;
	private String username;
	private String title;
	private String price;
	private int status;
	private String shop;
	private String add_time;
	/**
	 * The favourite count is held as a String here, so incrementing it requires parsing; for
	 * example, "7" becomes 8 only after Integer.parseInt.
	 */
	private String favorite_size;
	/**
	 * All four flags default to false. Each getter is "is" plus the field name, for example
	 * isIs_hot().
	 */
	private boolean is_favorite;
	private boolean is_hot;
	private boolean is_top;
	private boolean is_new;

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

	public String getShop() {
		return shop;
	}

	public void setShop(String shop) {
		this.shop = shop;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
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
}
