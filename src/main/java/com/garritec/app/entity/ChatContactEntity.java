/*
 * Holds an id, an avatar and a nickname as strings. Each starts null and changes only through its
 * setter.
 */
package com.garritec.app.entity;

public class ChatContactEntity {
	private String id;
	private String avatar;
	private String nickname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
