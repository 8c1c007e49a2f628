/*
 * Serializable comment record holding the commenter's id, name and avatar, the time and text, plus
 * the name and text of a reply, all as strings.
 */
package com.garritec.app.entity;

import java.io.Serializable;

public class FristCommentEntity implements Serializable {
	/**
	 * Fixed at 1L, so deserialization checks this constant rather than a value computed from the
	 * field layout.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	/**
	 * Field names mix styles (userId beside user_avatar), and each accessor mirrors its field
	 * exactly, so renaming a field means renaming its get/set pair too.
	 */
	private String userName;
	private String user_avatar;
	private String add_time;
	private String comment;
	/**
	 * The reply fields sit in the same object as the comment and stay null until their setters are
	 * called.
	 */
	private String reply_user_name;
	private String reply_comment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getReply_user_name() {
		return reply_user_name;
	}

	public void setReply_user_name(String reply_user_name) {
		this.reply_user_name = reply_user_name;
	}

	public String getReply_comment() {
		return reply_comment;
	}

	public void setReply_comment(String reply_comment) {
		this.reply_comment = reply_comment;
	}
}
