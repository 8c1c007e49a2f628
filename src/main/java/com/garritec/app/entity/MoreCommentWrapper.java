package com.garritec.app.entity;

import java.util.List;

/**
 * Status code, info string and a List of FristCommentEntity. The field is typed as the interface,
 * so any List implementation can be stored, and it is returned as is.
 */
public class MoreCommentWrapper {
	private int status;
	private String info;
	private List<FristCommentEntity> data;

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

	public List<FristCommentEntity> getData() {
		return data;
	}

	public void setData(List<FristCommentEntity> data) {
		this.data = data;
	}
}
