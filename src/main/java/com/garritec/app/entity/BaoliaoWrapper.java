/*
 * Carries a status code, an info string and a list of BaoliaoEntity items. The list is null until
 * set and is returned by reference, not copied.
 */
package com.garritec.app.entity;

import java.util.List;

public class BaoliaoWrapper {
	private int status;
	private String info;
	private List<BaoliaoEntity> data;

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

	public List<BaoliaoEntity> getData() {
		return data;
	}

	public void setData(List<BaoliaoEntity> data) {
		this.data = data;
	}
}
