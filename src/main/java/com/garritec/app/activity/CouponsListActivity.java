/*
 * Shows the user's coupons in a measured list inside a pull-to-refresh scroll view. Pulling down
 * reloads from page 1, and pulling up requests whatever page the counter holds. getCouponList
 * sends the current page and, on status 0, creates the list and adapter on the first non-empty
 * result. On later results it replaces or appends the items, then advances the page. An empty
 * first page shows the placeholder image instead of the list.
 */
package com.garritec.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garritec.app.R;
import com.garritec.app.adapter.CouponListAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.CouponWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.MesureListView;

import java.util.List;

public class CouponsListActivity extends BaseActivity{

    private ImageView defaultIV;
    private MesureListView listView;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private List<CouponWrapper.CouponEntity> dataList;
    /**
     * Next page to request. It advances after every status 0 response, including an empty one.
     */
    private int page = 1;
    private CouponListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_list);
        findViewById(R.id.coupon_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponsListActivity.this.finish();
            }
        });
        defaultIV = (ImageView) findViewById(R.id.coupon_list_default);
        listView = (MesureListView) findViewById(R.id.coupon_list_listview);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.coupon_list_scrollview);
        // Both directions call the same loader; only a pull-down resets page to 1 first.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				page = 1;
				getCouponList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getCouponList();
			}
		});
        // Keeps the list from taking focus inside the scroll view.
        listView.setFocusable(false);
        getCouponList();
    }

    private void getCouponList() {
        String userId = Util.readId(this);
        HttpUtils.getCouponList(userId, page, new ICallbackResult() {
            @Override
            public void success(String result) {
            	pullToRefreshScrollView.onRefreshComplete();
                CouponWrapper couponWrapper = new Gson().fromJson(result, CouponWrapper.class);
                if (couponWrapper != null) {
                    if (couponWrapper.getStatus() == 0) {
                        List<CouponWrapper.CouponEntity> data = couponWrapper.getData();
                        // The list is shown before its data is checked, and an empty page 1
                        // reverts to the placeholder below.
                        defaultIV.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        if(data != null && data.size() > 0){
                        	// dataList and the adapter are created together, so the adapter is
                        	// never null in the else branch.
                        	if (dataList == null) {
                        		dataList = data;
								adapter = new CouponListAdapter(CouponsListActivity.this, dataList);
								listView.setAdapter(adapter);
							}else {
								// A pull-down sets page to 1, so the new items replace the old
								// ones instead of being added after them.
								if (page == 1) {
									dataList.clear();
								}
								dataList.addAll(data);
								adapter.notifyDataSetChanged();
							}
                        }else {
							// An empty later page keeps the existing items. For example, if page 3
							// comes back empty, pages 1 and 2 stay on screen and page becomes 4.
							if (page == 1) {
								defaultIV.setVisibility(View.VISIBLE);
		                        listView.setVisibility(View.GONE);
							}
						}
                        page++;
                    }
                }
            }

            @Override
            public void fail(String error) {
            	pullToRefreshScrollView.onRefreshComplete();
            }
        });
    }

}
