package com.garritec.app.entity;

/**
 * Holds two int values, icon and checkIcon, plus an item name string. Both ints read 0 and the
 * name reads null until set.
 */
public class ItemEntity {
	private int icon;
	private int checkIcon;
	private String itemName;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getCheckIcon() {
		return checkIcon;
	}

	public void setCheckIcon(int checkIcon) {
		this.checkIcon = checkIcon;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
}
