/*
 * Response holder: a status code and info message around one AlipayPSEntity carrying params and
 * sign; data is null until set.
 */
package com.garritec.app.entity;

public class AlipayPSWrapper {
	private int status;
	private String info;
	private AlipayPSEntity data;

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

	public AlipayPSEntity getData() {
		return data;
	}

	public void setData(AlipayPSEntity data) {
		this.data = data;
	}
}
