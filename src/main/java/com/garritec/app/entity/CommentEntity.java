/*
 * Flat comment record of six strings: resell_id, add time, title, comment text, commenting user
 * and that user's avatar, each with a get/set pair.
 */
package com.garritec.app.entity;

public class CommentEntity {
	/**
	 * Kept as a String id, so lookups against it compare text; for example, "12" and "012" are not
	 * equal.
	 */
	private String resell_id;
	private String add_time;
	private String title;
	private String comment;
	private String comment_user;
	private String user_avatar;

	public String getResell_id() {
		return resell_id;
	}

	public void setResell_id(String resell_id) {
		this.resell_id = resell_id;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment_user() {
		return comment_user;
	}

	public void setComment_user(String comment_user) {
		this.comment_user = comment_user;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}
}
