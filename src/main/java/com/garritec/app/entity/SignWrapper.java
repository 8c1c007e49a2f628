/*
 * Carries only a status code and info message with no payload; status reads 0 until set.
 */
package com.garritec.app.entity;

public class SignWrapper {
	private int status;
	private String info;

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
}
