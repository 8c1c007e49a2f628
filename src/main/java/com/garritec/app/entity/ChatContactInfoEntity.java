/*
 * Row combining a user's name, icon and nickname with the last message text, its time and a
 * haveMsg flag, all with plain accessors.
 */
package com.garritec.app.entity;

public class ChatContactInfoEntity {
	private String emUsername;
	private String userIcon;
	private String userNickName;
	private String lastMessage;
	/**
	 * The time is kept as a string, so ordering rows by it depends on the text format the setter
	 * receives.
	 */
	private String lastTime;
	/**
	 * Primitive flag that reads false until setHaveMsg(true) is called.
	 */
	private boolean haveMsg;

	public String getEmUsername() {
		return emUsername;
	}

	public void setEmUsername(String emUsername) {
		this.emUsername = emUsername;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public boolean isHaveMsg() {
		return haveMsg;
	}

	public void setHaveMsg(boolean haveMsg) {
		this.haveMsg = haveMsg;
	}
}
