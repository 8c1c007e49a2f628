/*
 * Holds a status code and info message with one User payload; getData returns null until set.
 */
package com.garritec.app.entity;

public class UserWrapper {
	private int status;
	private String info;
	private User data;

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

	public User getData() {
		return data;
	}

	public void setData(User data) {
		this.data = data;
	}
}
