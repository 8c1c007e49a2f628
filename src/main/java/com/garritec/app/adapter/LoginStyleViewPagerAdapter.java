/*
 * Reuses ViewPagerAdapter's add-and-remove paging, unchanged, for a caller-built list of form
 * views.
 */
package com.garritec.app.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * The two login forms (phone + SMS code, phone + password) as pages.
 */
public class LoginStyleViewPagerAdapter extends ViewPagerAdapter {

	public LoginStyleViewPagerAdapter(ArrayList<View> views) {
		super(views);
	}
}
