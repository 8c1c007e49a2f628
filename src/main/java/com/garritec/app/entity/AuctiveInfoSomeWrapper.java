/*
 * Response wrapper with a status, an info message and one auction summary. The summary holds
 * price, bid count and view count as unparsed strings, plus a flag for whether the current user
 * owns it.
 */
package com.garritec.app.entity;

public class AuctiveInfoSomeWrapper {
	private int status;
	private String info;
	private AuctiveInfoSomeEntity data;


	public class AuctiveInfoSomeEntity{
		/**
		 * Kept as text; callers must parse it before doing arithmetic.
		 */
		private String auctionPrice;
		private String bidSize;
		private String viewSize;
		/**
		 * Read through isMine() and written through setMine(), because the accessors drop the "is"
		 * prefix of the field name.
		 */
		private boolean isMine;

		public boolean isMine() {
			return isMine;
		}

		public void setMine(boolean mine) {
			isMine = mine;
		}

		public String getAuctionPrice() {
			return auctionPrice;
		}
		public void setAuctionPrice(String auctionPrice) {
			this.auctionPrice = auctionPrice;
		}
		public String getBidSize() {
			return bidSize;
		}
		public void setBidSize(String bidSize) {
			this.bidSize = bidSize;
		}
		public String getViewSize() {
			return viewSize;
		}
		public void setViewSize(String viewSize) {
			this.viewSize = viewSize;
		}
	}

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

	public AuctiveInfoSomeEntity getData() {
		return data;
	}

	public void setData(AuctiveInfoSomeEntity data) {
		this.data = data;
	}
}
