/*
 * Runs a two-tab search screen: "resell" results fill a pull-to-refresh grid and "info" results
 * fill a pull-to-refresh list. The "where" launch extra picks the starting tab. Submitting stores
 * the typed key, resets both page counters, empties both result lists and fetches page 1 for the
 * current tab. Tab switches and pull gestures then re-query with the stored key. getSearchData is
 * the only network path: it parses the reply into the matching list and adapter, and on failure
 * steps that tab's page counter back.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garritec.app.R;
import com.garritec.app.adapter.SearchGridViewAdapter;
import com.garritec.app.adapter.ZiXunListSearchAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.HotEntity;
import com.garritec.app.entity.HotWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * This view acts as the submit button: its click handler runs the search, not a cancel.
	 */
	private TextView cancelSearch;
	private EditText searchInfo;
	private ImageView delete,titleLeft;
	private LinearLayout xzLayout,zkLayout;
	private TextView ympTV,zixunTV;
	private View ympLine,zixunLine;
	private PullToRefreshGridView searchView;
	private PullToRefreshListView listSearchView;
	private SearchGridViewAdapter adapter;
	private ZiXunListSearchAdapter adapter2;
	private RelativeLayout noData;
	private ArrayList<HotEntity> hotList;
	private ArrayList<HotEntity> hotList2;
	/**
	 * The selected tab's request type, "resell" for the grid or "info" for the list. A submit
	 * searches only this type.
	 */
	private String typeInfo = "resell";
	/**
	 * Launch extra: 2 opens on the info list, and any other value opens on the grid.
	 */
	private int where =1;
	/**
	 * Page counters for the grid (index1) and the list (index2). Page 1, or any page while that
	 * tab holds no results yet, replaces that tab's results; any higher page appends to them.
	 */
	private int index1 = 1;
	private int index2 = 1;
	/**
	 * The last submitted text. Pulls and tab switches search with this, not with whatever is
	 * currently typed.
	 */
	private String key = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchpage);
		initView();
	}
	
	private void initView() {
		where = getIntent().getExtras().getInt("where");
		cancelSearch  = (TextView) findViewById(R.id.cancelSearch);
		cancelSearch.setOnClickListener(this);
		titleLeft = (ImageView) findViewById(R.id.title_left);
		titleLeft.setOnClickListener(this);
		searchInfo = (EditText) findViewById(R.id.searchInfo);
		delete  = (ImageView) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		xzLayout = (LinearLayout) findViewById(R.id.xzLayout);
		zkLayout = (LinearLayout) findViewById(R.id.zkLayout);
		xzLayout.setOnClickListener(this);
		zkLayout.setOnClickListener(this);
		ympTV = (TextView) findViewById(R.id.my_like_ymp_text);
		zixunTV = (TextView) findViewById(R.id.my_like_zixun_text);
		ympLine = findViewById(R.id.my_like_ymp_line);
		zixunLine = findViewById(R.id.my_like_zixun_line);
		searchView = (PullToRefreshGridView) findViewById(R.id.gridViewSearch);
		listSearchView = (PullToRefreshListView) findViewById(R.id.listViewSearch);
		// BOTH lets a pull-down reload page 1 and a pull-up request the next page.
		searchView.setMode(PullToRefreshBase.Mode.BOTH);
		listSearchView.setMode(PullToRefreshBase.Mode.BOTH);
		noData= (RelativeLayout) findViewById(R.id.noData);
		
		// The initial tab colours, underline and visible view are set here; onClick repeats them
		// on every tab switch.
		if(where == 2){
			typeInfo = "info";
			zixunTV.setTextColor(Color.rgb(196, 157, 59));
			ympTV.setTextColor(Color.rgb(128, 128, 128));
			ympLine.setVisibility(View.INVISIBLE);
			zixunLine.setVisibility(View.VISIBLE);
			searchView.setVisibility(View.GONE);
			listSearchView.setVisibility(View.VISIBLE);
		}else{
			searchView.setVisibility(View.VISIBLE);
			listSearchView.setVisibility(View.GONE);
		}
		
		
		searchView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Resetting to 1 makes the success handler replace the grid list instead of
				// appending to it.
				index1=1;
				getSearchData(index1, key, "resell");				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// The counter advances before the request; if it fails, fail() steps it back, e.g.
				// 3 returns to 2.
				index1++;
				getSearchData(index1, key, "resell");						
			}			
		});
		
		listSearchView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				index2=1;
				getSearchData(index2, key, "info");		
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				index2++;
				getSearchData(index2, key, "info");							
			}
			
		});
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.title_left:	
			finish();
			break;
		case R.id.delete:	
			searchInfo.setText("");
			break;
		case R.id.xzLayout:
			searchView.setVisibility(View.VISIBLE);
			listSearchView.setVisibility(View.GONE);
			if(adapter  !=null && hotList !=null)
			{//如果已经搜索过了并且当前选项卡有数据了，那么就重新设置适配器
				// The adapter is re-bound only if the grid tab was already the selected one, since
				// typeInfo changes only below.
				if(typeInfo.equals("resell"))
					searchView.setAdapter(adapter);
			}
			typeInfo = "resell";
			ympTV.setTextColor(Color.rgb(196, 157, 59));
			zixunTV.setTextColor(Color.rgb(128, 128, 128));
			ympLine.setVisibility(View.VISIBLE);
			zixunLine.setVisibility(View.INVISIBLE);
			// A re-query happens only when the input box is non-blank, and it uses the stored key
			// at page 1.
			if(!searchInfo.getText().toString().trim().equals("")){
				index1=1;
				getSearchData(index1, key , "resell");
			}
			break;
		case R.id.zkLayout:
			searchView.setVisibility(View.GONE);
			listSearchView.setVisibility(View.VISIBLE);
			// Resets the input box to the last submitted key, so the blank check below tests the
			// key rather than unsent typing.
			searchInfo.setText(key);
			if(adapter2  !=null && hotList2 !=null)
			{//如果已经搜索过了并且当前选项卡有数据了，那么就重新设置适配器
				if(typeInfo.equals("info"))
					listSearchView.setAdapter(adapter2);
			}
			typeInfo ="info";
			zixunTV.setTextColor(Color.rgb(196, 157, 59));
			ympTV.setTextColor(Color.rgb(128, 128, 128));
			ympLine.setVisibility(View.INVISIBLE);
			zixunLine.setVisibility(View.VISIBLE);			
			if(!searchInfo.getText().toString().trim().equals("")){
				index2=1;
				getSearchData(index2, key , "info");
			}
			break;
		case R.id.cancelSearch:
			// Blank input does nothing: no state changes and no request.
			if(!searchInfo.getText().toString().trim().equals(""))
			{
				key = searchInfo.getText().toString();
				index1=1;
				index2 = 1;
				// Both tabs' held lists are emptied, so the tab not fetched now shows no stale
				// rows until it is loaded.
				if(adapter != null && hotList !=null)
				{
					hotList.clear();
					adapter.notifyDataSetChanged();
				}
				if(adapter2 != null && hotList2 !=null)
				{
					hotList2.clear();
					adapter2.notifyDataSetChanged();
				}
				// Only the current tab is fetched here; the other tab loads when the user switches
				// to it.
				getSearchData(1, searchInfo.getText().toString(), typeInfo);
				// Hides the soft keyboard from the focused view's window after a submit.
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		}
	}
	
	/**
	 * Launches the search screen with the tab selector that initView reads.
	 */
	public static void entryActivity(Activity activity,int where){
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra("where",where);
		activity.startActivity(intent);
	}

	/**
	 * index goes to the server as a string, and type decides which list gets the reply and which
	 * counter is rolled back on failure. The loading dialog is opened here and closed in both
	 * callbacks.
	 */
	private void getSearchData(int index,String key,final String type){
		LoadingDialog.showDialog(this);
		HttpUtils.serach(Util.readId(getApplicationContext()), index+"", key, type, new ICallbackResult() {
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				HotWrapper wrapper = new Gson().fromJson(result, HotWrapper.class);
				// Status 0 means the data is usable; any other status only shows the server's info
				// text.
				if(wrapper.getStatus() == 0){
					if(type.equals("resell")){
						// Page 1, or any page while no list is held yet, takes the response list
						// itself; later pages append to the existing list.
						if(index1 ==1 || hotList == null)
							hotList = wrapper.getData();
						else
							hotList.addAll(wrapper.getData());
						// An empty result shows noData and leaves the bound adapter untouched.
						if(hotList.size()<=0){
							noData.setVisibility(View.VISIBLE);
						}else{
							noData.setVisibility(View.GONE);
							// Appended pages only notify the existing adapter; page 1 builds a new
							// adapter because hotList is then a new object.
							if(adapter!=null && index1!=1)
								adapter.notifyDataSetChanged();
							else{
								adapter=new SearchGridViewAdapter(SearchActivity.this,hotList,type,true);
								searchView.setAdapter(adapter);
							}
						}
					}else if(type.equals("info")){
						if(index2 == 1 || hotList2 == null)
							hotList2 = wrapper.getData();
						else
							hotList2.addAll(wrapper.getData());
						if(hotList2.size()<=0){
							noData.setVisibility(View.VISIBLE);
						}else{
							noData.setVisibility(View.GONE);
							// Unlike the grid branch, the list builds and binds a new adapter on
							// every non-empty reply, appended pages included.
							adapter2 = new ZiXunListSearchAdapter(SearchActivity.this,hotList2);
							listSearchView.setAdapter(adapter2);
						}	
					}
				}else{
					Util.showToast(getApplicationContext(), wrapper.getInfo());
				}
				// Both views are completed whichever tab requested, so neither is left spinning.
				if (listSearchView != null)
					listSearchView.onRefreshComplete();
				if (searchView != null)
					searchView.onRefreshComplete();
			}			
			
			@Override
			public void fail(String error) {
				if (listSearchView != null)
					listSearchView.onRefreshComplete();
				if (searchView != null)
					searchView.onRefreshComplete();
				LoadingDialog.disDialog();
				// Only a counter above 1 is stepped back, so the next pull-up retries the failed
				// page.
				if (type.equals("resell") && index1 > 1) {
					index1 = index1 - 1;
				} else if (type.equals("info") && index2 > 1) {
					index2 = index2 - 1;
				}
				Util.showToast(getApplicationContext(), error);
			}
		});
	}
}
