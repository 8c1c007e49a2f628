package com.garritec.app.entity;

import java.util.ArrayList;

/**
 * Status code, info string and an ArrayList of HotEntity rows. The data field starts null, and the
 * getter returns the stored list, so changes made through it are shared.
 */
public class HotWrapper {
	private int status;
	private String info;
	private ArrayList<HotEntity> data;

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

	public ArrayList<HotEntity> getData() {
		return data;
	}

	public void setData(ArrayList<HotEntity> data) {
		this.data = data;
	}
}
