/*
 * Holds a numeric status and an info message together with one ProductInfoEntity payload; each
 * getter returns exactly what its setter last stored.
 */
package com.garritec.app.entity;

public class ProductInfoWrapper {
	private int status;
	private String info;
	private ProductInfoEntity data;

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

	public ProductInfoEntity getData() {
		return data;
	}

	public void setData(ProductInfoEntity data) {
		this.data = data;
	}
}
