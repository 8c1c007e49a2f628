/*
 * Holds a status code and info message with one WxPayParamsEntity payload; getData returns null
 * until setData is called.
 */
package com.garritec.app.entity;

public class WxPayParamsWrapper {
	private int status;
	private String info;
	private WxPayParamsEntity data;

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

	public WxPayParamsEntity getData() {
		return data;
	}

	public void setData(WxPayParamsEntity data) {
		this.data = data;
	}
}
