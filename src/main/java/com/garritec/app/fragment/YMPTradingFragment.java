/*
 * Shows a paged list of the items the user is currently selling, and opens an item's detail screen
 * when a row is tapped. initUI sets up a pull-from-end list and loads the first page via
 * getTradingOrder. Each pull and each toRefreshNewData call also go through getTradingOrder. page,
 * dataList and adapter are shared state: a status 0 response advances page and appends to
 * dataList, which the adapter displays directly.
 */
package com.garritec.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garritec.app.R;
import com.garritec.app.activity.YMPInfoActivity;
import com.garritec.app.adapter.MyResellAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.YMPShopEntity;
import com.garritec.app.entity.YMPShopWrapperEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;

import java.util.List;

/**
 * 
 * 我正在卖的
 * 
 *
 */
public class YMPTradingFragment extends BaseFragment{
	
	private View parentView;
	private PullToRefreshListView listView;
	private MyResellAdapter adapter;
	private int page = 1;
	
	private List<YMPShopEntity> dataList;
	private ImageView defaultIV;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = LayoutInflater.from(getActivity()).inflate(R.layout.frament_ymp_trading, null);
		
		initUI();
		return parentView;
	}
	
	
	private void initUI() {
		defaultIV = (ImageView) parentView.findViewById(R.id.ymp_done_default);
		
		listView = (PullToRefreshListView) parentView.findViewById(R.id.ymp_trading_lv);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getTradingOrder();
			}
			
		});
		
		// Reattaches an adapter kept from an earlier view of this fragment; the load below then
		// appends the next page.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		getTradingOrder();
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), YMPInfoActivity.class);
				// Rows map to dataList shifted by one, so position 1 is the first item. The detail
				// screen gets the item's id and the "no_share" tag.
				intent.putExtra("id", dataList.get(position - 1).getId());
				intent.putExtra("tag", "no_share");
				startActivity(intent);
			}
		});
	}

	/**
	 * 更新刷新
	 */
	public void toRefreshNewData() {
		// Resets to the first page and empties the shared list in place. The adapter holds this
		// same list, so it shows nothing until the reload arrives.
		page = 1;
		if(dataList != null){
			dataList.clear();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
		getTradingOrder();
	}
	
	private void getTradingOrder(){
		HttpUtils.getYMPTradingOrder(page + "", Util.readId(getActivity()),
				new ICallbackResult() {
					
					@Override
					public void success(String result) {
						listView.onRefreshComplete();
						Gson gson = new Gson();
						YMPShopWrapperEntity wrapperEntity = gson.fromJson(result,
								YMPShopWrapperEntity.class);
						

						// Only status 0 advances page. Status 2 shows the placeholder only while
						// dataList is still null, and every other case shows the server's info
						// text as a toast.
						if (wrapperEntity.getStatus() == 0) {
							
							defaultIV.setVisibility(View.GONE);
							page ++;
							
							List<YMPShopEntity> data = wrapperEntity
									.getData();
							
							if(dataList == null){
								// The first page's list is kept as dataList and given to the
								// adapter, so later pages must be added to this same object.
								dataList = data;
							}else{
								dataList.addAll(data);
							}
							
							if(adapter == null){
								adapter = new MyResellAdapter(getActivity(), dataList, parentView, 3);
								listView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
						}else if(dataList == null && wrapperEntity.getStatus() == 2){
							defaultIV.setVisibility(View.VISIBLE);
							
						}else {
							Util.showToast(getActivity(), wrapperEntity.getInfo());
						}
					}
					
					@Override
					public void fail(String error) {
						// A failed request just ends the pull animation and leaves page unchanged,
						// so the next pull asks for the same page.
						listView.onRefreshComplete();
					}
				});
	}
}
