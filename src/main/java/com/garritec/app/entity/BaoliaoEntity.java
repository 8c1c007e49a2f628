/*
 * Flat record of five strings (add time, status, title, info and disclose_reply), each with a
 * getter and setter and no validation.
 */
package com.garritec.app.entity;

public class BaoliaoEntity {
	private String add_time;
	/**
	 * Status is a String here, unlike the int status in the wrapper classes, so comparisons
	 * against it must be textual.
	 */
	private String status;
	private String title;
	private String info;
	private String disclose_reply;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getDisclose_reply() {
		return disclose_reply;
	}

	public void setDisclose_reply(String disclose_reply) {
		this.disclose_reply = disclose_reply;
	}
}
