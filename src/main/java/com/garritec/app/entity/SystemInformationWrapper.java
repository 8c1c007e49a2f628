/*
 * Holds a status code and info message with a list of SystemInformationEntity; setData keeps the
 * caller's list reference, and getData returns null until it is set.
 */
package com.garritec.app.entity;

import java.util.List;

public class SystemInformationWrapper {
	private int status;
	private String info;
	private List<SystemInformationEntity> data;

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

	public List<SystemInformationEntity> getData() {
		return data;
	}

	public void setData(List<SystemInformationEntity> data) {
		this.data = data;
	}
}
