/*
 * Holds a status code, an info string and a list of AuctionOrderEntity rows. The row type is
 * nested as a static class, so rows can be created without a wrapper instance. Every field has a
 * plain get/set pair with no checks.
 */
package com.garritec.app.entity;

import java.io.Serializable;
import java.util.List;

public class AuctionOrderWrapper {
	private int status;
	private String info;
	/**
	 * Null until setData is called. The getter hands back the same list object, so edits made
	 * through it change this wrapper's data.
	 */
	private List<AuctionOrderEntity> data;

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

	public List<AuctionOrderEntity> getData() {
		return data;
	}

	public void setData(List<AuctionOrderEntity> data) {
		this.data = data;
	}

	/**
	 * Only the nested row type implements Serializable, so rows can be serialized on their own
	 * while the wrapper cannot.
	 */
	public static class AuctionOrderEntity implements Serializable {
		private static final long serialVersionUID = 1L;

		private String order_no;
		private String auction_id;
		private int status;
		private String img_url;
		private String title;
		/**
		 * Price and auction_time are kept as text, so any numeric or date work needs the caller to
		 * parse them first.
		 */
		private String price;
		private String auction_time;

		public String getOrder_no() {
			return order_no;
		}

		public void setOrder_no(String order_no) {
			this.order_no = order_no;
		}

		public String getAuction_id() {
			return auction_id;
		}

		public void setAuction_id(String auction_id) {
			this.auction_id = auction_id;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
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

		public String getAuction_time() {
			return auction_time;
		}

		public void setAuction_time(String auction_time) {
			this.auction_time = auction_time;
		}
	}
}
