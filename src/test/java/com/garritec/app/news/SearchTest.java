/*
 * Tests the search screen reached from the feed's search bar. setUp taps the bar, checks the
 * launch extra "where" is 2 and opens SearchActivity from that intent. It keeps the
 * pull-to-refresh news list, with the listing grid still hidden. searchFor types a key and taps
 * the button that starts the search, so every test uses the same input path. Counts come from
 * newsRows, which drops the list's two extra rows, and the listing tab searches the same key.
 */
package com.garritec.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.MainActivity;
import com.garritec.app.activity.SearchActivity;
import com.garritec.app.activity.YMPInfoActivity;
import com.garritec.app.activity.ZiXunVideoInfoActivity;
import com.garritec.stub.Model;
import com.garritec.stub.Store;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** SearchActivity, opened from the feed's search bar: news and listing tabs, empty view, paging. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Store behind the server; the paging test adds items to it before searching.
	 */
	private Store store;
	private SearchActivity search;
	/**
	 * The pull-to-refresh wrapper: pulls are done on it, while rows are read from newsList.
	 */
	private PullToRefreshListView news;
	private ListView newsList;

	@Before
	public void setUp() {
		store = TestSupport.server().store();
		MainActivity main = News.feed();
		main.findViewById(R.id.system_information_search).performClick();
		Intent intent = TestSupport.waitForStarted(main);
		// A missing "where" extra would read as 0 and fail here.
		assertEquals(2, intent.getIntExtra("where", 0));
		search = News.open(SearchActivity.class, intent);
		news = (PullToRefreshListView) search.findViewById(R.id.listViewSearch);
		newsList = news.getRefreshableView();
		assertEquals(View.VISIBLE, news.getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.gridViewSearch).getVisibility());
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	private void searchFor(String key) {
		EditText field = (EditText) search.findViewById(R.id.searchInfo);
		// Focus is set both on the field and in the activity shadow, so code reading the
		// activity's current focus finds this view.
		field.requestFocus();
		shadowOf(search).setCurrentFocus(field);
		field.setText(key);
		// cancelSearch is the button that runs the search with the typed key.
		search.findViewById(R.id.cancelSearch).performClick();
	}

	/** Result rows of the news tab (the list's header and footer rows left out). */
	private int newsRows() {
		// Before any search the adapter is null and counts as 0; afterwards getCount includes one
		// header and one footer, so 4 entries mean 2 results.
		return newsList.getAdapter() == null ? 0 : newsList.getAdapter().getCount() - 2;
	}

	@Test
	public void newsTabFindsAndOpensItems() {
		// A blank key sends no search: the adapter stays null and no toast is shown.
		searchFor("   ");
		News.idle();
		assertNull(newsList.getAdapter());
		assertEquals(0, ShadowToast.shownToastCount());

		searchFor("耳机");
		TestSupport.waitUntil("two results", () -> newsRows() == 2);
		int row = News.row(newsList, "降噪耳机开箱");
		// perentLayout is the row area that opens the item; this video item opens
		// ZiXunVideoInfoActivity with id 8.
		News.rowView(newsList, row).findViewById(R.id.perentLayout).performClick();
		Intent open = TestSupport.waitForStarted(search);
		assertEquals(ZiXunVideoInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("8", open.getStringExtra("value"));
	}

	@Test
	public void listingsTabSearchesTheSameKey() {
		// This key matches three news items and, on the listing tab, one listing.
		searchFor("机");
		TestSupport.waitUntil("the news results", () -> newsRows() == 3);
		// xzLayout switches to the listing tab, making the grid visible.
		search.findViewById(R.id.xzLayout).performClick();
		PullToRefreshGridView grid = (PullToRefreshGridView) search.findViewById(R.id.gridViewSearch);
		GridView cells = grid.getRefreshableView();
		assertEquals(View.VISIBLE, grid.getVisibility());
		TestSupport.waitUntil("a listing", () -> cells.getAdapter() != null && cells.getAdapter().getCount() == 1);
		News.idle();
		View cell = cells.getChildAt(0);
		assertTrue(TestSupport.texts(cell).contains("九成新单反相机"));
		// The cell's hot view opens the listing in YMPInfoActivity with its id and click set to
		// false.
		cell.findViewById(R.id.hot).performClick();
		Intent open = TestSupport.waitForStarted(search);
		assertEquals(YMPInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("id"));
		assertFalse(open.getBooleanExtra("click", true));
	}

	@Test
	public void noResultShowsTheEmptyViewOnBothTabs() {
		View empty = search.findViewById(R.id.noData);
		searchFor("火星");
		// With no match the noData view becomes visible.
		TestSupport.waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
		searchFor("耳机");
		// A matching search hides noData again.
		TestSupport.waitUntil("results again", () -> newsRows() == 2 && empty.getVisibility() == View.GONE);
		search.findViewById(R.id.xzLayout).performClick();
		// The listing tab shows noData too, since no listing matches this key.
		TestSupport.waitUntil("no listing with that key", () -> empty.getVisibility() == View.VISIBLE);
	}

	@Test
	public void pullUpAppendsTheNextPageAndPullDownReloads() {
		// Twelve new items sharing one word make two pages, 10 rows then 2; add_time -i gives each
		// a distinct, decreasing time.
		for (int i = 1; i <= 12; i++) {
			Model.Info info = new Model.Info();
			info.id = 100 + i;
			info.title = "蓝牙音箱 " + i;
			info.cover_img = "http://static.app.example/files/speaker.png";
			info.add_time = -i;
			store.data.infos.add(info);
		}
		searchFor("音箱");
		TestSupport.waitUntil("page 1", () -> newsRows() == 10);
		// The list must sit at its end before a pull-up loads more.
		News.scrollToEnd(newsList, true);
		TestSupport.pull(news, true);
		TestSupport.waitUntil("page 2 appended", () -> newsRows() == 12);
		assertTrue(News.row(newsList, "蓝牙音箱 12") > 0);
		News.scrollToEnd(newsList, true);
		TestSupport.pull(news, true);
		// A third pull-up finds nothing more, shows a toast and keeps 12 rows.
		TestSupport.waitForToast("没有更多了");
		assertEquals(12, newsRows());
		News.scrollToEnd(newsList, false);
		// A pull-down from the top reloads only page 1, dropping back to 10 rows.
		TestSupport.pull(news, false);
		TestSupport.waitUntil("page 1 again", () -> newsRows() == 10);
	}
}
