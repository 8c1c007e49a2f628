/*
 * Shows one of four layout fragments behind four tab rows and can open on a chosen tab taken from
 * the "item" extra. setCurrentItem is the single place that switches the fragment, text colors and
 * underlines together, and yangMaoOnClick maps each row to its index. A receiver for
 * TYPE_WHICH_TO_REFRESH reads the TYPE_REFRESH extra and tells the matching fragment to reload. It
 * is registered in onCreate and unregistered in onDestroy. The root view is kept in a static field
 * for getParentView.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.fragment.YMPAuctionFragment;
import com.garritec.app.fragment.YMPDoneFragment;
import com.garritec.app.fragment.YMPSaledFragment;
import com.garritec.app.fragment.YMPTradingFragment;

public class MyResellActivity extends BaseActivity implements View.OnClickListener {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Fragment[] mFragments;
	private RelativeLayout back;
	private TextView yimai1, yimai2, weijiaoyi, wodepai;
	private View ym1_line, ym2_line, wjy_line, wdp_line;
	/**
	 * Static, so it holds the root view of the most recently created instance and is shared by all
	 * callers of getParentView.
	 */
	private static View parentView;
	public static final String TYPE_WHICH_TO_REFRESH = "com.garritec.myresell.type_which_to_refresh";
	public static final String TYPE_REFRESH = "type_refresh";
	public static final String TYPE_BUYED = "type_buyed";
	public static final String TYPE_SALED = "type_saled";
	public static final String TYPE_HANDLE = "type_handle";
	public static final String TYPE_AUCTION = "type_auction";

	public static View getParentView() {
		return parentView;
	}

	/**
	 * Passing -1 adds no extra, so the screen opens on tab 0; for example passing 2 stores item=2,
	 * and initUI then shows the third fragment.
	 */
	public static void entryActivity(Activity activity, int witchItem) {
		Intent intent = new Intent(activity, MyResellActivity.class);
		if (witchItem != -1) {
			intent.putExtra("item", witchItem);
		}
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myymp);
		parentView = findViewById(R.id.parentView);
		initUI();
		filter = new IntentFilter(TYPE_WHICH_TO_REFRESH);
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// TYPE_BUYED, TYPE_SALED, TYPE_HANDLE and TYPE_AUCTION refresh fragments 0, 1, 2
				// and 3, and any other value is ignored.
				String type = intent.getExtras().getString(TYPE_REFRESH);
				if (type.equals(TYPE_BUYED)) {
					((YMPDoneFragment) mFragments[0]).toRefreshNewData();
				} else if (type.equals(TYPE_SALED)) {
					((YMPSaledFragment) mFragments[1]).toRefreshNewData();
				} else if (type.equals(TYPE_HANDLE)) {
					((YMPTradingFragment) mFragments[2]).toRefreshNewData();
				} else if (type.equals(TYPE_AUCTION)) {
					((YMPAuctionFragment) mFragments[3]).toRefreshNewData();
				}
			}
		};
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check makes the unregister happen once, matching the single registerReceiver
		// call in onCreate.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
			filter = null;
		}
	}

	private void initUI() {
		back = (RelativeLayout) findViewById(R.id.myymp_back);
		back.setOnClickListener(this);
		yimai1 = (TextView) findViewById(R.id.garritec_yimai1_text);
		yimai2 = (TextView) findViewById(R.id.garritec_yimai2_text);
		weijiaoyi = (TextView) findViewById(R.id.garritec_weijiaoyi_text);
		wodepai = (TextView) findViewById(R.id.garritec_wodepai_text);
		ym1_line = (View) findViewById(R.id.garritec_yimai1_line);
		ym2_line = (View) findViewById(R.id.garritec_yimai2_line);
		wjy_line = (View) findViewById(R.id.garritec_weijiaoyi_line);
		wdp_line = (View) findViewById(R.id.garritec_wodepai_line);
		// The casts in the receiver require index 0 to be YMPDoneFragment, 1 YMPSaledFragment, 2
		// YMPTradingFragment and 3 YMPAuctionFragment.
		mFragments = new Fragment[4];
		fragmentManager = getFragmentManager();
		mFragments[0] = fragmentManager.findFragmentById(R.id.fragement_page1);
		mFragments[1] = fragmentManager.findFragmentById(R.id.fragement_page2);
		mFragments[2] = fragmentManager.findFragmentById(R.id.fragement_page3);
		mFragments[3] = fragmentManager.findFragmentById(R.id.fragement_page4);
		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2])
				.hide(mFragments[3]);
		fragmentTransaction.show(mFragments[0]).commit();
		// When extras exist but lack "item", getInt returns 0 and tab 0 is reselected; the first
		// fragment has already been queued to show just above.
		if (getIntent().getExtras() != null) {
			int witchItem = getIntent().getExtras().getInt("item");
			setCurrentItem(witchItem);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myymp_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * All four fragments are hidden first, then one is shown; its text gets #c49d3b and its
	 * underline stays visible, while the other three go gray with invisible underlines.
	 */
	private void setCurrentItem(int position) {
		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2])
				.hide(mFragments[3]);
		switch (position) {
		case 0:
			fragmentTransaction.show(mFragments[0]).commit();
			yimai1.setTextColor(Color.parseColor("#c49d3b"));
			yimai2.setTextColor(Color.rgb(128, 128, 128));
			weijiaoyi.setTextColor(Color.rgb(128, 128, 128));
			wodepai.setTextColor(Color.rgb(128, 128, 128));
			ym1_line.setVisibility(View.VISIBLE);
			ym2_line.setVisibility(View.INVISIBLE);
			wjy_line.setVisibility(View.INVISIBLE);
			wdp_line.setVisibility(View.INVISIBLE);
			break;
		case 1:
			fragmentTransaction.show(mFragments[1]).commit();
			yimai1.setTextColor(Color.rgb(128, 128, 128));
			yimai2.setTextColor(Color.parseColor("#c49d3b"));
			weijiaoyi.setTextColor(Color.rgb(128, 128, 128));
			wodepai.setTextColor(Color.rgb(128, 128, 128));
			ym1_line.setVisibility(View.INVISIBLE);
			ym2_line.setVisibility(View.VISIBLE);
			wjy_line.setVisibility(View.INVISIBLE);
			wdp_line.setVisibility(View.INVISIBLE);
			break;
		case 2:

			fragmentTransaction.show(mFragments[2]).commit();
			yimai1.setTextColor(Color.rgb(128, 128, 128));
			yimai2.setTextColor(Color.rgb(128, 128, 128));
			weijiaoyi.setTextColor(Color.parseColor("#c49d3b"));
			wodepai.setTextColor(Color.rgb(128, 128, 128));
			ym1_line.setVisibility(View.INVISIBLE);
			ym2_line.setVisibility(View.INVISIBLE);
			wjy_line.setVisibility(View.VISIBLE);
			wdp_line.setVisibility(View.INVISIBLE);

			break;
		case 3:

			fragmentTransaction.show(mFragments[3]).commit();
			yimai1.setTextColor(Color.rgb(128, 128, 128));
			yimai2.setTextColor(Color.rgb(128, 128, 128));
			weijiaoyi.setTextColor(Color.rgb(128, 128, 128));
			wodepai.setTextColor(Color.parseColor("#c49d3b"));
			ym1_line.setVisibility(View.INVISIBLE);
			ym2_line.setVisibility(View.INVISIBLE);
			wjy_line.setVisibility(View.INVISIBLE);
			wdp_line.setVisibility(View.VISIBLE);
			break;
		// A position outside 0 to 3 never commits, so the transaction is dropped and both
		// fragments and tab styling stay unchanged.
		default:
			break;
		}
	}

	/**
	 * Maps the four tab rows to positions 0 to 3 for setCurrentItem; other ids do nothing.
	 */
	public void yangMaoOnClick(View v) {
		switch (v.getId()) {
		case R.id.garritec_yimai1_lin:
			setCurrentItem(0);
			break;
		case R.id.garritec_yimai2_lin:
			setCurrentItem(1);
			break;
		case R.id.garritec_weijiaoyi_lin:
			setCurrentItem(2);
			break;
		case R.id.garritec_wodepai_lin:
			setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Set to null in onDestroy after it is unregistered, so it is never unregistered twice.
	 */
	private BroadcastReceiver broadcastReceiver;
	private IntentFilter filter;
}
