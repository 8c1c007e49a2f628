/*
 * In-app browser screen, started through entryActivity with a URL and a title. The WebView keeps
 * every link inside itself, and a progress bar is shown from page start to page finish. Both the
 * hardware Back key and the on-screen back area step through the page history before closing. Once
 * any history step has been taken, the close label is shown so the user can leave in one tap.
 */
package com.garritec.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.view.AlwaysMarqueeTextView;

/**
 * In-app browser: loads the "url" extra and shows the "title" extra in the bar.
 */
public class OldWebActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private ProgressBar progressBar;
	private TextView closeTV;
	private AlwaysMarqueeTextView titleTV;

	/**
	 * Builds the intent from the calling activity and starts it. onCreate reads the same two
	 * extras back.
	 */
	public static void entryActivity(Activity context, String url, String title) {
		Intent intent = new Intent(context, OldWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oldweb);
		progressBar = (ProgressBar) findViewById(R.id.oldWeb_progress);
		titleTV = (AlwaysMarqueeTextView) findViewById(R.id.oldWeb_title);
		titleTV.setFocusable(true);
		// A missing "title" extra gives null, which leaves the title empty.
		titleTV.setText(getIntent().getStringExtra("title"));
		findViewById(R.id.oldWeb_back).setOnClickListener(this);
		closeTV = (TextView) findViewById(R.id.oldWeb_left);
		closeTV.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.oldWebView);
		setWebViewSettings();
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation stays inside this WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The bar is shown at each page start and hidden in onPageFinished. The chrome
				// client fills in the progress between those two events.
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.INVISIBLE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress is a percentage from 0 to 100.
				progressBar.setProgress(newProgress);
			}
		});
		String url = getIntent().getStringExtra("url");
		// Without a "url" extra the WebView stays blank, and the back and close controls still
		// finish the screen.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first; the close label then offers a direct exit.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			closeTV.setVisibility(View.VISIBLE);
			webView.goBack();
			return true;
		}
		// Other keys, and Back when there is no history, get the default handling, and for Back
		// that finishes the activity.
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebViewSettings() {
		// JavaScript, DOM storage and the database API are enabled for script-driven pages. Wide
		// viewport with overview mode scales pages laid out for a wide screen down to the screen
		// width.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
	}

	@Override
	public void onClick(View v) {
		// oldWeb_left always closes; the back area goes back in history and closes when there is none.
		if (v.getId() == R.id.oldWeb_left) {
			finish();
		} else if (webView.canGoBack()) {
			closeTV.setVisibility(View.VISIBLE);
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, so it releases its resources while the
		// activity still exists.
		webView.destroy();
		super.onDestroy();
	}
}
