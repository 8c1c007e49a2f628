/*
 * Shows a paged list of comment entries from HttpUtils.getMyconments for the stored user id. Each
 * pull past the list's end loads the next page. onCreateView inflates the layout and initUI wires
 * the pull and click listeners, then starts the first request. A status-0 response appends its
 * rows to dataList, which the adapter holds directly. Tapping a row opens YMPInfoActivity for that
 * entry's resell id.
 */
package com.garritec.app.fragment;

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
import com.garritec.app.adapter.RecevierCommentListAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.CommentEntity;
import com.garritec.app.entity.CommentWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;

import java.util.ArrayList;

public class MyCommentFragment extends BaseFragment {
	private View parentView;
	private PullToRefreshListView listView;
	private ArrayList<CommentEntity> dataList;
	private RecevierCommentListAdapter adapter;
	private ImageView defaultIV;
	/**
	 * Next page to request. It starts at 1 and is incremented only after a status-0 response, so a
	 * rejected or failed request is retried with the same page on the next pull.
	 */
	private int page = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.frament_ymp_done, null);
		initUI();
		return parentView;
	}

	private void initUI() {
		defaultIV = (ImageView)parentView.findViewById(R.id.ymp_done_default);
		listView =(PullToRefreshListView)parentView.findViewById(R.id.ymp_done_lv);
		// With PULL_FROM_END, only pulling past the bottom fires onRefresh, which loads the next
		// page instead of reloading.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getMyComments();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one higher than dataList indices, so tapping position 1 reads
				// index 0.
				CommentEntity mCommentEntity = dataList.get(position - 1);
				YMPInfoActivity.entryActivity(getActivity(), mCommentEntity.getResell_id(),true);
			}
		});
		// Fields outlive the view, so an adapter from an earlier onCreateView is attached to the
		// new list before more data is requested.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		getMyComments();
	}
	private void getMyComments(){
		HttpUtils.getMyconments(Util.readId(getActivity()),page, new ICallbackResult() {

			@Override
			public void success(String result) {
				// The pull indicator is stopped first, so it ends on every response, including a
				// non-zero status.
				listView.onRefreshComplete();
				CommentWrapper commentWrapper = new Gson().fromJson(result,
						CommentWrapper.class);
				if (commentWrapper.getStatus() ==0) {
					defaultIV.setVisibility(View.GONE);
					page++;
					ArrayList<CommentEntity> mDataList = commentWrapper
							.getData();
					// The first page's list becomes dataList itself, and the adapter is built on
					// it, so later addAll calls only need notifyDataSetChanged.
					if (dataList == null) {
						dataList = mDataList;
					} else {
						dataList.addAll(mDataList);
					}
					if (adapter == null) {
						adapter = new RecevierCommentListAdapter(getActivity(),
								dataList, 0);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

				} else {
					// Status 2 before anything has loaded shows the placeholder image. Any other
					// non-zero status, or status 2 once rows exist, shows the server's info text
					// as a toast.
					if (dataList == null && commentWrapper.getStatus() == 2) {
						defaultIV.setVisibility(View.VISIBLE);
					}else{							
						Util.showToast(getActivity(), commentWrapper.getInfo());
					}
				}
			}

			@Override
			public void fail(String error) {
				// On failure only the indicator is reset, and page and dataList stay as they were.
				listView.onRefreshComplete();
			}
		});
	}
}
