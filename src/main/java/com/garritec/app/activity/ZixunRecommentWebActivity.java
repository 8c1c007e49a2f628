/*
 * Shows a product's purchase page inside a WebView, under a title bar with back and close
 * controls. onCreate reads "title" and "id" from the intent extras and configures the WebView.
 * getProductInfo then fetches the product and loads its buy URL through HttpUtils.toWeb, together
 * with the stored user id. Page start and finish events show and hide the progress bar. The back
 * control and the Back key walk the WebView history before leaving the activity.
 */
package com.garritec.app.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritec.app.R;
import com.garritec.app.callback.ICallbackResult;
import com.garritec.app.entity.ProductInfoWrapper;
import com.garritec.app.http.HttpUtils;
import com.garritec.app.utils.Util;
import com.garritec.app.view.AlwaysMarqueeTextView;
import com.garritec.app.view.LoadingDialog;

public class ZixunRecommentWebActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private ProgressBar progressBar;
	private View back;
	private TextView closeTV;
	private AlwaysMarqueeTextView titleTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oldweb);
		progressBar = (ProgressBar) findViewById(R.id.oldWeb_progress);
		titleTV = (AlwaysMarqueeTextView) findViewById(R.id.oldWeb_title);
		titleTV.setFocusable(true);
		titleTV.setText(getIntent().getExtras().getString("title"));
		back = (RelativeLayout) findViewById(R.id.oldWeb_back);
		back.setOnClickListener(this);
		closeTV = (TextView) findViewById(R.id.oldWeb_left);
		closeTV.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.oldWebView);
		webView.setWebChromeClient(new WebChromeClient());

		setWebViewSettings();

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.INVISIBLE);
			}

			// Returning true after loadUrl keeps each link navigation inside this WebView instead
			// of handing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Activity.setProgress takes 0 to 10000 while newProgress runs 0 to 100, so 45
				// percent becomes 4500.
				setProgress(newProgress * 100);
			}
		});
		getProductInfo(getIntent().getExtras().getString("id"));
	}

	private void getProductInfo(String id) {
		LoadingDialog.showDialog(this);
		HttpUtils.getProudctInfo(id, Util.readId(getApplicationContext()), new ICallbackResult() {
			
			@Override
			public void success(String result) {
				LoadingDialog.disDialog();
				ProductInfoWrapper wrapper = new Gson().fromJson(result, ProductInfoWrapper.class);
				// A non-zero status shows the server's info text and leaves the WebView without a
				// page.
				if (wrapper.getStatus() == 0) {
					webView.loadUrl(HttpUtils.toWeb(wrapper.getData().getBuy_url(), Util.readId(getApplicationContext())));
				}else {
					Util.showToast(getApplicationContext(), wrapper.getInfo());
				}
			}
			
			@Override
			public void fail(String error) {
				LoadingDialog.disDialog();
				Util.showToast(getApplicationContext(), error);
			}
		});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key steps back through page history while history exists. The close
		// label appears once the user has gone back, giving a direct exit.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			closeTV.setVisibility(View.VISIBLE);
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void setWebViewSettings() {

		// JavaScript, DOM storage, database and app cache are enabled so the remote page's scripts
		// and storage work. Wide viewport with overview mode scales the page to the screen width.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
	}


	@Override
	public void onClick(View v) {
		// The close label always exits. The back control acts like the Back key in onKeyDown: it
		// goes back in history when possible and otherwise finishes.
		if (v.getId()==R.id.oldWeb_left) {
			finish();
		}else {
			if (webView.canGoBack()) {
				closeTV.setVisibility(View.VISIBLE);
				webView.goBack();
			}else {
				finish();
			}
		}
	}
}
