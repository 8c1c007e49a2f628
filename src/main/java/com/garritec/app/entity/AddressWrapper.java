/*
 * Response holder: a status code, an info message and an ArrayList of AddressEntity. The list is
 * returned as stored, so callers share it and can modify it.
 */
package com.garritec.app.entity;

import java.util.ArrayList;

public class AddressWrapper {
	private int status;
	private String info;
	private ArrayList<AddressEntity> data;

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

	public ArrayList<AddressEntity> getData() {
		return data;
	}

	public void setData(ArrayList<AddressEntity> data) {
		this.data = data;
	}
}
