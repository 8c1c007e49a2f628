/*
 * Holds an avatar, nickname and four further values named buy, score, comment and favorites, all
 * kept as strings.
 */
package com.garritec.app.entity;

public class UserEntity {
	private String avatar;
	private String nickname;
	/**
	 * buy, score, comment and favorites are strings rather than numbers, so callers must parse
	 * them before doing any arithmetic.
	 */
	private String buy;
	private String score;
	private String comment;
	private String favorites;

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

	public String getBuy() {
		return buy;
	}

	public void setBuy(String buy) {
		this.buy = buy;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFavorites() {
		return favorites;
	}

	public void setFavorites(String favorites) {
		this.favorites = favorites;
	}
}
