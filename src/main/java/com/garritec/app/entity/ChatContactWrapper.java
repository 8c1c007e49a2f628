/*
 * Wraps a status code and info string around a list of ChatContactEntity. The data field is null
 * until set, and the getter returns the stored list itself.
 */
package com.garritec.app.entity;

import java.util.List;

public class ChatContactWrapper {
	private int status;
	private String info;
	private List<ChatContactEntity> data;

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

	public List<ChatContactEntity> getData() {
		return data;
	}

	public void setData(List<ChatContactEntity> data) {
		this.data = data;
	}
}
