/*
 * Serves a fragment list built by the caller to a ViewPager, with the page index equal to the list
 * index.
 */
package com.garritec.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the auction detail: one fragment per image, the video fragment last.
 */
public class ActiveInfoPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	public ActiveInfoPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		// Stores the caller's list by reference, and getCount reads its size on every call, so the
		// list must stay non-null.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
