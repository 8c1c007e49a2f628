package com.garritec.app.entity;

public class OrderWrapper {
	private int status;
	private String info;
	private OrderEntity data;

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

	public OrderEntity getData() {
		return data;
	}

	public void setData(OrderEntity data) {
		this.data = data;
	}
}
