/*
 * Holds a status code and info message with an ArrayList of YMPListEntity, stored by reference as
 * passed to setData.
 */
package com.garritec.app.entity;

import java.util.ArrayList;

public class YMPListWrapper {
	private int status;
	private String info;
	private ArrayList<YMPListEntity> data;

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

	public ArrayList<YMPListEntity> getData() {
		return data;
	}

	public void setData(ArrayList<YMPListEntity> data) {
		this.data = data;
	}
}
