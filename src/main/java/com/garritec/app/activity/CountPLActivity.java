/*
 * Holds two fragments declared in the layout and switches between them like tabs. Each switch
 * hides both fragments and shows the chosen one in a single transaction. The first fragment is
 * shown on creation. yangMaoOnClick picks a fragment by the id of the tapped view and recolors the
 * two labels and underline views to mark the active one.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritec.app.R;

public class CountPLActivity extends BaseActivity implements View.OnClickListener{

	private FragmentManager fragmentManager;
	/**
	 * Index 0 holds the page1 fragment and index 1 the page2 fragment; yangMaoOnClick relies on
	 * this order.
	 */
	private Fragment[] mFragments;
	private FragmentTransaction fragmentTransaction;
	private RelativeLayout back;
	private TextView yimai1, yimai2;
	private View ym1_line, ym2_line;

	public static void entryActivity(Activity context) {
		Intent intent = new Intent(context, CountPLActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_countpl);
		initUI();
	}

	private void initUI() {
		back = (RelativeLayout) findViewById(R.id.countpl_back);
		back.setOnClickListener(this);
		yimai1 = (TextView) findViewById(R.id.pl_yimai1_text);
		yimai2 = (TextView) findViewById(R.id.pl_yimai2_text);
		ym1_line = findViewById(R.id.pl_yimai1_line);
		ym2_line = findViewById(R.id.pl_yimai2_line);
		mFragments = new Fragment[2];
		fragmentManager = getFragmentManager();
		mFragments[0] = fragmentManager.findFragmentById(R.id.fragement_page1);
		mFragments[1] = fragmentManager.findFragmentById(R.id.fragement_page2);
		// Hiding both fragments before showing one leaves exactly one visible after the commit.
		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]);
		fragmentTransaction.show(mFragments[0]).commit();
	}

	public void yangMaoOnClick(View view) {
		// A committed transaction cannot be reused, so each tap begins a new one. A view id that
		// matches neither case leaves this transaction uncommitted, so nothing changes on screen.
		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]);
		switch (view.getId()) {
		case R.id.pl_yimai1_lin:
			// 选择fragment
			fragmentTransaction.show(mFragments[0]).commit();
			// The active label takes this highlight color and the other turns black; only the
			// active tab's underline is visible.
			yimai1.setTextColor(Color.parseColor("#B1955F"));
			yimai2.setTextColor(Color.BLACK);
			ym1_line.setVisibility(View.VISIBLE);
			ym2_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.pl_yimai2_lin:
			// 选择fragment
			fragmentTransaction.show(mFragments[1]).commit();
			yimai1.setTextColor(Color.BLACK);
			yimai2.setTextColor(Color.parseColor("#B1955F"));
			ym1_line.setVisibility(View.INVISIBLE);
			ym2_line.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.countpl_back:
			finish();
			break;
		default:
			break;
		}
	}
}
