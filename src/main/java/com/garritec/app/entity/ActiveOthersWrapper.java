/*
 * Response holder: a status code and info message around a list of ActiveInfoEntity items, the
 * same entity used for single list entries; data stays null until set.
 */
package com.garritec.app.entity;

import java.util.List;

public class ActiveOthersWrapper {
	private int status;
	private String info;
	private List<ActiveInfoEntity> data;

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

	public List<ActiveInfoEntity> getData() {
		return data;
	}

	public void setData(List<ActiveInfoEntity> data) {
		this.data = data;
	}
}
