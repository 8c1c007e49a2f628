/*
 * Shows one of two layout fragments at a time under two tab rows. initUI hides both and shows the
 * first. yangMaoOnClick, which is not registered as a listener in this code, swaps the visible
 * fragment and moves the highlight. The chosen tab's text turns rgb(196,157,59) and its underline
 * is shown, while the other tab turns gray (128) and its underline becomes invisible.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garritec.app.R;

public class MyLikeActivity extends BaseActivity implements View.OnClickListener {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Fragment[] mFragments;
	private TextView ympTV;
	private TextView zixunTV;
	private View ympLine;
	private View zixunLine;

	public static void entryActivity(Activity activity) {
		Intent intent = new Intent(activity, MyLikeActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylike);
		initUI();
	}

	/**
	 * Views and fragments come from the layout inflated in onCreate, so this must run after
	 * setContentView.
	 */
	private void initUI() {
		findViewById(R.id.mylike_back).setOnClickListener(this);
		ympTV = (TextView) findViewById(R.id.my_like_ymp_text);
		zixunTV = (TextView) findViewById(R.id.my_like_zixun_text);
		ympLine = findViewById(R.id.my_like_ymp_line);
		zixunLine = findViewById(R.id.my_like_zixun_line);
		mFragments = new Fragment[2];
		fragmentManager = getFragmentManager();
		mFragments[0] = fragmentManager.findFragmentById(R.id.fragement_page1);
		mFragments[1] = fragmentManager.findFragmentById(R.id.fragement_page2);
		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]);
		fragmentTransaction.show(mFragments[0]).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mylike_back:
			finish();
			break;
		default:
			break;
		}
	}

	public void yangMaoOnClick(View v) {
		// Both fragments are hidden before one is shown, keeping exactly one visible.
		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]);
		switch (v.getId()) {
		case R.id.my_like_ymp_lin:
			fragmentTransaction.show(mFragments[0]).commit();
			ympTV.setTextColor(Color.rgb(196, 157, 59));
			zixunTV.setTextColor(Color.rgb(128, 128, 128));
			ympLine.setVisibility(View.VISIBLE);
			zixunLine.setVisibility(View.INVISIBLE);
			break;
		case R.id.my_like_zixun_lin:
			fragmentTransaction.show(mFragments[1]).commit();
			zixunTV.setTextColor(Color.rgb(196, 157, 59));
			ympTV.setTextColor(Color.rgb(128, 128, 128));
			ympLine.setVisibility(View.INVISIBLE);
			zixunLine.setVisibility(View.VISIBLE);
			break;

		// An unknown view id never commits, so the hide-all transaction is dropped and the screen
		// stays as it was.
		default:
			break;
		}
	}
}
