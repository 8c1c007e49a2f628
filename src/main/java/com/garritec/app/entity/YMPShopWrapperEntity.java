/*
 * Holds a status code and info message with a List of YMPShopEntity, stored by reference as passed
 * to setData.
 */
package com.garritec.app.entity;

import java.util.List;

public class YMPShopWrapperEntity {
	private int status;
	private String info;
	private List<YMPShopEntity> data;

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

	public List<YMPShopEntity> getData() {
		return data;
	}

	public void setData(List<YMPShopEntity> data) {
		this.data = data;
	}
}
