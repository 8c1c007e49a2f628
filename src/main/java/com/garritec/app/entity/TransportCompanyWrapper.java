/*
 * Holds a status code and info message with a list of TransportCompanyEntity; setData keeps the
 * caller's list reference, and getData returns null until set.
 */
package com.garritec.app.entity;

import java.util.List;

public class TransportCompanyWrapper {
	private int status;
	private String info;
	private List<TransportCompanyEntity> data;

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

	public List<TransportCompanyEntity> getData() {
		return data;
	}

	public void setData(List<TransportCompanyEntity> data) {
		this.data = data;
	}
}
