/*
 * One entry holding money, add time, an int remarks value and a detail string.
 */
package com.garritec.app.entity;

public class DealHistoryEntity {
	/**
	 * The amount is kept as text, so any sum must parse each entry first.
	 */
	private String money;
	private String add_time;
	/**
	 * Unlike the other fields, remarks is a primitive int, so it reads 0 until set and is never
	 * null.
	 */
	private int remarks;
	private String detail;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public int getRemarks() {
		return remarks;
	}

	public void setRemarks(int remarks) {
		this.remarks = remarks;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
