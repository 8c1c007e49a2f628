/*
 * Starts MainActivity under Robolectric against BackendServer and checks its start-up dialogs: the
 * update offer first, then a promo that shows once. It covers tab 1's news list with category
 * buttons, paging and search, tab 2's feed and like button, tab 3 while logged out, and the double
 * back press. Lists are read through the ListView inside each PullToRefreshListView. Most checks
 * poll with waitUntil until the adapter holds the expected number of data rows.
 */
package com.garritec.app.start;

import static com.garritec.app.TestSupport.pull;
import static com.garritec.app.TestSupport.server;
import static com.garritec.app.TestSupport.texts;
import static com.garritec.app.TestSupport.waitForToast;
import static com.garritec.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.MainActivity;
import com.garritec.app.application.QHaoApplication;
import com.garritec.stub.BackendServer;
import com.garritec.stub.Model;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The start: MainActivity, its three tabs and dialogs, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StartScreensTest {

	/**
	 * The backend for the current test, set in setUp; its store is edited before start() so the
	 * app loads the changes.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = server();
		// A new process starts with tab 1's paging fields at their defaults.
		for (String name : new String[] {"index", "productType"}) {
			// setInt is given no instance, so the fields are static, and one test's paging would
			// otherwise reach the next test's MainActivity; index goes back to 1 and productType
			// to 0.
			Field f = Class.forName("com.garritec.app.fragment.FragmentSecondPage1").getDeclaredField(name);
			f.setAccessible(true);
			f.setInt(null, name.equals("index") ? 1 : 0);
		}
	}

	private MainActivity start() {
		// setup() takes a new MainActivity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	private static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Counts data rows only, with headers and footers subtracted; while there is no
				// adapter the list reads as not loaded.
				return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
						- list.getFooterViewsCount() == count;
			}
		};
	}

	private static String dialogText(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void settle(final View view) {
		waitUntil("a layout pass", new Callable<Boolean>() {
			public Boolean call() {
				// isLayoutRequested stays true until a layout pass runs, so this waits out a
				// pending setSelection before a pull.
				return !view.isLayoutRequested();
			}
		});
	}

	@Test
	public void openingTheAppListsTheNewsAndShowsThePromoOnce() {
		MainActivity activity = start();
		ListView news = list(activity.findViewById(R.id.fragement_page1).getRootView(), R.id.productInformation);
		// Tab 1 is expected to list every seeded info item on its first page.
		waitUntil("tab 1's news", rows(news, server.store().data.infos.size()));
		assertTrue(texts(news).contains("保湿面霜两件装"));
		waitUntil("the promo dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog promo = ShadowDialog.getLatestDialog();
		assertTrue(promo.findViewById(R.id.active_img) != null);
		promo.findViewById(R.id.active_close).performClick();

		// The same promo id does not show again; the stand-in's version is not newer: no update offer.
		ShadowDialog.reset();
		MainActivity again = start();
		// Eight rows mark the second start's list as loaded before its dialogs are checked.
		waitUntil("tab 1's news again", rows(list(again.getWindow().getDecorView(), R.id.productInformation), 8));
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertEquals(null, shown.findViewById(R.id.active_img));
			assertEquals(null, shown.findViewById(R.id.txt_msg));
		}
	}

	@Test
	public void aNewerVersionIsOfferedBeforeThePromo() {
		// Raising the stored version to 1.1 is enough to bring up the update offer, which the
		// first test shows is absent by default.
		server.store().data.version.no = "1.1";
		start();
		waitUntil("the update offer", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("\n\n最新版本为1.1,是否更新?\n\n", dialogText(update, R.id.txt_msg));
		// The negative button closes the offer at once, and the promo follows it.
		update.findViewById(R.id.btn_neg).performClick();
		assertFalse(update.isShowing());
		waitUntil("the promo after the offer", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.active_img) != null;
			}
		});
	}

	@Test
	public void aTenthMinorReleaseIsOfferedOverTheNinth() {
		String installed = QHaoApplication.versionName;
		// Compared as decimals or as text, 1.10 sorts below 1.9; the test expects the offer
		// anyway, so each part is compared as a number, 10 over 9.
		QHaoApplication.versionName = "1.9";
		server.store().data.version.no = "1.10";
		try {
			start();
			waitUntil("a dialog", new Callable<Boolean>() {
				public Boolean call() {
					return ShadowDialog.getLatestDialog() != null;
				}
			});
			Dialog update = ShadowDialog.getLatestDialog();
			assertTrue("the update offer, not the promo", update.findViewById(R.id.txt_msg) != null);
			assertEquals("\n\n最新版本为1.10,是否更新?\n\n", dialogText(update, R.id.txt_msg));
		} finally {
			// versionName is static, so it is restored even when an assertion fails.
			QHaoApplication.versionName = installed;
		}
	}

	@Test
	public void tabOneListsACategoryPagesOnAndSearches() {
		// Adds twelve category-6 items, with add_time falling by one per item, so that category
		// spans two pages.
		for (int i = 0; i < 12; i++) {
			Model.Info info = new Model.Info();
			info.id = 100 + i;
			info.cate_id = 6;
			info.title = "钟表 " + i;
			info.cover_img = "http://static.app.example/files/w" + i + ".png";
			info.add_time = server.store().base - i;
			server.store().data.infos.add(info);
		}
		MainActivity activity = start();
		View root = activity.getWindow().getDecorView();
		final ListView news = list(root, R.id.productInformation);
		// With 8 seeded and 12 added items, the first page still holds only 10 rows.
		waitUntil("tab 1's news, page 1", rows(news, 10));

		// fsxbTv switches to a category that holds two items.
		root.findViewById(R.id.fsxbTv).performClick();
		waitUntil("category 1", rows(news, 2));
		assertTrue(texts(news).contains("无线降噪耳机 限时直降"));
		assertTrue(texts(news).contains("降噪耳机开箱"));

		root.findViewById(R.id.zbssTv).performClick();
		waitUntil("category 6, page 1", rows(news, 10));
		// With the list scrolled to row 9 and laid out, a pull from the end loads page 2: 13 rows
		// means one seeded category-6 item plus the 12 added.
		news.setSelection(9);
		settle(news);
		pull((PullToRefreshBase<?>) root.findViewById(R.id.productInformation), true);
		waitUntil("category 6, page 2", rows(news, 13));
		news.setSelection(0);
		settle(news);
		// A pull from the top reloads page 1 and drops page 2.
		pull((PullToRefreshBase<?>) root.findViewById(R.id.productInformation), false);
		waitUntil("category 6, page 1 again", rows(news, 10));

		((EditText) root.findViewById(R.id.searchEt)).setText("面霜");
		// The search text is used on the next pull from the top, which leaves the one match.
		news.setSelection(0);
		settle(news);
		pull((PullToRefreshBase<?>) root.findViewById(R.id.productInformation), false);
		waitUntil("the search result", rows(news, 1));
		assertTrue(texts(news).contains("保湿面霜两件装"));
	}

	@Test
	public void startingAgainAfterPagingACategoryListsPageOneOfTheDefault() {
		View root = start().getWindow().getDecorView();
		root.findViewById(R.id.fsxbTv).performClick();
		waitUntil("category 1", rows(list(root, R.id.productInformation), 2));
		// Asking for more when category 1 holds two items gives the no-more toast.
		pull((PullToRefreshBase<?>) root.findViewById(R.id.productInformation), true);
		waitForToast("没有更多了");

		// A fresh MainActivity in the same test lists the default page, not category 1.
		final ListView again = list(start().getWindow().getDecorView(), R.id.productInformation);
		waitUntil("the new tab 1's list", () -> again.getAdapter() != null);
		// The count is read as soon as an adapter exists, so that first adapter must already hold
		// the 8 default rows.
		assertEquals(8, again.getAdapter().getCount() - again.getHeaderViewsCount() - again.getFooterViewsCount());
	}

	@Test
	public void tabTwoShowsTheFeedAndALikeCountsOnTheStandIn() {
		// Logged in as user 1 so the like is stored against that user.
		TestSupport.login(1);
		MainActivity activity = start();
		View root = activity.getWindow().getDecorView();
		root.findViewById(R.id.tab_two).performClick();
		final ListView feed = list(root, R.id.system_information_listview);
		waitUntil("tab 2's feed", rows(feed, 8));
		Set<Integer> types = new TreeSet<Integer>();
		// View types are collected over every adapter position, headers included, and types 0, 1
		// and 2 must all appear.
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			types.add(feed.getAdapter().getItemViewType(i));
		}
		assertTrue(types.containsAll(Arrays.asList(0, 1, 2)));
		assertTrue(texts(feed).contains("旅行箱怎么挑：五个要点"));
		assertTrue(texts(feed).contains("三分钟看懂咖啡机"));

		// The first row is the newest news item (id 2, no likes yet).
		final TextView praise = (TextView) feed.getChildAt(feed.getHeaderViewsCount()).findViewById(R.id.secondpraise);
		// The current count is read first, so the wait looks for exactly one more.
		final int likes = Integer.parseInt(praise.getText().toString());
		praise.performClick();
		waitUntil("the like count", new Callable<Boolean>() {
			public Boolean call() {
				return praise.getText().toString().equals(String.valueOf(likes + 1));
			}
		});
		// The like is recorded as info 2 in user 1's fav_info.
		assertTrue(server.store().user(1).fav_info.contains(2));
	}

	@Test
	public void tabThreeLoggedOutShowsTheLoginBlockAndPlusAsksForLogin() {
		MainActivity activity = start();
		View root = activity.getWindow().getDecorView();
		// Logged out, addYMP shows the login toast and switches to the personal tab, which shows
		// frag3_login and hides user_center.
		root.findViewById(R.id.addYMP).performClick();
		waitForToast("请先登录");
		assertTrue(activity.isPersonalChecked());
		assertEquals(View.VISIBLE, root.findViewById(R.id.frag3_login).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.user_center).getVisibility());
	}

	@Test
	public void backTwiceLeavesTheApp() {
		MainActivity activity = start();
		// The first back press shows the toast and leaves the activity running; the second press
		// finishes it.
		activity.onBackPressed();
		waitForToast("再按一次退出程序");
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
