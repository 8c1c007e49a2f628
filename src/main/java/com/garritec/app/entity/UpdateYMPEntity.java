/*
 * Holds the editable fields of one YMP item: title, detail, two prices, image lists, country and
 * category ids, and a video with its image. Every value is a String or an ArrayList of String,
 * stored and returned unchanged. Callers fill it through the setters and read it back through the
 * getters.
 */
package com.garritec.app.entity;

import java.util.ArrayList;

public class UpdateYMPEntity {
	private String title;
	private String detail;
	private String price;
	/**
	 * Both image lists keep the ArrayList reference passed to their setters, not a copy, so
	 * changes the caller makes afterwards show through getImg_url and getView_img_url.
	 */
	private ArrayList<String> img_url;
	private ArrayList<String> view_img_url;
	/**
	 * Held as a String here, whereas YmpEntity stores country_id as an int, so moving values
	 * between the two needs a conversion.
	 */
	private String country_id;
	private String cate_id;
	private String domestic_price;
	private String video;
	private String video_img;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public ArrayList<String> getImg_url() {
		return img_url;
	}

	public void setImg_url(ArrayList<String> img_url) {
		this.img_url = img_url;
	}

	public ArrayList<String> getView_img_url() {
		return view_img_url;
	}

	public void setView_img_url(ArrayList<String> view_img_url) {
		this.view_img_url = view_img_url;
	}

	public String getCountry_id() {
		return country_id;
	}

	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getDomestic_price() {
		return domestic_price;
	}

	public void setDomestic_price(String domestic_price) {
		this.domestic_price = domestic_price;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideo_img() {
		return video_img;
	}

	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}
}
