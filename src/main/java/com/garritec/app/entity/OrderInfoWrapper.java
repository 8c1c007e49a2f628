package com.garritec.app.entity;

public class OrderInfoWrapper {
	private int status;
	private String info;
	private OrderInfoEntity data;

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

	public OrderInfoEntity getData() {
		return data;
	}

	public void setData(OrderInfoEntity data) {
		this.data = data;
	}
}
