/*
 * Shows the user's trade history as a paged list that can be pulled in both directions.
 * `pageIndex` is shared by the pull-down and pull-up listeners and the failure callback. Pull-down
 * resets it to 1; pull-up advances it before the request, and a failure moves it back. Each
 * successful response replaces the list for page 1 or appends for later pages, then sets a fresh
 * adapter. A loading dialog is shown only for the first request.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garritec.app.R;
import com.garritec.app.adapter.DealHistoryAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.DealHistoryEntity;
import com.garritec.app.entity.DealHistoryWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

import java.util.ArrayList;

/**
 * 交易历史
 */
public class DealHistoryActivity extends BaseActivity implements View.OnClickListener {
    
    private RelativeLayout back; 
    
    private PullToRefreshListView ptrListView; 
    
    private DealHistoryAdapter adapter;
    
    private ArrayList<DealHistoryEntity> historyList = new ArrayList<DealHistoryEntity>();
    
    /**
     * The page to request next from the server; starts at 1 and never goes below it.
     */
    private int pageIndex = 1;
    
    /**
     * True until the first getHistory call, so the loading dialog appears only for the initial
     * load, not for pull refreshes.
     */
    private boolean isCreate = true;
	
	/***
	 * 跳转的方法
	 * @param activity
	 */
	public static void entryActivity(Activity activity){
		Intent intent = new Intent(activity, DealHistoryActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealhistory);
		
		
		initViews();
	}
	
	private void initViews() {
		
		back = (RelativeLayout) findViewById(R.id.history_back);
		back.setOnClickListener(this);
		
		ptrListView = (PullToRefreshListView) findViewById(R.id.lvHistory);
		
		// The first page is requested before the refresh listener is attached; its response still
		// fills the list the same way.
		getHistory(pageIndex);
		
		// BOTH enables pull-down (reload page 1) and pull-up (next page) on the same list.
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                getHistory(pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                getHistory(pageIndex);
            }
            
        });
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.history_back:
			finish();
			break;
			
			

		default:
			break;
		}
	}
	
	
	private void getHistory(final int page){
	    if(isCreate){
	        // Flips to false so later calls skip the dialog.
	        isCreate = !isCreate;
	    LoadingDialog.showDialog(this);
	    }
	    HttpUtils.getDealHistory(Util.readId(getApplicationContext()), page, new ICallbackResult() {
            
            @Override
            public void success(String result) {
                // Ends the refresh indicator on success as well as on failure, otherwise the list
                // would keep showing it.
                ptrListView.onRefreshComplete();
                Log.e("result", result);
                // Called on every response, including refreshes where no dialog was shown.
                LoadingDialog.disDialog();
                DealHistoryWrapper wrapper = new Gson().fromJson(result, DealHistoryWrapper.class);
                if (wrapper.getStatus() == 0) {
                    ArrayList<DealHistoryEntity> entityList = wrapper.getData();
                    // The first page replaces the list; later pages are appended to it.
                    if (page == 1) {
                        historyList.clear();
                    }
                    if (entityList != null) {
                        historyList.addAll(entityList);
                    }
                    // A new adapter over the same historyList is set after each page instead of
                    // notifying the old one.
                    adapter = new DealHistoryAdapter(getApplicationContext(), historyList);
                    ptrListView.setAdapter(adapter);
                }else{
                    Util.showToast(getApplicationContext(), wrapper.getInfo());
                }
            }
            
            @Override
            public void fail(String error) {
                ptrListView.onRefreshComplete();
                LoadingDialog.disDialog();
                // Undoes the pull-up increment: if loading page 3 fails, pageIndex goes back to 2,
                // so the next pull-up asks for page 3 again; page 1 is left as is.
                if (pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                }
                Util.showToast(getApplicationContext(), error);
            }
        });
	}

}
