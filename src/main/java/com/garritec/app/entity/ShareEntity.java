/*
 * Holds six string attributes of a shared account, such as id, nickname, gender and unionid, each
 * stored and returned unchanged. Every field stays null until its setter is called.
 */
package com.garritec.app.entity;

public class ShareEntity {
	private String id;
	private String nickname;
	/**
	 * The field name keeps its underscores and digit, so its accessors are getFigureurl_qq_2 and
	 * setFigureurl_qq_2.
	 */
	private String figureurl_qq_2;
	private String gender;
	private String type;
	private String unionid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFigureurl_qq_2() {
		return figureurl_qq_2;
	}

	public void setFigureurl_qq_2(String figureurl_qq_2) {
		this.figureurl_qq_2 = figureurl_qq_2;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
}
