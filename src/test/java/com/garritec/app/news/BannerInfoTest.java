/*
 * Robolectric tests of BannerInfoActivity, opened by tapping the picture in the promo dialog that
 * MainActivity shows at start. The tests call the JavaScript interface registered as app through
 * its exec methods and drive the WebViewClient's shouldOverrideUrlLoading directly. They check the
 * results as started screens, finished pages, the last shown share and MainActivity's selected
 * tab. A logged-in user and a guest take different paths for REQUIRE_LOGIN and the add_resell
 * link.
 */
package com.garritec.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.AddYMPActivity;
import com.garritec.app.activity.BannerInfoActivity;
import com.garritec.app.activity.MainActivity;
import com.garritec.app.activity.RegistActivity;
import com.garritec.app.entity.JSEntity;
import com.garritec.app.utils.AESUtil;
import com.garritec.stub.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** The promo page from MainActivity's start-up dialog: its JS bridge and the add_resell link. */
@RunWith(RobolectricTestRunner.class)
public class BannerInfoTest {

	/**
	 * promoPage keeps the MainActivity here so that tests can later check that it switched to the
	 * personal tab after the page finished.
	 */
	private MainActivity main;

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	/** Starts the app, taps the promo dialog's picture and opens the page it starts. */
	private BannerInfoActivity promoPage() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting for active_img as well as for a dialog skips any other dialog that is shown
		// first.
		TestSupport.waitUntil("the promo dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.active_img) != null);
		Dialog promo = ShadowDialog.getLatestDialog();
		promo.findViewById(R.id.active_img).performClick();
		Intent intent = TestSupport.waitForStarted(main);
		assertEquals("http://m.app.example/banner/1", intent.getStringExtra("url"));
		BannerInfoActivity page = News.open(BannerInfoActivity.class, intent);
		assertEquals("详情", ((TextView) page.findViewById(R.id.zixun_topcenter)).getText().toString());
		assertEquals("http://m.app.example/banner/1", web(page).getLastLoadedUrl());
		return page;
	}

	private static ShadowWebView web(BannerInfoActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.webView));
	}

	private static String started(BannerInfoActivity page) {
		return TestSupport.waitForStarted(page).getComponent().getClassName();
	}

	@Test
	public void bridgeServesALoggedInUser() throws Exception {
		TestSupport.server();
		TestSupport.login(1);
		BannerInfoActivity page = promoPage();
		// The bridge object is read back from the shadow WebView under the same name the page's
		// JavaScript uses.
		JSEntity app = (JSEntity) web(page).getJavascriptInterface("app");
		// REQUIRE_LOGIN returns an encrypted string; decrypted, it is the user id, a space, then
		// BackendServer.secret for that user.
		assertEquals("1 " + BackendServer.secret(BackendServer.get().store().user(1)), new AESUtil().decrypt(app.exec("REQUIRE_LOGIN")));
		app.exec("REGISTER");
		assertEquals(RegistActivity.class.getName(), started(page));
		// Called with a null argument, RESELL_ADD still starts AddYMPActivity.
		app.exec("RESELL_ADD", null);
		assertEquals(AddYMPActivity.class.getName(), started(page));
		app.exec("WEIXIN_SHARE", "{\"img\":\"http://static.app.example/p.png\",\"title\":\"拍卖\",\"text\":\"来看看\",\"link\":\"http://m.app.example/banner/1\"}");
		// The share's link fills both url and titleUrl and is appended to the text; img becomes
		// imageUrl.
		Map<String, String> share = OnekeyShare.getLastShown();
		assertEquals("http://m.app.example/banner/1", share.get("url"));
		assertEquals("http://m.app.example/banner/1", share.get("titleUrl"));
		assertEquals("来看看http://m.app.example/banner/1", share.get("text"));
		assertEquals("http://static.app.example/p.png", share.get("imageUrl"));

		WebView view = (WebView) page.findViewById(R.id.webView);
		// An ordinary link returns true and loads in the same WebView.
		assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.app.example/banner/2"));
		assertEquals("http://m.app.example/banner/2", web(page).getLastLoadedUrl());
		// The add_resell path starts AddYMPActivity instead of loading, and finishes the page.
		web(page).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.app.example/userresell/add_resell");
		assertEquals(AddYMPActivity.class.getName(), started(page));
		assertTrue(page.isFinishing());

		// A new page is needed because the first one has finished.
		BannerInfoActivity again = News.open(BannerInfoActivity.class, new Intent(page, BannerInfoActivity.class).putExtra("url", "http://m.app.example/banner/1"));
		((JSEntity) web(again).getJavascriptInterface("app")).exec("USER_CENTER");
		assertTrue(again.isFinishing());
		// USER_CENTER finishes the page and makes the stored MainActivity select its personal tab.
		TestSupport.waitUntil("the user centre tab", () -> main.isPersonalChecked());
	}

	@Test
	public void aGuestIsSentToTheLoginTab() {
		TestSupport.server();
		BannerInfoActivity page = promoPage();
		// For a guest, REQUIRE_LOGIN returns null, finishes the page and sends MainActivity to the
		// personal tab.
		assertNull(((JSEntity) web(page).getJavascriptInterface("app")).exec("REQUIRE_LOGIN"));
		assertTrue(page.isFinishing());
		TestSupport.waitUntil("the user centre tab", () -> main.isPersonalChecked());

		BannerInfoActivity again = News.open(BannerInfoActivity.class, new Intent(page, BannerInfoActivity.class).putExtra("url", "http://m.app.example/banner/1"));
		WebView view = (WebView) again.findViewById(R.id.webView);
		web(again).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.app.example/userresell/add_resell");
		assertTrue(again.isFinishing());
		// For a guest, add_resell finishes the page without starting any screen.
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
