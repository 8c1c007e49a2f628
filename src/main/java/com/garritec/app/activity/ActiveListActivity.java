/*
 * Shows an auction activity page: a banner, the current or upcoming round with a countdown in
 * seconds, and a second list holding either next-day rounds or today's remaining and finished
 * rounds. onCreate reads the title extra, wires the clicks and calls getActiveInfomation, which
 * fetches JSON, parses it with Gson and decides which lists and rows are visible.
 * startCountDownTime seeds the shared countDown field and starts the Handler. The Handler ticks
 * once a second and refetches the whole page when the count reaches zero. Sharing fetches its
 * parameters from the server and passes them to Util.shareSDK.
 */
package com.garritec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.adapter.ActiveListAdapter;
import com.garritec.app.adapter.ActiveListItemAdapter;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.ActiveInfoEntity;
import com.garritec.app.entity.ActiveListInfoEntity;
import com.garritec.app.entity.ActiveListTypeInfo;
import com.garritec.app.entity.ActiveListWrapper;
import com.garritec.app.entity.ShareParamsWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.LoadingDialog;
import com.garritec.app.view.MesureListView;

import java.util.ArrayList;
import java.util.List;

public class ActiveListActivity extends BaseActivity implements View.OnClickListener {

	private TextView activeTitleTV, timeTV, countDonwTV;// 标题，活动开始时间
	private ImageView bannerIV;// 活动头图
	private MesureListView nowlistView, nextListView;
	private LinearLayout startTimeLL;
	private List<ActiveListTypeInfo> activeListTypeInfos;
	/**
	 * Entries bound to nowlistView; the item click reads from this list by position, so it is
	 * always replaced together with that list's adapter.
	 */
	private List<ActiveInfoEntity> activeNowDatas;
	private String activeTitle = "";
	/**
	 * Seconds left in the running countdown, shared by startCountDownTime and the handler, which
	 * lowers it by one per tick.
	 */
	private int countDown;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activelist);
		activeTitleTV = (TextView) findViewById(R.id.activelist_title);
		timeTV = (TextView) findViewById(R.id.activelist_now_times);
		bannerIV = (ImageView) findViewById(R.id.activelist_banner);
		// The caller must supply the "active_title" extra, since equals is called on it; an empty
		// title keeps the layout's default text.
		activeTitle = getIntent().getExtras().getString("active_title");
		if (!activeTitle.equals("")) {
			activeTitleTV.setText(activeTitle);
		}
		nowlistView = (MesureListView) findViewById(R.id.activelist_now_products1);
		nextListView = (MesureListView) findViewById(R.id.activelist_now_products2);
		startTimeLL = (LinearLayout) findViewById(R.id.activelist_now_times_lable);
		countDonwTV = (TextView) findViewById(R.id.activelist_now_count_times);
		nowlistView.setFocusable(false);
		nextListView.setFocusable(false);
		findViewById(R.id.activelist_back).setOnClickListener(this);
		findViewById(R.id.activelist_rule).setOnClickListener(this);
		findViewById(R.id.activelist_share).setOnClickListener(this);
		findViewById(R.id.activelist_title_share).setOnClickListener(this);
		nowlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Skips clicks that come before a fetch has filled activeNowDatas.
				if (activeNowDatas != null && activeNowDatas.size() > 0) {
					ActiveInfoEntity entity = activeNowDatas.get(position);
					startActivity(new Intent(ActiveListActivity.this, ActiveInfoActivity.class)
					.putExtra("active_id", entity.getId())
					.putExtra("title", activeTitle));
				}
			}
		});
		getActiveInfomation();
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks, so the handler neither updates views nor refetches after
		// the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * What 0 ticks an ongoing round's countdown, whose text ends with "end", and what 1 ticks an
	 * upcoming round's countdown, whose text ends with "start". Each tick shows the time, then
	 * either schedules the next tick one second later or, at zero, refetches the page, which
	 * starts a countdown for the new state.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {// 倒计时
				countDonwTV.setText(String.valueOf(countDown2Time(countDown))
						+ " 结束");
				// At zero the text shows "剩 00 分 00 秒" once more before the refetch replaces the
				// page.
				if (countDown > 0) {
					countDown--;
					handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					getActiveInfomation();
				}
			} else if (msg.what == 1) {// 预出价倒计时
				countDonwTV.setText(String.valueOf(countDown2Time(countDown))
						+ " 开始");
				if (countDown > 0) {
					countDown--;
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					getActiveInfomation();
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activelist_back:
			finish();
			break;
		case R.id.activelist_rule:
			startActivity(new Intent(ActiveListActivity.this,
					ActiveRuleActivity.class));
			break;
		case R.id.activelist_share:
			getShareParams();
			break;
		case R.id.activelist_title_share:
			getShareParams();
			break;
		}
	}

	/**
	 * Shares only when the reply parses and has status 0; a failed request is silently ignored.
	 */
	private void getShareParams() {
		HttpUtils.getShareParams(Util.readId(this), new ICallbackResult() {

			@Override
			public void success(String result) {
				ShareParamsWrapper shareParamsWrapper = new Gson().fromJson(
						result, ShareParamsWrapper.class);
				if (shareParamsWrapper != null
						&& shareParamsWrapper.getStatus() == 0) {
					ShareParamsWrapper.ShareParamsEntity paramsEntity = shareParamsWrapper
							.getData();
					Util.shareSDK(ActiveListActivity.this,
							paramsEntity.getUrl(), paramsEntity.getTitle(),
							paramsEntity.getContent(), paramsEntity.getImg());
				}
			}
			
			@Override
			public void fail(String error) {
				
			}
		});
	}

	/**
	 * 计算剩余时间
	 */
	private String countDown2Time(int countDown) {
		// For 3725 seconds: hour = 1, minute = 62 - 60 = 2, second = 5, giving "剩 01 时 02 分 05 秒";
		// the hour part is left out when less than one hour remains.
		int minute = countDown / 60;
		int hour = countDown / 3600;
		int second = countDown % 60;
		// countDown / 60 counts total minutes, so the whole hours are subtracted to leave 0 to 59.
		minute = minute - hour * 60;
		String minuteS = getNumberString(minute);
		String secondS = getNumberString(second);
		StringBuilder timebuffer = new StringBuilder("剩 ");
		if (hour > 0) {
			timebuffer.append(getNumberString(hour)).append(" 时 ");
		}
		timebuffer.append(minuteS).append(" 分 ").append(secondS)
				.append(" 秒");
		return timebuffer.toString();
	}

	/**
	 * Pads one-digit values with a leading zero: 7 gives "07", while 12 stays "12". Inputs are
	 * never negative, because countDown starts from Math.abs and only drops while above zero.
	 */
	private String getNumberString(int number) {
		String result = "0";
		if (number < 10) {
			result = result + number;
		} else {
			result = String.valueOf(number);
		}
		return result;
	}

	/**
	 * Runs at creation and again each time a countdown reaches zero; every call shows the loading
	 * dialog and rebuilds the visible lists from scratch.
	 */
	private void getActiveInfomation() {
		LoadingDialog.showDialog(this);
		HttpUtils.getActiveInfomation(new ICallbackResult() {
			@Override
			public void success(String result) {
				ActiveListWrapper activeListWrapper = new Gson().fromJson(
						result, ActiveListWrapper.class);
				if (activeListWrapper != null) {
					// A non-null nextDay takes priority: only the second list is shown, every
					// entry is tagged "prediction", the adapter's last flag is false, and no
					// countdown starts.
					if (activeListWrapper.getData().getNextDay() != null) {
						List<ActiveListInfoEntity.ActiveListInfoData> nextDay = activeListWrapper
								.getData().getNextDay();
						nowlistView.setVisibility(View.GONE);
						startTimeLL.setVisibility(View.GONE);
						nextListView.setVisibility(View.VISIBLE);
						activeListTypeInfos = new ArrayList<ActiveListTypeInfo>();
						for (ActiveListInfoEntity.ActiveListInfoData info : nextDay) {
							ActiveListTypeInfo activeListTypeInfo = new ActiveListTypeInfo();
							activeListTypeInfo.setType("prediction");
							activeListTypeInfo.setData(info);
							activeListTypeInfos.add(activeListTypeInfo);
						}
						nextListView.setAdapter(new ActiveListItemAdapter(
								ActiveListActivity.this, activeListTypeInfos,
								activeTitle, false));
					} else {
						ActiveListInfoEntity currDay = activeListWrapper
								.getData().getCurrDay();
						if (currDay.getDoing() != null) {
							nowlistView.setVisibility(View.VISIBLE);
							startTimeLL.setVisibility(View.VISIBLE);
							startCountDownTime(currDay.getDoing()
									.getCountDown(), 0);
							// The label is beginTime, a dash, endTime, then the auction suffix.
							String times = new StringBuilder().append(
									currDay.getDoing().getBeginTime())
									.append("-").append(
											currDay.getDoing().getEndTime())
									.append("竞拍").toString();
							timeTV.setText(times);
							activeNowDatas = currDay.getDoing().getData();
							nowlistView.setAdapter(new ActiveListAdapter(
									ActiveListActivity.this, activeNowDatas));
						} else if (currDay.getPrediction() != null) {
							nowlistView.setVisibility(View.VISIBLE);
							startTimeLL.setVisibility(View.VISIBLE);
							ActiveListInfoEntity.ActiveListInfoData prediction = currDay
									.getPrediction();
							startCountDownTime(prediction.getCountDown(), 1);
							String times = new StringBuilder().append(
									prediction.getBeginTime()).append("-")
									.append(prediction.getEndTime()).append(
											"竞拍").toString();
							timeTV.setText(times);
							activeNowDatas = prediction.getData();
							nowlistView.setAdapter(new ActiveListAdapter(
									ActiveListActivity.this, activeNowDatas));
						} else {// 如果为null目前没有正在进行的活动
							startTimeLL.setVisibility(View.GONE);
							nowlistView.setVisibility(View.GONE);
						}
						addDoneOrTodoData(currDay);
					}
					ImageLoader.getInstance().displayImage(
							activeListWrapper.getData().getAuctionBanner(),
							bannerIV);
				}
				// Dismissed whether or not the wrapper parsed to a non-null value.
				LoadingDialog.disDialog();
			}

			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
			}
		});
	}

	/**
	 * Math.abs turns a negative count from the server into the same number of positive seconds. A
	 * count of 0 hides the countdown text and sends no tick, so no automatic refetch follows. type
	 * picks the handler message: 0 for ongoing, 1 for upcoming.
	 */
	private void startCountDownTime(int count, int type) {
		countDown = Math.abs(count);
		if (countDown > 0) {
			handler.sendEmptyMessage(type);
			countDonwTV.setVisibility(View.VISIBLE);
		} else {
			countDonwTV.setVisibility(View.GONE);
		}
	}

	private void addDoneOrTodoData(ActiveListInfoEntity currDay) {
		List<ActiveListInfoEntity.ActiveListInfoData> todo = currDay.getTodo();
		List<ActiveListInfoEntity.ActiveListInfoData> done = currDay.getDone();
		activeListTypeInfos = new ArrayList<ActiveListTypeInfo>();
		if (todo != null && todo.size() > 0) {
			for (ActiveListInfoEntity.ActiveListInfoData info : todo) {
				ActiveListTypeInfo activeListTypeInfo = new ActiveListTypeInfo();
				activeListTypeInfo.setType("todo");
				activeListTypeInfo.setData(info);
				activeListTypeInfos.add(activeListTypeInfo);
			}
		}
		if (done != null && done.size() > 0) {
			for (ActiveListInfoEntity.ActiveListInfoData info : done) {
				ActiveListTypeInfo activeListTypeInfo = new ActiveListTypeInfo();
				activeListTypeInfo.setType("done");
				activeListTypeInfo.setData(info);
				activeListTypeInfos.add(activeListTypeInfo);
			}
		}
		if (activeListTypeInfos.size() > 0) {
			nextListView.setVisibility(View.VISIBLE);
			nextListView.setAdapter(new ActiveListItemAdapter(
					ActiveListActivity.this, activeListTypeInfos, activeTitle,
					true));
		}
	}

}
