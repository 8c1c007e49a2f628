/*
 * Holds one account's state: ids, two aes strings, a password flag, chat and social ids, nickname
 * and avatar, money and points balances, toeran, an auction count and sign_in_times. Being
 * Serializable, a whole instance can be written out and restored. Most values are strings stored
 * exactly as set, while haspassword and auctionSize are primitive ints.
 */
package com.garritec.app.entity;

import java.io.Serializable;

public class User implements Serializable {
	/**
	 * Fixed at 1L, so serialized copies stay readable after compatible field changes; changing
	 * this value makes older serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String user_id;
	private String aesKeys;
	private String aesValues;
	/**
	 * An int rather than a boolean, so it reads 0 until set and callers must compare it against
	 * the int values they expect.
	 */
	private int haspassword;
	private String chat;
	private String openid;
	private String unionid;
	private String nickname;
	private String avatar;
	/**
	 * money, all_points and extractable_money are strings, so any arithmetic or comparison needs
	 * parsing first, and a null or non-numeric value must be handled there.
	 */
	private String money;
	private String all_points;
	private String extractable_money;
	private String toeran;
	/**
	 * A primitive int that reads 0 when never set.
	 */
	private int auctionSize;
	private String sign_in_times;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getAesKeys() {
		return aesKeys;
	}

	public void setAesKeys(String aesKeys) {
		this.aesKeys = aesKeys;
	}

	public String getAesValues() {
		return aesValues;
	}

	public void setAesValues(String aesValues) {
		this.aesValues = aesValues;
	}

	public int getHaspassword() {
		return haspassword;
	}

	public void setHaspassword(int haspassword) {
		this.haspassword = haspassword;
	}

	public String getChat() {
		return chat;
	}

	public void setChat(String chat) {
		this.chat = chat;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAll_points() {
		return all_points;
	}

	public void setAll_points(String all_points) {
		this.all_points = all_points;
	}

	public String getExtractable_money() {
		return extractable_money;
	}

	public void setExtractable_money(String extractable_money) {
		this.extractable_money = extractable_money;
	}

	public String getToeran() {
		return toeran;
	}

	public void setToeran(String toeran) {
		this.toeran = toeran;
	}

	public int getAuctionSize() {
		return auctionSize;
	}

	public void setAuctionSize(int auctionSize) {
		this.auctionSize = auctionSize;
	}

	public String getSign_in_times() {
		return sign_in_times;
	}

	public void setSign_in_times(String sign_in_times) {
		this.sign_in_times = sign_in_times;
	}
}
