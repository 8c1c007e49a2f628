/*
 * Robolectric tests of CouponsListActivity against the stub backend. Each test changes
 * store.data.coupons, logs user 1 in, starts the screen and checks the list, the next page loaded
 * by a pull up, or the empty-state view. setUp takes the Store from TestSupport.server() before
 * each test. Coupon data must be in place before start, because start runs the screen straight to
 * resumed.
 */
package com.garritec.app.auctions;

import static com.garritec.app.TestSupport.row;
import static com.garritec.app.auctions.AuctionScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.CouponsListActivity;
import com.garritec.stub.BackendServer;
import com.garritec.stub.Model.Coupon;
import com.garritec.stub.Store;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's coupons (CouponsListActivity, from the user centre). */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

	/**
	 * The Store behind the stub backend, taken again in setUp so each test seeds its own data.
	 */
	private Store store;

	@Before
	public void setUp() {
		BackendServer server = TestSupport.server();
		store = server.store();
	}

	/**
	 * Appends count coupons for userId, with ids from store.nextId() and titles numbered from 0;
	 * they differ only in id and title.
	 */
	private void addCoupons(int userId, int count) {
		for (int i = 0; i < count; i++) {
			Coupon c = new Coupon();
			c.id = store.nextId();
			c.user_id = userId;
			c.price = "5";
			c.title = "竞拍券" + i;
			c.end_time = 86400 * 5;
			store.data.coupons.add(c);
		}
	}

	@Test
	public void couponsAreListedAndTheNextPageComesOnAPullUp() {
		// The ten added coupons join coupons the store already holds, since the titles checked
		// below are not among them: the first page shows 10 rows, and the pull up brings the count
		// to 12.
		addCoupons(1, 10);
		TestSupport.login(1);
		CouponsListActivity coupons = start(CouponsListActivity.class, new Intent());
		final ListView list = (ListView) coupons.findViewById(R.id.coupon_list_listview);
		waitForText(list, "竞拍满500减50");
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(TestSupport.texts(row(list, "竞拍满500减50")).containsAll(Arrays.asList("￥50", "满500元可用",
				"有效期至 " + store.format(2592000, "yyyy-MM-dd"))));
		assertTrue(TestSupport.texts(row(list, "竞拍立减20")).containsAll(Arrays.asList("￥20", "无门槛")));

		// Passing true pulls up, which loads the next page; the wait ends when the adapter holds
		// 12 rows.
		TestSupport.pull((PullToRefreshScrollView) coupons.findViewById(R.id.coupon_list_scrollview), true);
		TestSupport.waitUntil("page 2", () -> list.getAdapter().getCount() == 12);
		// With rows shown, the empty-state view must stay hidden.
		assertEquals(View.GONE, coupons.findViewById(R.id.coupon_list_default).getVisibility());
	}

	@Test
	public void usedAndExpiredCouponsAreLeftOutAndNoCouponsShowTheEmptyState() {
		// Marks the first stored coupon used and makes the second expire one before store.now();
		// nothing is added here, so the test expects user 1 to have nothing listed.
		store.data.coupons.get(0).used = true;
		store.data.coupons.get(1).end_time = store.now() - 1;
		TestSupport.login(1);
		CouponsListActivity coupons = start(CouponsListActivity.class, new Intent());
		TestSupport.waitUntil("the empty state", () -> coupons.findViewById(R.id.coupon_list_default).getVisibility() == View.VISIBLE);
		// In the empty state the list itself is hidden, not merely empty.
		assertEquals(View.GONE, coupons.findViewById(R.id.coupon_list_listview).getVisibility());
	}
}
