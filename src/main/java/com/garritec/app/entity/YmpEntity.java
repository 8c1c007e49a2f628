/*
 * Holds one YMP listing: owner id, avatar and username, authentication, recommend flag, add time,
 * title, country, prices, status, small cover images, video flag and image, and is_better. Strings
 * are kept unparsed, and several flags are ints instead of booleans.
 */
package com.garritec.app.entity;

import java.util.List;

public class YmpEntity {
	private String id;
	private String user_id;
	private String user_avatar;
	private String username;
	/**
	 * An int, so it reads 0 until set, and callers compare it against whatever codes they expect.
	 */
	private int authentication;
	/**
	 * A primitive boolean that reads false when never set.
	 */
	private boolean recommend;
	private String add_time;
	private String title;
	/**
	 * An int here but a String in UpdateYMPEntity, so moving a value between them needs a
	 * conversion such as Integer.parseInt or String.valueOf.
	 */
	private int country_id;
	private String price;
	private int status;
	/**
	 * Stores the caller's list reference, not a copy, so the list may be null or change later.
	 */
	private List<String> small_cover_img_url;
	/**
	 * is_video and is_better are ints rather than booleans and read 0 when unset.
	 */
	private int is_video;
	private String video_img;
	private String domestic_price;
	private int is_better;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public boolean isRecommend() {
		return recommend;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCountry_id() {
		return country_id;
	}

	public void setCountry_id(int country_id) {
		this.country_id = country_id;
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

	public List<String> getSmall_cover_img_url() {
		return small_cover_img_url;
	}

	public void setSmall_cover_img_url(List<String> small_cover_img_url) {
		this.small_cover_img_url = small_cover_img_url;
	}

	public int getIs_video() {
		return is_video;
	}

	public void setIs_video(int is_video) {
		this.is_video = is_video;
	}

	public String getVideo_img() {
		return video_img;
	}

	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}

	public String getDomestic_price() {
		return domestic_price;
	}

	public void setDomestic_price(String domestic_price) {
		this.domestic_price = domestic_price;
	}

	public int getIs_better() {
		return is_better;
	}

	public void setIs_better(int is_better) {
		this.is_better = is_better;
	}
}
