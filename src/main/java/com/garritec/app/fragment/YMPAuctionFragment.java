/*
 * Lists auction orders for the stored user id inside a pull-to-refresh scroll view, with the rows
 * in a MesureListView. onCreateView keeps one rootView and runs initUI only on the first call.
 * getAuctionOrderList requests the current page: a page-1 result replaces the rows, later pages
 * append, and page advances after every status-0 reply. The adapter is given handler, whose
 * message 0 shows the empty state and whose message 1 reloads from page 1 via toRefreshNewData.
 * Tapping a row opens a screen chosen by the order's status.
 */
package com.garritec.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garritec.app.R;
import com.garritec.app.activity.AuctionAddOrderActivity;
import com.garritec.app.activity.AuctionOrderInfoActivity;
import com.garritec.app.adapter.AuctionOrderAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.AuctionOrderWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.MesureListView;

import java.util.List;

public class YMPAuctionFragment extends BaseFragment {

    private View rootView;
    private PullToRefreshScrollView refreshView;
    private MesureListView listView;
    private ImageView defalutIV;
    private AuctionOrderAdapter adapter;
    private List<AuctionOrderWrapper.AuctionOrderEntity> dataList;
    /**
     * Page to request next. It is reset to 1 by toRefreshNewData and by handler message 0, and
     * incremented after each status-0 response.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A view returned from onCreateView must not already have a parent. The cached rootView is
        // therefore detached from its previous container before it is returned again.
        if (rootView != null) {
            ViewGroup view = (ViewGroup)rootView.getParent();
            if (view != null) {
                view.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_ymp_auction, null);
            initUI();
        }
        return rootView;
    }

    private void initUI() {
        refreshView = (PullToRefreshScrollView)rootView.findViewById(R.id.ymp_auction_scrollview);
        listView = (MesureListView)rootView.findViewById(R.id.ymp_auction_listview);
        defalutIV = (ImageView)rootView.findViewById(R.id.ymp_auction_default);
        // Pulling from the bottom of the scroll view loads the next page. There is no pull-down
        // reload.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> view) {
                getAuctionOrderList();
            }
        });
        listView.setFocusable(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position indexes dataList directly, because the pull-to-refresh header
                // belongs to the surrounding scroll view, not to this list.
                AuctionOrderWrapper.AuctionOrderEntity entity = dataList.get(position);
                // Status 3 opens AuctionAddOrderActivity. Statuses 0, 1, 2, 4 and 6 open
                // AuctionOrderInfoActivity by order number. Status 5 depends on whether it has an
                // order number, and any other status does nothing.
                switch (entity.getStatus()) {
                    case 0:
                        startActivity(new Intent(getActivity(), AuctionOrderInfoActivity.class)
                        .putExtra("order_no", entity.getOrder_no()));
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), AuctionOrderInfoActivity.class)
                        .putExtra("order_no", entity.getOrder_no()));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), AuctionOrderInfoActivity.class)
                        .putExtra("order_no", entity.getOrder_no()));
                        break;
                    case 3:
                        // The entity itself goes into the intent, so AuctionOrderEntity must be
                        // Serializable or Parcelable for this putExtra call to compile.
                        startActivity(new Intent(getActivity(), AuctionAddOrderActivity.class)
                                .putExtra("product_info", entity)
                                .putExtra("auction_id", entity.getAuction_id()));
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), AuctionOrderInfoActivity.class)
                        .putExtra("order_no", entity.getOrder_no()));
                        break;
                    case 5:
                        String orderno=entity.getOrder_no();
                        // A status-5 entry with a null or empty order number has nothing to open,
                        // so a toast is shown instead.
                        if(orderno==null || orderno.equals("")){
                            Util.showToast(getActivity(), "\u5df2\u8fc7\u671f\u7684\u8ba2\u5355!");
                        }else {
                            startActivity(new Intent(getActivity(), AuctionOrderInfoActivity.class)
                            .putExtra("order_no", entity.getOrder_no()));
                        }
                        break;
                    case 6:
                        startActivity(new Intent(getActivity(), AuctionOrderInfoActivity.class)
                        .putExtra("order_no", entity.getOrder_no()));
                        break;
                }
            }
        });
        getAuctionOrderList();
    }

    /**
     * Resets to page 1 and requests it. The page-1 branch of the response clears dataList before
     * adding, so the rows are replaced, not appended.
     */
    public void toRefreshNewData(){
    	page = 1;
    	getAuctionOrderList();
    }
    private void getAuctionOrderList() {
        HttpUtils.getAuctionOrderList(Util.readId(getActivity()), page, new ICallbackResult() {

            @Override
            public void success(String result) {
                // Ends the pull animation for any response, before parsing.
                refreshView.onRefreshComplete();
                AuctionOrderWrapper wrapper = new Gson().fromJson(result, AuctionOrderWrapper.class);
                // Gson returns null for an empty body. A null result or a non-zero status shows
                // the placeholder but leaves any loaded rows in place.
                if (wrapper != null && wrapper.getStatus() == 0) {
                    defalutIV.setVisibility(View.GONE);
                    List<AuctionOrderWrapper.AuctionOrderEntity> list = wrapper.getData();
                    if (list != null && list.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        // The first non-empty page creates the adapter on dataList itself and
                        // hands it handler, so messages posted to handler reach handleMessage
                        // below.
                        if (dataList == null) {
                            dataList = list;
                            adapter = new AuctionOrderAdapter(getActivity(), dataList, handler);
                            listView.setAdapter(adapter);
                        } else {
                        	// On page 1, for example after toRefreshNewData, old rows are dropped
                        	// so the reply replaces them instead of duplicating them.
                        	if(page == 1){
                        		dataList.clear();
                        	}
                            dataList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                    	// An empty page 1 means there are no orders, and the old rows are
                    	// cleared. An empty later page leaves the loaded rows in place.
                    	if(page == 1){
                    		if (dataList != null) {
                    			dataList.clear();
                    			adapter.notifyDataSetChanged();
                    		}
                    		defalutIV.setVisibility(View.VISIBLE);
                    	}
                    }
                    // Page advances even after an empty page. For example, if page 3 comes back
                    // empty, the next pull asks for page 4.
                    page++;
                } else {
                    defalutIV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void fail(String error) {
                refreshView.onRefreshComplete();
            }
        });
    }

    /**
     * Handler passed only to AuctionOrderAdapter. Message 0 hides the list, shows the placeholder
     * and resets page. Message 1 reloads from page 1. Other values are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                defalutIV.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                // dataList is not cleared here. The next page-1 response clears it when it
                // arrives.
                page = 1;
            }else if(msg.what == 1){
            	toRefreshNewData();
            }
        }
    };
}
