/*
 * Status code and info string around a list of CouponEntity, whose type is declared as an inner,
 * non-static class of the wrapper.
 */
package com.garritec.app.entity;

import java.util.List;

public class CouponWrapper {
	private int status;
	private String info;
	private List<CouponEntity> data;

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

	public List<CouponEntity> getData() {
		return data;
	}

	public void setData(List<CouponEntity> data) {
		this.data = data;
	}

	/**
	 * Because the class is non-static, every instance keeps a reference to an enclosing
	 * CouponWrapper and must be created through one, as wrapper.new CouponEntity(id, price).
	 */
	public class CouponEntity {
		private String id;
		private String price;
		private String title;
		private String condition;
		private String end_time;

		/**
		 * This is the only constructor. Title, condition and end_time stay null until their
		 * setters run.
		 */
		public CouponEntity(String id, String price) {
			this.id = id;
			this.price = price;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCondition() {
			return condition;
		}

		public void setCondition(String condition) {
			this.condition = condition;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}
	}
}
