package com.garritec.app.entity;

import java.util.ArrayList;

/**
 * Status code, info string and an ArrayList of HTEntity. The data field is null until setData runs
 * and is handed back by reference.
 */
public class HTWrapper {
	private int status;
	private String info;
	private ArrayList<HTEntity> data;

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

	public ArrayList<HTEntity> getData() {
		return data;
	}

	public void setData(ArrayList<HTEntity> data) {
		this.data = data;
	}
}
