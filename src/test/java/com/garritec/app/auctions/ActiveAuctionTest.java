/*
 * Drives the auction list and auction item screens under Robolectric against a stub backend whose
 * store the tests read and change directly. Each test gets a fresh server in setUp, starts a
 * screen with an Intent and waits for text that the seeded data should produce. It then clicks
 * views and checks the started Intents, the toasts or the store's auction fields. Timing is set by
 * moving an auction's begin or end relative to store.now(), before or during a test, and
 * countdowns are driven by idling the main looper.
 */
package com.garritec.app.auctions;

import static com.garritec.app.TestSupport.row;
import static com.garritec.app.TestSupport.waitForToast;
import static com.garritec.app.auctions.AuctionScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.ActiveInfoActivity;
import com.garritec.app.activity.ActiveListActivity;
import com.garritec.app.activity.ActiveRuleActivity;
import com.garritec.app.adapter.ActiveInfoPagerAdapter;
import com.garritec.app.fragment.FragmentContent;
import com.garritec.app.fragment.FragmentVideo;
import com.garritec.stub.BackendServer;
import com.garritec.stub.Model.Auction;
import com.garritec.stub.Store;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** The auction list and an auction item with its bids. */
@RunWith(RobolectricTestRunner.class)
public class ActiveAuctionTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
		// Clearing the last shown share means the wait in the list test can only be met by the
		// share that its own click produces.
		OnekeyShare.reset();
	}

	@Test
	public void listShowsSessionsOpensItemsRuleAndShare() {
		final ActiveListActivity list = start(ActiveListActivity.class, new Intent().putExtra("active_title", "今日竞拍"));
		final View root = list.getWindow().getDecorView();
		Store store = server.store();
		Auction watch = store.auction(1);
		// The session header is built with the store's own formatting of auction 1's begin and
		// end, so the check holds whatever clock the stub uses.
		waitForText(root, store.format(watch.begin, "HH:mm") + "-" + store.format(watch.end, "HH:mm") + "竞拍");
		String countDown = ((TextView) list.findViewById(R.id.activelist_now_count_times)).getText().toString();
		// The pattern accepts exactly one hour left or anything under it, so the seeded running
		// session must end an hour after now; one second of ticking turns 01 时 00 分 00 into 59 分
		// 59.
		assertTrue(countDown, countDown.matches("剩 (01 时 00 分 00|59 分 \\d\\d) 秒 结束"));
		ListView now = (ListView) list.findViewById(R.id.activelist_now_products1);
		assertEquals(2, now.getAdapter().getCount());
		assertTrue(TestSupport.texts(row(now, "起拍价:300")).contains("iconmore 法国红酒礼盒"));
		ListView later = (ListView) list.findViewById(R.id.activelist_now_products2);
		assertTrue(TestSupport.texts(row(later, "落锤价:950")).contains("iconmore 韩国人参礼盒"));
		Auction pot = store.auction(3);
		// Looks up auction 3's session header among the later rows; the returned row is not kept.
		row(later, store.format(pot.begin, "HH:mm") + "-" + store.format(pot.end, "HH:mm") + "竞拍");

		// The row with start price 300 is auction 2, and the list passes its own active_title
		// extra on as the item's title extra.
		clickRow(now, "起拍价:300");
		Intent item = shadowOf(list).getNextStartedActivity();
		assertEquals(ActiveInfoActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("2", item.getStringExtra("active_id"));
		assertEquals("今日竞拍", item.getStringExtra("title"));

		list.findViewById(R.id.activelist_rule).performClick();
		Intent rule = shadowOf(list).getNextStartedActivity();
		assertEquals(ActiveRuleActivity.class.getName(), rule.getComponent().getClassName());
		assertEquals(false, rule.getBooleanExtra(ActiveRuleActivity.INTENT_PARARM_RULE, false));

		list.findViewById(R.id.activelist_share).performClick();
		TestSupport.waitUntil("share", () -> OnekeyShare.getLastShown() != null);
		HashMap<String, String> shown = OnekeyShare.getLastShown();
		assertEquals("限时竞拍", shown.get("title"));
		assertEquals("http://m.app.example/auction", shown.get("url"));
		assertEquals("好物一元起拍，快来看看http://m.app.example/auction", shown.get("text"));
	}

	@Test
	public void withNoSessionRunningTheNextOneCountsDownToItsStart() {
		Store store = server.store();
		// Ending the first two seeded auctions a minute ago leaves no running session, so auction
		// 3's upcoming session takes the header.
		for (Auction a : store.data.auctions.subList(0, 2)) {
			a.end = store.now() - 60;
		}
		ActiveListActivity list = start(ActiveListActivity.class, new Intent().putExtra("active_title", ""));
		View root = list.getWindow().getDecorView();
		Auction pot = store.auction(3);
		waitForText(root, store.format(pot.begin, "HH:mm") + "-" + store.format(pot.end, "HH:mm") + "竞拍");
		String countDown = ((TextView) list.findViewById(R.id.activelist_now_count_times)).getText().toString();
		// The label now ends in 开始 and counts down to a start two hours away: 02 时 00 分 00 at
		// once, 01 时 59 分 xx after any tick.
		assertTrue(countDown, countDown.matches("剩 (02 时 00 分 00|01 时 59 分 \\d\\d) 秒 开始"));
		ListView now = (ListView) list.findViewById(R.id.activelist_now_products1);
		assertEquals(Arrays.asList("iconmore 日本铁壶", "竞拍小助手", "￥1280", "10 Likes", "起拍价:500"), TestSupport.texts(now));
	}

	@Test
	public void itemShowsPagerPriceAndOthersAndABidRaisesThePrice() throws Exception {
		TestSupport.login(1);
		Auction wine = server.store().auction(2);
		// The video must be set before the screen opens; it is what gives the pager the third,
		// video page checked below.
		wine.video = "auction2.mp4";
		final ActiveInfoActivity item = start(ActiveInfoActivity.class,
				new Intent().putExtra("active_id", "2").putExtra("title", "今日竞拍"));
		final View root = item.getWindow().getDecorView();
		waitForText(root, "起拍价:1000");
		List<String> texts = TestSupport.texts(root);
		for (String shown : new String[] {"今日竞拍", "iconmore 法国红酒礼盒", "￥ 300", "￥ 899", "+10", "+20", "+50", "两支装。",
				"iconmore 瑞士机械手表"}) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}
		assertTrue(texts.toString(), ((TextView) item.findViewById(R.id.active_info_times)).getText().toString()
				.matches("剩 \\d\\d 分 \\d\\d 秒 结束"));
		ViewPager pager = (ViewPager) item.findViewById(R.id.active_info_big_img);
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(((ActiveInfoPagerAdapter) pager.getAdapter()).getItem(0) instanceof FragmentContent);
		assertTrue(((ActiveInfoPagerAdapter) pager.getAdapter()).getItem(2) instanceof FragmentVideo);
		// Tapping the small video thumbnail moves the pager to its last page and shows the
		// thumbnail's selection marker.
		item.findViewById(R.id.active_info_small_video_img).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.VISIBLE, item.findViewById(R.id.active_info_small_video_select).getVisibility());

		final TextView price = (TextView) item.findViewById(R.id.active_info_now_price);
		// pay_4 raises the 300 price by 20, and the store must then hold 320 with user 1 as
		// bidder.
		item.findViewById(R.id.active_info_pay_4).performClick();
		waitForToast("出价成功，当前价格￥320");
		assertEquals(320, wine.auction_price);
		assertEquals(1, wine.bidder_id);
		// The shown price and the marker for holding the top bid change only on a later refresh,
		// so the clock is advanced until both appear.
		runClockUntil("the refreshed price", () -> price.getText().toString().equals("￥ 320")
				&& item.findViewById(R.id.active_info_now_price_mine_max).getVisibility() == View.VISIBLE);

		GridView others = (GridView) item.findViewById(R.id.active_info_other_products);
		// Opening another item starts a new ActiveInfoActivity for auction 1 and finishes this
		// one.
		others.getChildAt(0).findViewById(R.id.item_active_root).performClick();
		Intent next = shadowOf(item).getNextStartedActivity();
		assertEquals(ActiveInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("active_id"));
		assertTrue(item.isFinishing());
	}

	@Test
	public void bidsWithoutLoginOnAStalePriceOrOverOnesOwnTopBidAreRefused() throws Exception {
		ActiveInfoActivity item = start(ActiveInfoActivity.class, new Intent().putExtra("active_id", "1").putExtra("title", ""));
		final View root = item.getWindow().getDecorView();
		waitForText(root, "￥ 1200");
		item.findViewById(R.id.active_info_pay_2).performClick();
		waitForToast("请先登录");
		TestSupport.login(1);
		Auction watch = server.store().auction(1);
		// Raising the store's price behind the screen makes its shown 1200 stale, so the bid is
		// refused and the seeded bidder 2 stays on top.
		watch.auction_price = 1300;
		item.findViewById(R.id.active_info_pay_2).performClick();
		waitForToast("当前价格已变化，请重新出价");
		assertEquals(2, watch.bidder_id);

		// Restoring 1200 makes the shown price current again, and pay_6 then takes it to 1400.
		watch.auction_price = 1200;
		item.findViewById(R.id.active_info_pay_6).performClick();
		waitForToast("出价成功，当前价格￥1400");
		runClockUntil("the refreshed price", () -> TestSupport.texts(root).contains("￥ 1400"));
		// A second bid from the user who already holds the top bid is refused and leaves the price
		// at 1400.
		item.findViewById(R.id.active_info_pay_6).performClick();
		waitForToast("您已是最高出价者");
		assertEquals(1400, watch.auction_price);
	}

	@Test
	public void theEndOfTheCountdownShowsTheEndMessageAndTheHammerPrice() throws Exception {
		Store store = server.store();
		Auction watch = store.auction(1);
		// With the end a minute away the item is still counting down when the screen loads.
		watch.end = store.now() + 60;
		final ActiveInfoActivity item = start(ActiveInfoActivity.class, new Intent().putExtra("active_id", "1"));
		waitForText(item.getWindow().getDecorView(), "￥ 1200");
		// Moving the end into the past and idling the looper 61 seconds lets the countdown pass
		// zero, which brings the end toast and the hammer-price view.
		watch.end = store.now() - 1;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		waitForToast("本场活动已结束，赶紧去\n个人中心看看吧!");
		waitForText(item.getWindow().getDecorView(), "落锤价:");
		assertEquals(View.GONE, item.findViewById(R.id.active_info_take_price).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.active_info_times).getVisibility());
		assertEquals("￥ 1200", ((TextView) item.findViewById(R.id.active_info_now_price)).getText().toString());
		// After the end, the order for auction 1's top bidder, user 2, is at status 3, the same
		// status the unconfirmed won auction has in AuctionOrderTest.
		assertEquals(3, store.auctionOrderOf(1, 2).status);
	}
}
