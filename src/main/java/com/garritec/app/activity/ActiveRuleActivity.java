/*
 * Shows a web page in a WebView under a title bar, either the user agreement or the activity
 * guide. If the boolean extra INTENT_PARARM_RULE is true, the agreement's fixed address loads at
 * once. Otherwise, including when no extras exist, the guide's address is fetched from the server
 * and loaded only when the reply has status 0.
 */
package com.garritec.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.ActiveRuleWrapper;
import com.garritec.app.http.HttpUtils;

/**
 * 活动攻略
 */
public class ActiveRuleActivity extends BaseActivity {

	/**
	 * Boolean extra key; callers set it to true to get the agreement instead of the guide.
	 */
	public static final String INTENT_PARARM_RULE="intent_pararm_rule";//用户协议
	private TextView titleTV;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bannerinfo);
		findViewById(R.id.zixun_topright).setVisibility(View.INVISIBLE);
		findViewById(R.id.zixun_topleft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTV=(TextView) findViewById(R.id.zixun_topcenter);
		webView=(WebView) findViewById(R.id.webView);
		// Settings are applied before any loadUrl call, so the first page already uses them.
		setWebViewSettings();
		if(getIntent()!=null&&getIntent().getExtras()!=null){
			if(getIntent().getExtras().getBoolean(INTENT_PARARM_RULE, false)){//用户协议
				titleTV.setText("用户协议");
				webView.loadUrl("http://m.app.example/passport/agreement");
			}else{//活动攻略
				titleTV.setText("活动攻略");
				getLoadUrl();
			}
		}else{//活动攻略
			titleTV.setText("活动攻略");
			getLoadUrl();
		}
	}
	private void getLoadUrl(){
		// A failed request or a non-zero status leaves the WebView blank with no message to the
		// user.
		HttpUtils.getLoadActiveUrl(new ICallbackResult() {
			@Override
			public void success(String result) {
				final ActiveRuleWrapper activeRuleWrapper=new Gson().fromJson(result, ActiveRuleWrapper.class);
				if(activeRuleWrapper!=null&&activeRuleWrapper.getStatus()==0){
					webView.loadUrl(activeRuleWrapper.getData().getUrl());
				}
			}
			@Override
			public void fail(String error) {
				
			}
		});
	}
	private void setWebViewSettings(){
		// Turns on JavaScript plus DOM storage, database and app cache for the loaded pages.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); 
        webView.getSettings().setDomStorageEnabled(true); 
        webView.getSettings().setDatabaseEnabled(true); 
        webView.getSettings().setAppCacheEnabled(true); 
        //设置画面适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
	}
}
