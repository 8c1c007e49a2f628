/*
 * Holds a status code and info message with a single int payload.
 */
package com.garritec.app.entity;

public class TimeWrapper {
	private int status;
	private String info;
	/**
	 * A primitive int, so it reads 0 when never set rather than null.
	 */
	private int data;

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

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}
}
