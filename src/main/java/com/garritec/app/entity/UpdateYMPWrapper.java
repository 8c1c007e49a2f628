/*
 * Holds a status code and info message with one UpdateYMPEntity payload; getData returns null
 * until setData is called.
 */
package com.garritec.app.entity;

public class UpdateYMPWrapper {
	private int status;
	private String info;
	private UpdateYMPEntity data;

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

	public UpdateYMPEntity getData() {
		return data;
	}

	public void setData(UpdateYMPEntity data) {
		this.data = data;
	}
}
