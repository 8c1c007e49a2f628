/*
 * Data holder for an auction detail response: a status code and info message around an
 * ActiveDetailEntity with images, video, bid steps, prices, countdown and seller fields. It has
 * only plain getters and setters with no validation, so absent values read as null for objects and
 * 0 for ints.
 */
package com.garritec.app.entity;

import java.util.List;

public class ActiveDetailWrapper {
	private int status;
	private String info;
	/**
	 * Null until set; callers reach every detail field through it.
	 */
	private ActiveDetailEntity data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public ActiveDetailEntity getData() {
		return data;
	}

	public void setData(ActiveDetailEntity data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created without a wrapper instance.
	 */
	public static class ActiveDetailEntity {
		/**
		 * Image URLs in order; the getter returns this array itself, so callers share it.
		 */
		private String[] img_url;
		private String video;
		/**
		 * Bid amounts as Integer values, unlike the string price fields beside them.
		 */
		private List<Integer> bid_values;
		private String auction_price;
		private String bid_price;
		/**
		 * A primitive int, so an unset value reads as 0.
		 */
		private int countDown;
		/**
		 * Also an int defaulting to 0, separate from the wrapper's own status.
		 */
		private int status;
		private String detail;
		private String price;
		private String view_size;
		private String country_id;
		private String title;
		private String user_name;

		public String[] getImg_url() {
			return img_url;
		}

		/**
		 * Keeps the given array itself, so later changes by the caller show through.
		 */
		public void setImg_url(String[] img_url) {
			this.img_url = img_url;
		}

		public String getVideo() {
			return video;
		}

		public void setVideo(String video) {
			this.video = video;
		}

		public List<Integer> getBid_values() {
			return bid_values;
		}

		public void setBid_values(List<Integer> bid_values) {
			this.bid_values = bid_values;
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

		public int getCountDown() {
			return countDown;
		}

		public void setCountDown(int countDown) {
			this.countDown = countDown;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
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

		public String getView_size() {
			return view_size;
		}

		public void setView_size(String view_size) {
			this.view_size = view_size;
		}

		public String getCountry_id() {
			return country_id;
		}

		public void setCountry_id(String country_id) {
			this.country_id = country_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
	}
}
