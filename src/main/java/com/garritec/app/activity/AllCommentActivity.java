/*
 * Shows a product's comments in a pull-to-refresh list and loads them from the server one page at
 * a time. entryActivity passes the product id as the "id" extra. initViews reads that id, connects
 * pull gestures to the page counter and fetches page 1. getAllComment sends the current index. On
 * success it parses the JSON, then replaces or extends commentList and rebuilds the adapter. On
 * failure it rolls the index back.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garritec.app.R;
import com.garritec.app.adapter.AllCommentAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.CommentEntity;
import com.garritec.app.entity.CommentWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;

import java.util.ArrayList;

/**
 * 查看所有评论
 * */
public class AllCommentActivity extends BaseActivity implements View.OnClickListener {

	private View back;
	private TextView commentCount;
	private PullToRefreshListView prListView;
	private AllCommentAdapter adapter;
	private String productId;
	/**
	 * Page number sent to the server, starting at 1.
	 */
	private int index = 1;
	private ArrayList<CommentEntity> commentList;

	public static void entryActivity(Activity activity, String id) {
		Intent intent = new Intent(activity, AllCommentActivity.class);
		intent.putExtra("id", id);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomment);
		initViews();
	}

	private void initViews() {
		back = findViewById(R.id.comment_back);
		back.setOnClickListener(this);
		// Expects the intent to carry the "id" extra that entryActivity puts there.
		productId = getIntent().getExtras().getString("id");
		commentCount = (TextView) findViewById(R.id.comment_count);
		prListView = (PullToRefreshListView) findViewById(R.id.comment_ListView);

		// BOTH lets a pull down reload page 1 and a pull up fetch the next page.
		prListView.setMode(PullToRefreshBase.Mode.BOTH);
		prListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					index = 1;
					getAllComment();
				} else if (refreshView.isFooterShown()) {
					// Advances the page before the request, so a pull up while on page 2 asks for
					// page 3.
					index++;
					getAllComment();
				}
			}
		});
		getAllComment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back:
			finish();
			break;
		default:
			break;
		}

	}

	private void getAllComment() {
		LoadingDialog.showDialog(this);
		HttpUtils.getProductComment(productId, index + "",
				new ICallbackResult() {

					@Override
					public void success(String result) {
						LoadingDialog.disDialog();
						CommentWrapper commentWrapper = new Gson().fromJson(
								result, CommentWrapper.class);
						// Status 0 counts as success. Any other status shows the server's info
						// text instead.
						if (commentWrapper.getStatus() == 0) {
							// Page 1 replaces the list; later pages are appended to it,
							// so the count shows all loaded comments.
							if (index == 1 || commentList == null) {
								commentList = commentWrapper.getData();
							} else {
								commentList.addAll(commentWrapper.getData());
							}
							commentCount.setText(commentList.size()
									+ "\t 条评论");
							// A new adapter is built around the current list after each successful
							// load.
							adapter = new AllCommentAdapter(
									getApplicationContext(), commentList);
							prListView.setAdapter(adapter);
						} else {
							Util.showToast(getApplicationContext(),
									commentWrapper.getInfo());
						}
						// Ends the refresh animation whether or not the status was 0.
						prListView.onRefreshComplete();
					}

					@Override
					public void fail(String result) {
						LoadingDialog.disDialog();
						prListView.onRefreshComplete();
						// Undoes the pull-up increment so the next pull up asks for the same page
						// again, e.g. a failed page 3 leaves index at 2. Page 1 never goes below
						// 1.
						if (index > 1) {
							index = index - 1;
						}
						Util.showToast(getApplicationContext(), result);
					}
				});
	}
}
