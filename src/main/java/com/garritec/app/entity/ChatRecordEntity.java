/*
 * One chat record as three strings (from, iconUrl and content), with plain accessors and no checks
 * on any of them.
 */
package com.garritec.app.entity;

public class ChatRecordEntity {
	private String from;
	private String iconUrl;
	private String content;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
