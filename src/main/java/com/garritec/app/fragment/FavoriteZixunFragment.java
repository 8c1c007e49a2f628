/*
 * Shows the user's liked information items as a list that grows one page at a time from
 * HttpUtils.myLikeZixun, fetching the next page when the list is pulled past its bottom. Each
 * status-0 response advances page and appends to dataList, which the adapter shares. Tapping a row
 * opens one of three detail screens chosen by the item's type. A result code 3 coming back removes
 * the tapped row.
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
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garritec.app.R;
import com.garritec.app.activity.ZiXunArticleInfoActivity;
import com.garritec.app.activity.ZiXunInfoActivity;
import com.garritec.app.activity.ZiXunVideoInfoActivity;
import com.garritec.app.adapter.MyLikeAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.ProductEntity;
import com.garritec.app.entity.Wrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;

import java.util.List;

public class FavoriteZixunFragment extends BaseFragment {
	private View parentView;
	private PullToRefreshListView listView;
	private ImageView defaultIV;
	/**
	 * Next page to request, starting at 1; it only advances on a status-0 response, so a failed
	 * request is retried with the same page.
	 */
	private int page = 1;
	private MyLikeAdapter adapter;
	/**
	 * Null until the first status-0 response; afterwards it is the list object the adapter
	 * displays, so changes here show after notifyDataSetChanged.
	 */
	private List<ProductEntity> dataList;
	/**
	 * Given to the adapter; any message it receives makes the empty-state image visible.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			defaultIV.setVisibility(View.VISIBLE);
		};
	};
	/**
	 * dataList index of the last tapped row, used by onActivityResult to remove it; -1 before any
	 * tap.
	 */
	private int currentPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.frament_like_favirate, null);
		initUI();
		return parentView;
	}

	private void initUI() {
		defaultIV = (ImageView) parentView.findViewById(R.id.ymp_done_default);
		listView = (PullToRefreshListView) parentView
				.findViewById(R.id.ymp_done_lv);
		// Pulling past the last row is the only refresh gesture, and it always loads the following
		// page.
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
				// List positions are one above dataList indices, so position 1 is dataList index
				// 0.
				currentPosition = position - 1;
				ProductEntity product = dataList.get(position - 1);
				Intent intent = null;
				// Type 0, 1 and 2 each pick a different detail screen; any other type leaves
				// intent null and the tap does nothing.
				if (product.getType() == 0) {
					intent = new Intent(getActivity(), ZiXunInfoActivity.class);
				} else if (product.getType() == 1) {
					intent = new Intent(getActivity(),
							ZiXunArticleInfoActivity.class);
				} else if (product.getType() == 2) {
					intent = new Intent(getActivity(),
							ZiXunVideoInfoActivity.class);
				}
				if (intent != null) {
					// The detail screen receives the item's info_id under the key "value" and
					// reports back using request code 3.
					intent.putExtra("value", product.getInfo_id());
					startActivityForResult(intent, 3);
				}
			}
		});
		getDoneOrder();
	}

	private void getDoneOrder() {
		HttpUtils.myLikeZixun(String.valueOf(page), Util.readId(getActivity()),
				new ICallbackResult() {

					@Override
					public void success(String result) {
						// The refresh indicator is stopped first, so it ends whatever status comes
						// back.
						listView.onRefreshComplete();
						Wrapper w = new Gson().fromJson(result, Wrapper.class);
						// Status 0 carries data; status 2 before anything has loaded shows the
						// empty image; other statuses show the server's info as a toast.
						if (w.getStatus() == 0) {
							defaultIV.setVisibility(View.GONE);
							page++;
							List<ProductEntity> data = w.getData();
							// The first page's list becomes dataList and later pages are appended
							// to it, e.g. 10 rows plus 5 more gives 15 rows with page now 3.
							if (dataList == null) {
								dataList = data;
								if (data.size() == 0) {
									defaultIV.setVisibility(View.VISIBLE);
									defaultIV
											.setImageResource(R.drawable.no_collect);
								}
							} else {
								dataList.addAll(data);
							}
							// The adapter is built once with mode value 2 around dataList; later
							// pages only notify it.
							if (adapter == null) {
								adapter = new MyLikeAdapter(getActivity(),
										dataList, 2, handler);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							// The empty-state image follows the adapter count after every load.
							if (adapter.getCount() == 0) {
								defaultIV.setVisibility(View.VISIBLE);
							} else {
								defaultIV.setVisibility(View.GONE);
							}
						} else if (dataList == null && w.getStatus() == 2) {
							defaultIV.setVisibility(View.VISIBLE);
							defaultIV.setImageResource(R.drawable.no_collect);
						} else {
							Util.showToast(getActivity(), w.getInfo());
						}
					}

					@Override
					public void fail(String error) {
						// Only the refresh indicator is reset; page stays put, so the next pull
						// retries.
						listView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 3 for request 3 drops the tapped entry and shows the empty image once the
		// list is empty.
		if (requestCode == 3 && resultCode == 3) {
			dataList.remove(currentPosition);
			adapter.notifyDataSetChanged();
			if (adapter.getCount() == 0) {
				defaultIV.setVisibility(View.VISIBLE);
			}
		}
	}
}
