/*
 * Shows the current user's BaoliaoEntity items, loaded page by page from the server and appended
 * each time the list is pulled up from its end. The page counter, the backing list and the adapter
 * are shared by the load callback and onActivityResult. The first successful load adopts the
 * returned list and creates the adapter, and later loads append to it and notify. Returning from
 * the add screen with result 3 resets the page to 1 and empties the list so the next load fills it
 * from the start.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garritec.app.R;
import com.garritec.app.adapter.BaoLiaoAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BaoliaoEntity;
import com.garritec.app.entity.BaoliaoWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

import java.util.List;

public class CountBLActivity extends BaseActivity implements View.OnClickListener{

	private BaoLiaoAdapter adapter;
	private ImageView defaultIV;
	private List<BaoliaoEntity> dataList;
	private View back;
	private PullToRefreshListView blListView;
	/**
	 * Next page to request. It advances only after a response with status 0, so a failed load asks
	 * for the same page again.
	 */
	private int page = 1;
	
	public static void entryActivity(Activity context){
		Intent intent = new Intent(context, CountBLActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_countbl);
		initUI();
		getBLList();
	}
	private void initUI(){
		back = findViewById(R.id.countBL_back);
		back.setOnClickListener(this);
		findViewById(R.id.countbl_add).setOnClickListener(this);
		blListView = (PullToRefreshListView) findViewById(R.id.bl_listView);
		defaultIV = (ImageView) findViewById(R.id.bl_default);
		// Only pulling from the end triggers a refresh, and that refresh loads the next page
		// rather than reloading from the top.
		blListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		blListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getBLList();
			}
		});
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.countBL_back:
			finish();
			break;
		case R.id.countbl_add:
			Intent intent = new Intent(this, AddBaoliaoActivity.class);
			// Request code 3 is the one onActivityResult checks for.
			startActivityForResult(intent, 3);
			break;
		default:
			break;
		}
	}
	
	private void getBLList(){
		// The dialog shown here is dismissed in both the success and the fail callback.
		LoadingDialog.showDialog(this);
		HttpUtils.getBL(page, Util.readId(this), new ICallbackResult() {
			
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				blListView.onRefreshComplete();
				BaoliaoWrapper baoliaoWrapper = new Gson().fromJson(result, BaoliaoWrapper.class);
				// Status 0 is the only path that updates the list; any other status hides the list
				// and shows the server's message instead.
				if (baoliaoWrapper.getStatus() == 0) {
					defaultIV.setVisibility(View.GONE);
					blListView.setVisibility(View.VISIBLE);
					page ++;
					List<BaoliaoEntity> data = baoliaoWrapper.getData();
					// The first load adopts the returned list object itself. If it is empty, the
					// placeholder image is shown even though the list view stays visible.
					if (dataList == null) {
						dataList = data;
						if (dataList.size() == 0) {
							defaultIV.setVisibility(View.VISIBLE);
						}
					}else {
						dataList.addAll(data);
					}
					// The adapter is built once around dataList, so later appends reach it through
					// notifyDataSetChanged only while dataList stays the same instance.
					if (adapter == null) {
						adapter = new BaoLiaoAdapter(CountBLActivity.this, dataList);
						blListView.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
				}else {
					defaultIV.setVisibility(View.VISIBLE);
					blListView.setVisibility(View.GONE);
					Util.showToast(CountBLActivity.this, baoliaoWrapper.getInfo());
				}
			}
			
			@Override
			public void fail(String error) {
				blListView.onRefreshComplete();
				LoadingDialog.disDialog();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is cleared rather than set to null, which keeps the instance the adapter holds.
		// The reload with page 1 then appends into it, so the page-1 items replace the old
		// contents.
		if(requestCode == 3 && resultCode == 3){
			page = 1;
			if (dataList != null) {
				dataList.clear();
			}
			getBLList();
		}
	}
}
