/*
 * Holds a status code and info message with one Version payload; getData returns null until set.
 */
package com.garritec.app.entity;

public class VersionWrapper {
	private int status;
	private String info;
	private Version data;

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

	public Version getData() {
		return data;
	}

	public void setData(Version data) {
		this.data = data;
	}
}
