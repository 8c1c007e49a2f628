/*
 * Response holder for an auction order: a status code and info message around an
 * AuctionOrderInfoEntity. The entity carries the item's image, title and prices, the receiver's
 * contact, the order time and status, a customer-service contact, shipment data and the auction
 * id. All values are plain fields behind getters and setters with no checks. String and object
 * fields stay null and int fields read 0 until set.
 */
package com.garritec.app.entity;

public class AuctionOrderInfoWrapper {
	private int status;
	private String info;
	private AuctionOrderInfoEntity data;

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

	public AuctionOrderInfoEntity getData() {
		return data;
	}

	public void setData(AuctionOrderInfoEntity data) {
		this.data = data;
	}

	/**
	 * Static nested, so instances can exist without a wrapper; it holds the order object inside
	 * the response.
	 */
	public static class AuctionOrderInfoEntity {
		private String img_url;
		private String title;
		private String price;
		private String auction_price;
		/**
		 * The coupon amount is kept as a string beside the other prices; nothing here combines
		 * them into a total.
		 */
		private String coupon_price;
		private String receiving_name;
		private String receiving_tel;
		/**
		 * The receiver's name, phone and address are kept as three flat strings rather than as an
		 * AddressEntity.
		 */
		private String receiving_address;
		private String place_time;
		/**
		 * Order state as an int; it reads 0 when unset, so here 0 cannot be told apart from a
		 * missing value.
		 */
		private int status;
		/**
		 * The customer-service id, name and avatar are carried with the order as separate strings.
		 */
		private String customerServiceId;
		private String customerServiceName;
		private String customerServiceAvatar;
		/**
		 * Shipment data as an ExpressEntity; it is null until set, so check it before reading its
		 * fields.
		 */
		private ExpressEntity express;
		/**
		 * The id of the auction the order belongs to, held as a string like the other ids.
		 */
		private String auction_id;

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

		public String getAuction_price() {
			return auction_price;
		}

		public void setAuction_price(String auction_price) {
			this.auction_price = auction_price;
		}

		public String getCoupon_price() {
			return coupon_price;
		}

		public void setCoupon_price(String coupon_price) {
			this.coupon_price = coupon_price;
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

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getCustomerServiceId() {
			return customerServiceId;
		}

		public void setCustomerServiceId(String customerServiceId) {
			this.customerServiceId = customerServiceId;
		}

		public String getCustomerServiceName() {
			return customerServiceName;
		}

		public void setCustomerServiceName(String customerServiceName) {
			this.customerServiceName = customerServiceName;
		}

		public String getCustomerServiceAvatar() {
			return customerServiceAvatar;
		}

		public void setCustomerServiceAvatar(String customerServiceAvatar) {
			this.customerServiceAvatar = customerServiceAvatar;
		}

		public ExpressEntity getExpress() {
			return express;
		}

		public void setExpress(ExpressEntity express) {
			this.express = express;
		}

		public String getAuction_id() {
			return auction_id;
		}

		public void setAuction_id(String auction_id) {
			this.auction_id = auction_id;
		}
	}
}
