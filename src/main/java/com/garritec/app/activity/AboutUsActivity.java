/*
 * Shows an about screen with the installed version and rows for going back, rating the app in a
 * market app, sending feedback and checking for updates. The update check shows a loading dialog
 * and calls HttpUtils.getVresion. It parses the JSON reply with Gson into VersionWrapper and
 * compares the server version with QHaoApplication.versionName through Util.compareVersion. If the
 * server version is newer, it asks the user before LoadAPK.downLoadFile runs on a new background
 * thread.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.application.QHaoApplication;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.VersionWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.http.LoadAPK;
import com.garritec.app.utils.Util;
import com.garritec.app.view.AlertButtonDialog;
import com.garritec.app.view.LoadingDialog;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private TextView hintVersion;
	private RelativeLayout back, updateVersion, grade, feedBack;

	private String version;

	/**
	 * Starts this screen from the given activity; no extras are needed.
	 */
	public static void entryActivity(Activity context) {
		Intent intent = new Intent(context, AboutUsActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initUI();
	}

	private void initUI() {
		back = (RelativeLayout) findViewById(R.id.aboutUsBack);
		back.setOnClickListener(this);
		feedBack = (RelativeLayout) findViewById(R.id.feedBack);
		feedBack.setOnClickListener(this);
		grade = (RelativeLayout) findViewById(R.id.grade);
		grade.setOnClickListener(this);
		updateVersion = (RelativeLayout) findViewById(R.id.updateVersion);
		updateVersion.setOnClickListener(this);
		hintVersion = (TextView) findViewById(R.id.hintVersion);
		hintVersion
		.setText("当前版本 v" + QHaoApplication.versionName);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.aboutUsBack:
			finish();
			break;
		case R.id.grade:
			// The market: scheme only opens when a store app is installed; without one,
			// startActivity throws ActivityNotFoundException, which is caught and only logged, so
			// the tap does nothing visible.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.updateVersion:
			LoadingDialog.showDialog(this);
			HttpUtils.getVresion(new ICallbackResult() {

				@Override
				public void success(String result) {
					// The dialog is dismissed first in both success and fail, so it never stays up
					// after a reply.
					LoadingDialog.disDialog();
					final VersionWrapper wrapper = new Gson().fromJson(result,
							VersionWrapper.class);
					// Status 0 means the version data is usable; any other status shows the
					// server's info text as a toast instead.
					if (wrapper.getStatus() == 0) {
						version = wrapper.getData().getNo();
						String currV=QHaoApplication.versionName;
						int compareTo = Util.compareVersion(version, currV);
						// Zero or below means the installed version is the same or newer, so only
						// a toast is shown and no dialog opens.
						if(compareTo <= 0){
							Util.showToast(getApplicationContext(), "已经是最新版本");
						}else {
							new AlertButtonDialog(AboutUsActivity.this).builder()
							.setMsg("最新版本为"+version.trim()+",是否更新?")
							.setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
								}
							})
							.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Util.showToast(getApplicationContext(), "正在下载...");
									// The download runs on its own thread to keep network work off
									// the UI thread; wrapper is final so these anonymous classes
									// can read it.
									new Thread() {
										public void run() {
											LoadAPK.downLoadFile(
													wrapper.getData().getApk_url(),
													AboutUsActivity.this);
										};
									}.start();
								}
							})
							.show();
						}
						
					} else {
						Util.showToast(getApplicationContext(),
								wrapper.getInfo());
					}
				}

				@Override
				public void fail(String error) {
					LoadingDialog.disDialog();
					Util.showToast(getApplicationContext(), error);
				}
			});
			break;
		case R.id.feedBack:
			FeedBackActivity.entryActivity(this);
			break;
		default:
			break;
		}

	}
}
