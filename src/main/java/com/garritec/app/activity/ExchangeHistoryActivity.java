/*
 * Shows the user's exchange history as a paged list that is refreshed by pulling down and extended
 * by pulling up. A single page counter drives each request: pull-down resets it to 1, pull-up
 * advances it, and a failed request steps it back. Responses fill one shared list; the adapter is
 * built on that list once and then notified of changes.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garritec.app.R;
import com.garritec.app.adapter.ExchangeHistoryAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.YMPListEntity;
import com.garritec.app.entity.YMPListWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;

import java.util.ArrayList;

public class ExchangeHistoryActivity extends BaseActivity implements
		View.OnClickListener {
	public static void entryActivity(Activity from) {
		Intent intent = new Intent(from, ExchangeHistoryActivity.class);
		from.startActivity(intent);
	}

	/**
	 * 1-based page number sent with the next request.
	 */
	private int index = 1;
	private View back;
	private ExchangeHistoryAdapter adapter;
	private ArrayList<YMPListEntity> ympList;
	private PullToRefreshListView historyListView;
	private ImageView defalutIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangehistory);
		initUI();
	}

	private void initUI() {

		back = findViewById(R.id.history_back);
		back.setOnClickListener(this);
		defalutIV = (ImageView) findViewById(R.id.history_default_img);

		historyListView = (PullToRefreshListView) findViewById(R.id.historyListView);
		// BOTH enables pulling down and pulling up on the same list.
		historyListView.setMode(PullToRefreshBase.Mode.BOTH);
		historyListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						index = 1;
						getHistory();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Advances before the request; fail steps it back, so the next pull
						// retries the same page.
						index = index + 1;
						getHistory();
					}
				});

		getHistory();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.history_back:
			finish();
			break;
		}
	}

	private void getHistory() {
		HttpUtils.getYMHistory("" + index,
				Util.readId(getApplicationContext()), new ICallbackResult() {

					@Override
					public void success(String result) {
						// The refresh indicator is stopped first, whatever the status.
						historyListView.onRefreshComplete();
						Log.e("result", result);
						YMPListWrapper wrapper = new Gson().fromJson(result,
								YMPListWrapper.class);
						if (wrapper.getStatus() == 0) {
							// The first successful response becomes the list itself; later
							// responses modify that same object, which the adapter holds, so
							// notifyDataSetChanged sees the change.
							if (ympList == null) {
								if (wrapper.getData().size() > 0) {
									// The placeholder image is hidden once a page with items
									// arrives.
									defalutIV.setVisibility(View.GONE);
								}
								ympList = wrapper.getData();
							} else {
								// Page 1 replaces the contents and other pages append. For
								// example, after pages 1 and 2 of 10 items each the list holds 20,
								// and pulling down leaves the 10 from page 1.
								if (index == 1) {
									if (wrapper.getData().size() > 0) {
										defalutIV.setVisibility(View.GONE);
									}
									ympList.clear();
								}
								ympList.addAll(wrapper.getData());
							}
							// The adapter is created on the first success and reused afterwards.
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							} else {
								adapter = new ExchangeHistoryAdapter(ympList,ExchangeHistoryActivity.this);
								historyListView.setAdapter(adapter);
							}
						} else {
							Util.showToast(ExchangeHistoryActivity.this,
									wrapper.getInfo());
						}
					}

					@Override
					public void fail(String error) {
						historyListView.onRefreshComplete();
						// Keeps index at least 1; for example, a failed page 3 sets it back to 2.
						if (index > 1) {
							index = index - 1;
						}
						Util.showToast(ExchangeHistoryActivity.this,
								error);
					}
				});
	}

}
