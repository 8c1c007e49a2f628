package com.garritec.app.view.swipelistview;

/**
 * Builds the menu of one row. Called once for each row view the list creates.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
