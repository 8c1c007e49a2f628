/*
 * Holds a city id and name plus its sub list of AreaEntity children.
 */
package com.garritec.app.entity;

import java.util.ArrayList;

public class CityEntity {
	private String id;
	private String name;
	/**
	 * Declared as ArrayList, so setSub accepts only that class. The getter returns the same list,
	 * not a copy.
	 */
	private ArrayList<AreaEntity> sub;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<AreaEntity> getSub() {
		return sub;
	}

	public void setSub(ArrayList<AreaEntity> sub) {
		this.sub = sub;
	}
}
