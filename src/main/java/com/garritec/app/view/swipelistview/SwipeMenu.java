package com.garritec.app.view.swipelistview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * 侧滑菜单：一行左滑后露出的按钮，按加入的顺序从左到右排列。
 */
public class SwipeMenu {
	private Context context;
	private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
