/*
 * Status code and info string with a boolean data flag. Because data is primitive, it reads false
 * when never set, and its getter uses the get prefix rather than is.
 */
package com.garritec.app.entity;

public class FaviroteWrapper {
	private int status;
	private String info;
	private boolean data;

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

	public boolean getData() {
		return data;
	}

	public void setData(boolean data) {
		this.data = data;
	}
}
