/*
 * Shows the signed-in user's orders as a paged list that grows as the user pulls up at its bottom.
 * Opening the screen and each pull-up both call getHTOrder, which requests the page number held in
 * index. Each successful page is appended to one shared list that backs a single adapter, and only
 * then is the page counter advanced. Three tab headers switch their highlight colour and underline
 * in yangMaoOnClick. The back button closes the screen.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garritec.app.R;
import com.garritec.app.adapter.HTOrderAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.HTEntity;
import com.garritec.app.entity.HTWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

import java.util.ArrayList;

/**
 * 淘宝订单
 */
public class TaoBaoOrderActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Static entry point that starts this screen from any activity with an empty intent.
	 */
	public static void entryActivity(Activity activity){
		Intent intent = new Intent(activity, TaoBaoOrderActivity.class);
		activity.startActivity(intent);
	}
	
	private RelativeLayout back;
	private TextView yimai1,yimai2,weijiaoyi;
	private View ym1_line,ym2_line,wjy_line;
	private PullToRefreshListView htListView;
	private ImageView backGroundIV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taobaoorder);
		initUI();
	}
	
	private void initUI(){
		back = (RelativeLayout) findViewById(R.id.tb_back);
		back.setOnClickListener(this);
		yimai1 = (TextView) findViewById(R.id.garritec_yimai1_text);
		yimai2 = (TextView) findViewById(R.id.garritec_yimai2_text);
		weijiaoyi = (TextView) findViewById(R.id.garritec_weijiaoyi_text);
		ym1_line = findViewById(R.id.garritec_yimai1_line);
		ym2_line = findViewById(R.id.garritec_yimai2_line);
		wjy_line = findViewById(R.id.garritec_weijiaoyi_line);
		htListView = (PullToRefreshListView)findViewById(R.id.ht_listView);
		// Only pulling up from the bottom of the list triggers a refresh, and that refresh loads
		// the next page instead of reloading the first.
		htListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		htListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getHTOrder();
			}
		});
		backGroundIV = (ImageView) findViewById(R.id.ht_background);
		// Requests the first page as soon as the views are bound, with index still at 1.
		getHTOrder();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_back:
			finish();
			break;
		}
	}
	
	/**
	 * Each case gives the chosen tab the #B1955F text colour and a visible underline, and resets
	 * the other two to black with invisible underlines. INVISIBLE keeps each line's space, so the
	 * headers do not shift when the selection changes.
	 */
	public void yangMaoOnClick(View v){
		switch (v.getId()) {
		case R.id.garritec_yimai1_lin:
			//竞拍成功
			yimai1.setTextColor(Color.parseColor("#B1955F"));
			yimai2.setTextColor(Color.BLACK);
			weijiaoyi.setTextColor(Color.BLACK);
			ym1_line.setVisibility(View.VISIBLE);
			ym2_line.setVisibility(View.INVISIBLE);
			wjy_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.garritec_yimai2_lin:
			//已经成交
			yimai1.setTextColor(Color.BLACK);
			yimai2.setTextColor(Color.parseColor("#B1955F"));
			weijiaoyi.setTextColor(Color.BLACK);
			ym1_line.setVisibility(View.INVISIBLE);
			ym2_line.setVisibility(View.VISIBLE);
			wjy_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.garritec_weijiaoyi_lin:
			//未成交
			yimai1.setTextColor(Color.BLACK);
			yimai2.setTextColor(Color.BLACK);
			weijiaoyi.setTextColor(Color.parseColor("#B1955F"));
			ym1_line.setVisibility(View.INVISIBLE);
			ym2_line.setVisibility(View.INVISIBLE);
			wjy_line.setVisibility(View.VISIBLE);
			break;

		}
		
	}
	
	/**
	 * Items from every page loaded so far. It is null until the first successful response, after
	 * which the first page's list becomes the backing list itself.
	 */
	private ArrayList<HTEntity> htEntity;
	private HTOrderAdapter orderAdapter;
	/**
	 * Next page number to request, starting at 1. It is raised only after a status 0 response, so
	 * a failed or rejected request retries the same page.
	 */
	private int index = 1;
	
	private void getHTOrder(){
		// Each request shows the loading dialog, and both callbacks dismiss it and stop the
		// pull-to-refresh indicator.
		LoadingDialog.showDialog(this);
		HttpUtils.getHTOrder(index+"",Util.readId(getApplicationContext()),"",new ICallbackResult() {
			public void success(String result) {
				LoadingDialog.disDialog();
				htListView.onRefreshComplete();
				HTWrapper wrapper = new Gson().fromJson(result, HTWrapper.class);
				// Status 0 counts as success; any other status shows the server's info text and
				// leaves index unchanged.
				if(wrapper.getStatus()==0){
					index++;
					ArrayList<HTEntity> data = wrapper.getData();
					//控制背景图
					if(data.size()<=0){
						backGroundIV.setVisibility(View.GONE);
					}
					// The first page is adopted as the backing list and later pages are appended
					// to it; for example, pages of 10 and then 10 items leave 20 rows.
					if(htEntity==null){
						htEntity = data;
					}else{
						htEntity.addAll(data);
					}
					// The adapter is created once over the same list object, so later appends only
					// need notifyDataSetChanged.
					if(orderAdapter==null){
						orderAdapter = new HTOrderAdapter(getApplicationContext(), htEntity);
						htListView.setAdapter(orderAdapter);
					}else{
						orderAdapter.notifyDataSetChanged();
					}
				}else{
					Util.showToast(TaoBaoOrderActivity.this, wrapper.getInfo());	
				}
			}
			public void fail(String error) {
				LoadingDialog.disDialog();
				htListView.onRefreshComplete();
				Util.showToast(getApplicationContext(), error);
			}
		});
	}
}
