/*
 * Generic form of the status/info/data shape. Because data is typed Object, readers must check its
 * runtime type and cast before use.
 */
package com.garritec.app.entity;

public class BaseEntity {
	private int status;
	private String info;
	private Object data;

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

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
