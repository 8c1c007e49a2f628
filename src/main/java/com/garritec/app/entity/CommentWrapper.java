/*
 * Status code, info string and an ArrayList of CommentEntity rows. The data field stays null until
 * setData is called, and setData takes only ArrayList instances.
 */
package com.garritec.app.entity;

import java.util.ArrayList;

public class CommentWrapper {
	private int status;
	private String info;
	private ArrayList<CommentEntity> data;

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

	public ArrayList<CommentEntity> getData() {
		return data;
	}

	public void setData(ArrayList<CommentEntity> data) {
		this.data = data;
	}
}
