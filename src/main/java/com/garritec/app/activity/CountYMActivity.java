/*
 * Lists YMPListEntity products page by page. Pulling down reloads page 1 and pulling up fetches
 * the next page into the same list. The index field is the page sent to the server. getData runs
 * once during setup and again on each refresh gesture. Its callback either creates the list and
 * adapter or, on later calls, clears the list for page 1 and appends before notifying. The next
 * button opens the exchange history screen.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garritec.app.R;
import com.garritec.app.adapter.YMExchangeAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.YMPListEntity;
import com.garritec.app.entity.YMPListWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;

import java.util.ArrayList;

public class CountYMActivity extends BaseActivity implements View.OnClickListener{

	private View viewBack;
	private View viewNext;
	private PullToRefreshListView exchangeListView;
	/**
	 * Page to request. It is raised before a pull-up request and lowered again if that request
	 * fails.
	 */
	private int index = 1; 
	private ArrayList<YMPListEntity> ympList;
	private YMExchangeAdapter adapter;
	private LinearLayout parentView;
	
	public static void entryActivity(Activity context){
		Intent intent = new Intent(context, CountYMActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_countym);
		initUI();
	}
	private void initUI(){
		viewBack = findViewById(R.id.countYM_back);
		viewBack.setOnClickListener(this);
		viewNext = findViewById(R.id.countYM_next);
		viewNext.setOnClickListener(this);
		exchangeListView = (PullToRefreshListView) findViewById(R.id.ympexchagneListView);
		// BOTH enables pull-down and pull-up, and each is handled by listener2.
		exchangeListView.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				index = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				index++;
				getData();
			}
		};
		exchangeListView.setOnRefreshListener(listener2);
		// The real adapter is attached only after the first successful response.
		exchangeListView.setAdapter(null);
		parentView = (LinearLayout) findViewById(R.id.parentView);
		getData();
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.countYM_back:
			finish();
			break;
		case R.id.countYM_next:
			ExchangeHistoryActivity.entryActivity(CountYMActivity.this);
			break;
		default:
			break;
		}
	}
	
	private void getData(){
		HttpUtils.getYMProductList(Util.readId(this), index+"", new ICallbackResult() {
			
			@Override
			public void success(String result) {
				exchangeListView.onRefreshComplete();
				Log.e("result", result);
				YMPListWrapper wrapper = new Gson().fromJson(result, YMPListWrapper.class);
				if (wrapper.getStatus() == 0) {
					// The first response's list is adopted as is. Later responses reuse that
					// instance because the adapter holds it.
					if (ympList == null) {
						ympList = wrapper.getData();
					}else {
						// A pull-down sets index to 1, so the old items are dropped before the
						// fresh page is appended.
						if (index == 1) {
							ympList.clear();
						}
						ympList.addAll(wrapper.getData());
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}else {
						adapter = new YMExchangeAdapter(ympList,CountYMActivity.this,parentView);
						exchangeListView.setAdapter(adapter);
					}
				}else {
					Util.showToast(getApplicationContext(), wrapper.getInfo());
				}
			}
			
			@Override
			public void fail(String error) {
				exchangeListView.onRefreshComplete();
				// For example, if a pull-up from 2 to 3 fails, index returns to 2 and the next
				// pull-up asks for page 3 again. The index never drops below 1.
				if (index > 1) {
					index = index - 1;
				}
				Util.showToast(getApplicationContext(), error);
			}
		});
	}

}
