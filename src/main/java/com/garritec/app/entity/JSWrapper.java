package com.garritec.app.entity;

/**
 * Unlike the other wrapper classes, this one has no status or info. It carries only four strings
 * (img, title, text and link), each null until its setter runs.
 */
public class JSWrapper {
	private String img;
	private String title;
	private String text;
	private String link;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
