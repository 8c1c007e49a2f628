package com.garritec.app.entity;

import java.util.ArrayList;

/**
 * Status code, info string and an ArrayList of ProvinceEntity. The data field is null until set,
 * and the getter exposes the stored list rather than a copy.
 */
public class OrderAddressWrapper {
	private int status;
	private String info;
	private ArrayList<ProvinceEntity> data;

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

	public ArrayList<ProvinceEntity> getData() {
		return data;
	}

	public void setData(ArrayList<ProvinceEntity> data) {
		this.data = data;
	}
}
