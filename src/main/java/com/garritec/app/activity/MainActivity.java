/*
 * Runs the main three-tab screen: three fragments declared in the layout are all hidden and only
 * the selected one is shown each time the TabHostView reports a tab change. onCreate must inflate
 * the layout before looking up views and fragments, and it registers a receiver that jumps to tab
 * 2 when SKIP_ITEM_ACTION is broadcast. It then asks the server for the latest version. Both
 * outcomes of the update prompt, and the no-update case, go on to fetch activity info, so the
 * activity dialog appears only after the version step. Back pressed twice within two seconds
 * finishes every activity held in Constants.activity.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.application.QHaoApplication;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.BannerDialogWrapper;
import com.garritec.app.entity.VersionWrapper;
import com.garritec.app.fragment.FragmentNewSecondPage;
import com.garritec.app.fragment.FragmentThreedPage;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.http.LoadAPK;
import com.garritec.app.utils.Constants;
import com.garritec.app.utils.Util;
import com.garritec.app.view.ActiveShowDialog;
import com.garritec.app.view.AlertButtonDialog;
import com.garritec.app.view.TabHostView;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private ImageView addYMP;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private TabHostView hostView;
	String itemName;
	/**
	 * Index 0, 1 and 2 hold fragement_page1, 2 and 3; the casts below require index 1 to be a
	 * FragmentNewSecondPage and index 2 a FragmentThreedPage.
	 */
	public Fragment[] mFragments;

	public Fragment[] getFragments() {
		return mFragments;
	}

	public void findViews() {
		addYMP = (ImageView) findViewById(R.id.addYMP);
		addYMP.setOnClickListener(this);
	}

	/**
	 * Needs setContentView to have run, since both the fragments and the tab host come from the
	 * inflated layout; the screen starts on the first fragment.
	 */
	private void setFragmentIndicator() {
		mFragments = new Fragment[3];
		fragmentManager = getFragmentManager();
		mFragments[0] = fragmentManager.findFragmentById(R.id.fragement_page1);
		mFragments[1] = fragmentManager.findFragmentById(R.id.fragement_page2);
		mFragments[2] = fragmentManager.findFragmentById(R.id.fragement_page3);
		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]);
		fragmentTransaction.show(mFragments[0]).commit();
		hostView = (TabHostView) findViewById(R.id.main_tabhost);
		hostView.setitemChangedListener(new TabHostView.itemChangedListener() {

			@Override
			public void onItemSelectedChanged(int position) {
				// Each change starts a new transaction that hides all three fragments, so exactly
				// one is visible after the commit.
				fragmentTransaction = fragmentManager.beginTransaction()
						.hide(mFragments[0]).hide(mFragments[1])
						.hide(mFragments[2]);
				// Leaving for tab 0 or 2 pauses the second page's video, while tab 1 resumes
				// nothing; an unknown position never commits, so the transaction is dropped and
				// the view is unchanged.
				switch (position) {
				case 0:
					((FragmentNewSecondPage) mFragments[1]).setVideoPause();
					// commitAllowingStateLoss lets a tab switch go through even after the activity
					// state has been saved, instead of throwing.
					fragmentTransaction.show(mFragments[0])
							.commitAllowingStateLoss();
					break;
				case 1:
					fragmentTransaction.show(mFragments[1])
							.commitAllowingStateLoss();
					break;
				case 2:
					((FragmentNewSecondPage) mFragments[1]).setVideoPause();
					fragmentTransaction.show(mFragments[2])
							.commitAllowingStateLoss();
					((FragmentThreedPage) mFragments[2])
							.launchFileWatching();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * True only when tab index 2 is the checked one.
	 */
	public boolean isPersonalChecked() {
		return 2 == hostView.getCheckedIndex();
	}

	public void setPersonerMsg() {
		hostView.setItemBackground(R.drawable.tabhost_my_red);
	}

	@Override
	public void onBackPressed() {
		// The first press sets the exit flag and starts a thread that clears it after 2000 ms; a
		// second press inside that window finishes every activity in Constants.activity.
		if (!exit) {
			exit = true;
			Util.showToast(getApplicationContext(), "再按一次退出程序");
			new Thread() {
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					exit = false;
				};
			}.start();

		} else {
			for (int i = 0; i < Constants.activity.size(); i++) {
				Constants.activity.get(i).finish();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check stops a second unregister, which would throw because the receiver is no
		// longer registered.
		if (changeItemReceiver != null) {
			unregisterReceiver(changeItemReceiver);
			filter = null;
			changeItemReceiver = null;
		}
	}

	private class ChangeItemReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only SKIP_ITEM_ACTION selects tab 2; other actions are ignored.
			if (intent.getAction().equals(SKIP_ITEM_ACTION)) {
				hostView.setCheckedItem(2);
			}
		}

	}

	/**
	 * Finishes the caller, so MainActivity replaces it rather than stacking on it.
	 */
	public static void entryActivity(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onClick(View v) {
		// Without a login the user is switched to tab 2 and shown a toast instead of opening
		// AddYMPActivity.
		if (!Util.isLogin(this)) {
			hostView.setCheckedItem(2);
			Util.showToast(this, "请先登录");
		} else {
			AddYMPActivity.entryActivity(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViews();
		// The receiver is registered after setFragmentIndicator because onReceive uses hostView,
		// which is assigned there.
		setFragmentIndicator();
		QHaoApplication.getInstance().setNotificationManager(this,
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		filter = new IntentFilter(SKIP_ITEM_ACTION);
		changeItemReceiver = new ChangeItemReceiver();
		registerReceiver(changeItemReceiver, filter);
		checkVersion();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		((FragmentNewSecondPage) mFragments[1]).onActivityResult(requestCode,
				resultCode, data);
	}

	private IntentFilter filter;
	private ChangeItemReceiver changeItemReceiver;
	public static final String SKIP_ITEM_ACTION = "com.garritec.app.skip_item_action";

	/**
	 * The reply is parsed with Gson; a null wrapper or a nonzero status ends silently, and a
	 * failure only shows the error, so neither path reaches getActiveInfo. A positive
	 * compareVersion result, with the server version first, brings up the non-cancelable update
	 * prompt.
	 */
	private void checkVersion() {
		HttpUtils.getVresion(new ICallbackResult() {

			@Override
			public void success(String result) {
				final VersionWrapper wrapper = new Gson().fromJson(result,
						VersionWrapper.class);
				if (wrapper == null || wrapper.getStatus() != 0) {
					return;
				}
				String version = wrapper.getData().getNo();
				String currV = QHaoApplication.versionName;
				int compareTo = Util.compareVersion(version, currV);
				if (compareTo > 0) {
					new AlertButtonDialog(MainActivity.this).builder()
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.setMsg("\n\n最新版本为" + version.trim() + ",是否更新?\n\n")
							.setNegativeButton("取消", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									getActiveInfo();
								}
							}).setPositiveButton("确定", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Util.showToast(getApplicationContext(),
											"正在下载...");
									// The download runs on a new thread so the click handler
									// returns at once, and the activity dialog is requested
									// without waiting for it.
									new Thread() {
										@Override
										public void run() {
											LoadAPK.downLoadFile(wrapper
													.getData().getApk_url(),
													MainActivity.this);
										}
									}.start();
									getActiveInfo();
								}
							}).show();
				} else {
					getActiveInfo();
				}
			}

			@Override
			public void fail(String error) {
				Util.showToast(getApplicationContext(), error);

			}
		});
	}

	private void getActiveInfo() {
		HttpUtils.getActiveInfo(new ICallbackResult() {

			@Override
			public void success(String result) {
				final BannerDialogWrapper baseEntity = new Gson().fromJson(
						result, BannerDialogWrapper.class);
				// The dialog is built only when data exists, its string form is non-empty, and
				// Util.isActiveDialogShow accepts the data id converted to a string.
				if (baseEntity != null && baseEntity.getData() != null
						&& !baseEntity.getData().toString().equals("")) {
					if (Util.isActiveDialogShow(MainActivity.this, ""
							+ baseEntity.getData().getId())) {
						ActiveShowDialog activeShowDialog = new ActiveShowDialog(
								MainActivity.this).builder()
								.setCancelable(false)
								.setCanceledOnTouchOutside(false);
						activeShowDialog.setImageClickSkipUrl(baseEntity
								.getData().getUrl());
						activeShowDialog.setImageUrl(baseEntity.getData()
								.getImg_url());
						activeShowDialog.show();
					}
				}
			}

			@Override
			public void fail(String error) {
			}
		});
	}
}
