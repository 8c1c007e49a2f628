/*
 * Shows a web page given by the "url" extra under a title bar, with two script bridges exposed to
 * the page under the names "android" and "app". Link taps are routed by shouldOverrideUrlLoading:
 * one resell path opens a native screen or sends a broadcast, links on the starting page's host
 * stay in the WebView, and all others go to an external app. The top-left button or the first
 * key-up of a press closes the screen.
 */
package com.garritec.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.entity.JSEntity;
import com.garritec.app.utils.Util;

@SuppressLint("SetJavaScriptEnabled")
public class BannerInfoActivity extends BaseActivity {



    RelativeLayout zixun_topleft;
    ImageView zixun_topright;
    private TextView titleLabel;
    ImageView zixun_product_img;
    ImageView zixun_images;
    ImageView zixun_upImg;
    RelativeLayout zx_chat_lay;
    RelativeLayout zx_info_topright;
    RelativeLayout zx_info_sendlay;
    ImageView frag1_info_loveImg;
    private WebView webView;
    String title;
    String url;
    /**
     * Both extras are read back in onCreate before init, which uses them for the title and the
     * first load.
     */
    public static void entryActivity(Activity context, String url, String title) {
        Intent intent = new Intent(context, BannerInfoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bannerinfo);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // init must run before setContent and the interface setup below, since it assigns the
        // views and the WebView they use.
        init();
        setContent();
        webView.addJavascriptInterface(new JavaScriptIntent(), "android");
        webView.setWebChromeClient(new WebChromeClient());
    }

    public void init() {
        titleLabel = (TextView)findViewById(R.id.zixun_topcenter);
        // A null or empty title falls back to the default label text.
        if(title != null && !title.equals("")){
            titleLabel.setText(title);
        }else {
            titleLabel.setText("详情");
        }
        zixun_topleft = (RelativeLayout) findViewById(R.id.zixun_topleft);
        zixun_topright = (ImageView) findViewById(R.id.zixun_topright);
        zixun_product_img = (ImageView) findViewById(R.id.zixun_product_img);
        zixun_images = (ImageView)findViewById(R.id.zixun_images);
        zixun_upImg = (ImageView) findViewById(R.id.zixun_upImg);
        zx_chat_lay = (RelativeLayout) findViewById(R.id.zx_chat_lay);

        zx_info_topright = (RelativeLayout) findViewById(R.id.zx_info_topright);
        zx_info_topright.setVisibility(View.GONE);
        zx_info_sendlay = (RelativeLayout) findViewById(R.id.zx_info_sendlay);
        webView = (WebView) findViewById(R.id.webView);
        setWebViewSettings();
        webView.loadUrl(url);
        webView.addJavascriptInterface(new JSEntity(this), "app");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching is on the end of the whole link, so a query string or trailing slash
                // after this path makes it fall through to the host check.
                if (url.endsWith("userresell/add_resell")) {

                    if(Util.isLogin(BannerInfoActivity.this)){
                        AddYMPActivity.entryActivity(BannerInfoActivity.this);
                    }else{
                        sendBroadcast(new Intent("com.garritec.app.skip_item_action"));
                    }
                    // The screen closes in both branches, whether the native page opened or the
                    // broadcast was sent.
                    finish();
                } else if (isSameHost(url)) {
                    // Same-host links load inside this WebView, where the script bridges stay
                    // attached.
                    view.loadUrl(url);
                } else {
                    try {
                        // Other hosts are handed to the system; if nothing handles the link it is
                        // dropped silently.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no app can open this link
                    }
                }

                // Returning true in every branch means the WebView never loads a tapped link by
                // itself; each branch above decides.
                return true;
            }

        });

    }

    /**
     * Compares against the host of the starting url, not the current page; hosts differing only in
     * letter case count as equal, and a missing host on either side gives false.
     */
    private boolean isSameHost(String link) {
        if (url == null || link == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(link).getHost());
    }

    public void setContent(){
        zixun_topleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first key-up of a press, with repeat count zero, finishes the screen with
        // RESULT_OK; false is returned for every key.
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            setResult(RESULT_OK);
            finish();
        }
        return false;
    }

    private void setWebViewSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

    }

    public class JavaScriptIntent {

        /**
         * Reachable from page script through the "android" name; a logged-in user gets
         * AddYMPActivity with num set to 2, others only a toast.
         */
        @JavascriptInterface
        public void runAndroidMethod() {

            if (Util.isLogin(getApplicationContext())) {
                Intent intent = new Intent(BannerInfoActivity.this, AddYMPActivity.class);
                intent.putExtra("num", 2);
                startActivity(intent);

            } else {
                Util.showToast(getApplicationContext(), "请先登录");
            }
        }
    }
}
