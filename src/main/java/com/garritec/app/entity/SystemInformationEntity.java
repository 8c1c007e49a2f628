/*
 * Holds one item's id, type_id, img, content and add_time, all kept as plain strings with no
 * parsing or validation.
 */
package com.garritec.app.entity;

public class SystemInformationEntity {
	private String id;
	private String type_id;
	private String img;
	private String content;
	/**
	 * Kept as a String, so any date parsing or ordering by time is up to the caller.
	 */
	private String add_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
