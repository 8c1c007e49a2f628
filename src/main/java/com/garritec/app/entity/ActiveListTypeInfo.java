/*
 * Pairs a type string with the list data of ActiveListInfoEntity; both stay null until set.
 */
package com.garritec.app.entity;

public class ActiveListTypeInfo {
	private String type;
	private ActiveListInfoEntity.ActiveListInfoData data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ActiveListInfoEntity.ActiveListInfoData getData() {
		return data;
	}

	public void setData(ActiveListInfoEntity.ActiveListInfoData data) {
		this.data = data;
	}
}
