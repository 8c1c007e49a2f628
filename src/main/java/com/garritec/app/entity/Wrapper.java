/*
 * Holds a status code and info message with an ArrayList of ProductEntity; setData keeps the
 * caller's list reference, not a copy.
 */
package com.garritec.app.entity;

import java.util.ArrayList;

public class Wrapper {
	private int status;
	private String info;
	private ArrayList<ProductEntity> data;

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

	public ArrayList<ProductEntity> getData() {
		return data;
	}

	public void setData(ArrayList<ProductEntity> data) {
		this.data = data;
	}
}
