/*
 * Shows a paged list of orders from getYMPDoneOrder for the stored user id. Each pull from the
 * list's end adds the next page. initUI wires the listeners, reattaches any existing adapter and
 * requests the current page. A status-0 response advances page and appends to dataList, which
 * MyResellAdapter shares. toRefreshNewData empties the list in place and restarts at page 1.
 * Tapping a row opens the order screen for its status, always with type "buyer".
 */
package com.garritec.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.garritec.app.activity.OrderHandleActivity;
import com.garritec.app.activity.OrderPayedActivity;
import com.garritec.app.activity.OrderPayingActivity;
import com.garritec.app.activity.OrderTransportedActivity;
import com.garritec.app.activity.OrderTransportingActivity;
import com.garritec.app.activity.OrderclosedActivity;
import com.garritec.app.adapter.MyResellAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.YMPShopEntity;
import com.garritec.app.entity.YMPShopWrapperEntity;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;

import java.util.List;

/**
 * 已完成的订单
 */
public class YMPDoneFragment extends BaseFragment {

    private View parentView;
    private PullToRefreshListView listView;
    private MyResellAdapter adapter;
    private ImageView defaultIV;
    private List<YMPShopEntity> dataList;
    /**
     * Next page to fetch. It is set back to 1 only by toRefreshNewData and goes up by one per
     * status-0 reply.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        parentView = LayoutInflater.from(getActivity()).inflate(R.layout.frament_ymp_done, null);
        initUI();
        return parentView;
    }

    private void initUI() {
        defaultIV = (ImageView)parentView.findViewById(R.id.ymp_done_default);
        listView =(PullToRefreshListView)parentView.findViewById(R.id.ymp_done_lv);
        // Only the end-of-list pull is enabled, so pulling appends the next page. Restarting from
        // page 1 happens through toRefreshNewData.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDoneOrder();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The minus one turns the list position into a dataList index, so position 1 reads
                // element 0.
                YMPShopEntity ympShopEntity = dataList.get(position - 1);
                if (ympShopEntity != null) {
                    Intent intent = null;
                    // Statuses 1 to 4 each have their own screen. Statuses 5 and 6 both open
                    // OrderHandleActivity with the status as a string. Statuses 8 and 9 share
                    // OrderclosedActivity. Any other status leaves intent null.
                    switch (ympShopEntity.getStatus()) {
                        case 1:
                            intent = new Intent(getActivity(), OrderPayingActivity.class);
                            intent.putExtra("order_no", ympShopEntity.getOrder_no());
                            intent.putExtra("type", "buyer");
                            break;
                        case 2:
                            intent = new Intent(getActivity(), OrderTransportingActivity.class);
                            intent.putExtra("order_no", ympShopEntity.getOrder_no());
                            intent.putExtra("type", "buyer");
                            break;
                        case 3:
                            intent = new Intent(getActivity(), OrderTransportedActivity.class);
                            intent.putExtra("order_no", ympShopEntity.getOrder_no());
                            intent.putExtra("type", "buyer");
                            break;
                        case 4:
                            intent = new Intent(getActivity(), OrderPayedActivity.class);
                            intent.putExtra("order_no", ympShopEntity.getOrder_no());
                            intent.putExtra("type", "buyer");
                            break;
                        case 5:
                            intent = new Intent(getActivity(), OrderHandleActivity.class);
                            intent.putExtra("order_no", ympShopEntity.getOrder_no());
                            intent.putExtra("type", "buyer");
                            intent.putExtra("status", "5");
                            break;
                        case 6:
                            intent = new Intent(getActivity(), OrderHandleActivity.class);
                            intent.putExtra("order_no", ympShopEntity.getOrder_no());
                            intent.putExtra("type", "buyer");
                            intent.putExtra("status", "6");
                            break;
                        case 8:
                            intent = new Intent(getActivity(), OrderclosedActivity.class);
                            intent.putExtra("order_no", ympShopEntity.getOrder_no());
                            intent.putExtra("type", "buyer");
                            break;
                        case 9:
                            intent = new Intent(getActivity(), OrderclosedActivity.class);
                            intent.putExtra("order_no", ympShopEntity.getOrder_no());
                            intent.putExtra("type", "buyer");
                            break;
                    }
                    // Unmatched statuses built no intent, so the tap is ignored.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
        });
        // An adapter kept from a previous view of this instance is reattached before the next
        // request.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        getDoneOrder();
    }

    /**
     * Empties dataList without replacing it, because the adapter holds the same list object. The
     * next response then refills that list and notifyDataSetChanged shows the change. If nothing
     * has loaded yet, the first response sets dataList.
     */
    public void toRefreshNewData(){
    	page = 1;
    	if(dataList != null){
    		dataList.clear();
    		if(adapter != null){
    			adapter.notifyDataSetChanged();
    		}
    	}
    	getDoneOrder();
    }
    private void getDoneOrder() {
        // In this request the page number comes first and is sent as a string.
        HttpUtils.getYMPDoneOrder(page + "", Util.readId(getActivity()),
                new ICallbackResult() {
                    @Override
                    public void success(String result) {
                        // Stops the pull indicator before the body is parsed, so it ends on every
                        // successful call.
                        listView.onRefreshComplete();
                        Log.d("YMPDoneFragment", result);
                        YMPShopWrapperEntity wrapperEntity = new Gson().fromJson(result,
                                YMPShopWrapperEntity.class);
                        if (wrapperEntity.getStatus() == 0) {
                            defaultIV.setVisibility(View.GONE);
                            page++;
                            List<YMPShopEntity> mDataList = wrapperEntity.getData();
                            // The first page's list is kept as dataList itself, and later pages
                            // are added to it, so the adapter always renders the accumulated rows.
                            if (dataList == null) {
                                dataList = mDataList;
                            } else {
                                dataList.addAll(mDataList);
                            }
                            if (adapter == null) {
                                // The adapter receives parentView and the value 1 along with the
                                // shared list.
                                adapter = new MyResellAdapter(getActivity(), dataList, parentView,
                                        1);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // Status 2 with no rows loaded yet means there is nothing to show, so
                            // the placeholder appears. Other errors are reported through the
                            // server's info text.
                            if (dataList == null && wrapperEntity.getStatus() == 2) {
                                defaultIV.setVisibility(View.VISIBLE);
                            } else {
                                Util.showToast(getActivity(), wrapperEntity.getInfo());
                            }
                        }
                    }

                    @Override
                    public void fail(String error) {
                        // On failure the error text is toasted and the indicator reset. Page is
                        // unchanged, so the next pull retries the same page.
                        Util.showToast(getActivity(), error);
                        listView.onRefreshComplete();
                    }
                });
    }
}
