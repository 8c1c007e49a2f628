/*
 * Response holder: a status code and info message around one AlipayEntity with account number and
 * name; status reads 0 until set.
 */
package com.garritec.app.entity;

public class AlipayWrapper {
	private int status;
	private String info;
	private AlipayEntity data;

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

	public AlipayEntity getData() {
		return data;
	}

	public void setData(AlipayEntity data) {
		this.data = data;
	}
}
