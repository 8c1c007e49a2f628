/*
 * Pairs an id and a name with a sub list of CityEntity items; setSub stores the caller's list
 * reference as is, so later changes to that list show through getSub.
 */
package com.garritec.app.entity;

import java.util.ArrayList;

public class ProvinceEntity {
	private String id;
	private String name;
	private ArrayList<CityEntity> sub;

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

	public ArrayList<CityEntity> getSub() {
		return sub;
	}

	public void setSub(ArrayList<CityEntity> sub) {
		this.sub = sub;
	}
}
