/*
 * Holds a status code and info message with one UserEntity payload; getData returns null until
 * setData is called.
 */
package com.garritec.app.entity;

public class UserInfoWrapper {
	private int status;
	private String info;
	private UserEntity data;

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

	public UserEntity getData() {
		return data;
	}

	public void setData(UserEntity data) {
		this.data = data;
	}
}
