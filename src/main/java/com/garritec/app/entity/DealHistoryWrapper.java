/*
 * Status code, info string and an ArrayList of DealHistoryEntity. The data field is null until
 * set, and the getter returns the stored list by reference, so callers share it.
 */
package com.garritec.app.entity;

import java.util.ArrayList;

public class DealHistoryWrapper {
	private int status;
	private String info;
	private ArrayList<DealHistoryEntity> data;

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

	public ArrayList<DealHistoryEntity> getData() {
		return data;
	}

	public void setData(ArrayList<DealHistoryEntity> data) {
		this.data = data;
	}
}
