/*
 * Shows a paged list of the user's consignment orders as seller, and opens an order screen chosen
 * by each order's status. onCreateView inflates the layout, and initUI wires a pull-from-end list
 * and then loads the first page through getSaledOrder. Each pull and each toRefreshNewData call
 * also go through getSaledOrder. page, dataList and adapter are shared across these calls: a
 * successful response advances page and appends to dataList, which the adapter shows directly.
 * toRefreshNewData resets page to 1 and empties the list before loading again.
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
 * 代销
 * 
 */

public class YMPSaledFragment extends BaseFragment {

	private View parentView;
	private PullToRefreshListView listView;
	private MyResellAdapter adapter;
	/**
	 * Next page number to request. It starts at 1 and advances only after a response with status
	 * 0, so a failed page is asked for again on the next pull.
	 */
	private int page = 1;

	/**
	 * The same list object the adapter displays, so it is changed in place (addAll, clear) rather
	 * than replaced; it stays null until the first successful response.
	 */
	private List<YMPShopEntity> dataList;
	/**
	 * Placeholder image shown when the first load reports status 2 and no data has loaded yet.
	 */
	private ImageView defaultIV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.frament_ymp_saled, null);

		// initUI needs parentView to be set already, since it looks up every view inside it.
		initUI();
		return parentView;
	}

	private void initUI() {
		defaultIV = (ImageView) parentView.findViewById(R.id.ymp_done_default);

		listView = (PullToRefreshListView) parentView
				.findViewById(R.id.ymp_saled_lv);
		// Only pulling past the end of the list triggers a refresh, and that fetches the next
		// page, so scrolling down loads more.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getSaledOrder();
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The code treats list position 1 as the first entry of dataList, hence the shift
				// by one.
				YMPShopEntity ympShopEntity = dataList.get(position - 1);
				if (ympShopEntity != null) {
					Intent i = null;

					int status = ympShopEntity.getStatus();

					// Each handled status opens a different screen with the order number and type
					// "seller". Statuses 5 and 6 share OrderHandleActivity and are told apart by
					// the "status" extra, and 8 and 9 both open the closed-order screen. Any other
					// value, such as 7, leaves i null, so nothing starts.
					switch (status) {
					case 1:
						i = new Intent(getActivity(),
								OrderPayingActivity.class); // 查看代付款的订单
						i.putExtra("order_no", ympShopEntity.getOrder_no());
						i.putExtra("type", "seller");
						break;
					case 2:
						i = new Intent(getActivity(),
								OrderTransportingActivity.class); // 已付款的订单，准备交易
						i.putExtra("order_no", ympShopEntity.getOrder_no());
						i.putExtra("type", "seller");
						break;
					case 3:
						i = new Intent(getActivity(),
								OrderTransportedActivity.class);
						i.putExtra("order_no", ympShopEntity.getOrder_no());
						i.putExtra("type", "seller");
						break;
					case 4:
						i = new Intent(getActivity(), OrderPayedActivity.class);
						i.putExtra("order_no", ympShopEntity.getOrder_no());
						i.putExtra("type", "seller");
						break;
					case 5: // 申请退款，等待仲裁官审核
						i = new Intent(getActivity(),
								OrderHandleActivity.class);
						i.putExtra("order_no", ympShopEntity.getOrder_no());
						i.putExtra("type", "seller");
						i.putExtra("status", "5");

						break;
					case 6:
						i = new Intent(getActivity(),
								OrderHandleActivity.class);
						i.putExtra("order_no", ympShopEntity.getOrder_no());
						i.putExtra("type", "seller");
						i.putExtra("status", "6");
						break;
					case 8:
						i = new Intent(getActivity(), OrderclosedActivity.class);
						i.putExtra("order_no", ympShopEntity.getOrder_no()); // 已关闭订单
						i.putExtra("type", "seller");
						break;
					case 9:
						i = new Intent(getActivity(), OrderclosedActivity.class);
						i.putExtra("order_no", ympShopEntity.getOrder_no());
						i.putExtra("type", "seller");
						break;
					default:
						break;
					}

					if (i != null) {
						startActivity(i);
					}
				}

			}
		});
		// When the fragment's view is rebuilt, the adapter from an earlier load is put back on the
		// new list view; the call that follows then fetches the next page and appends it.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		getSaledOrder();
	}

	/**
	 * 更新刷新
	 */
	public void toRefreshNewData() {
		// Emptying the existing list in place and notifying the adapter clears the screen at once,
		// before the reload returns. For example, after pages 1 and 2 have loaded page is 3, and
		// this puts it back to 1.
		page = 1;
		if (dataList != null) {
			dataList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		getSaledOrder();
	}

	private void getSaledOrder() {
		HttpUtils.getYMPSaledOrder(page + "", Util.readId(getActivity()),
				new ICallbackResult() {

					@Override
					public void success(String result) {
						// Stops the pull animation first, so it ends whatever the response holds.
						listView.onRefreshComplete();
						Gson gson = new Gson();
						YMPShopWrapperEntity wrapperEntity = gson.fromJson(
								result, YMPShopWrapperEntity.class);

						if (wrapperEntity.getStatus() == 0) {

							defaultIV.setVisibility(View.GONE);
							page++;

							List<YMPShopEntity> data = wrapperEntity.getData();

							// The first page's list becomes dataList itself and is handed to the
							// adapter below; later pages are appended to it.
							if (dataList == null) {
								dataList = data;
							} else {
								dataList.addAll(data);
							}

							if (adapter == null) {
								adapter = new MyResellAdapter(getActivity(),
										dataList, parentView, 2);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} else if (dataList == null
								&& wrapperEntity.getStatus() == 2) {
							// The placeholder appears only when status is 2 and no response has
							// succeeded yet. Once dataList exists, even if toRefreshNewData has
							// emptied it, status 2 goes to the toast branch instead.
							defaultIV.setVisibility(View.VISIBLE);

						} else {
							Util.showToast(getActivity(),
									wrapperEntity.getInfo());
						}
					}

					@Override
					public void fail(String error) {
						// On a failed request only the pull animation is stopped; page and the
						// list stay as they were.
						listView.onRefreshComplete();
					}
				});
	}
}
