/*
 * Helpers shared by the news tests. They build MainActivity on the feed tab, find list rows by
 * their text, scroll and tap them, and open the screens those taps start. They also add comments
 * straight into the BackendServer store. Screens are built in touch mode, and the main looper is
 * idled after scrolling so the list lays out before rows are read.
 */
package com.garritec.app.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.MainActivity;
import com.garritec.stub.BackendServer;
import com.garritec.stub.Model;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

/** Helpers the news tests share: the feed tab, list rows, started screens, scrolling, test data. */
final class News {

	private News() {
	}

	/** MainActivity switched to the 资讯 tab, with its feed loaded. */
	static MainActivity feed() {
		return feedScreen().get();
	}

	static ActivityController<MainActivity> feedScreen() {
		// Touch mode is set before the activity is built, so its views behave as touched from the
		// start.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		screen.get().findViewById(R.id.tab_two).performClick();
		final ListView list = feedList(screen.get());
		// On a ListView with header or footer views, getAdapter returns a wrapping adapter whose
		// count includes them, so this checks the total number of entries.
		TestSupport.waitUntil("the feed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return screen;
	}

	static ListView feedList(Activity main) {
		return ((PullToRefreshListView) main.findViewById(R.id.system_information_listview)).getRefreshableView();
	}

	/** The list position whose row shows the text (-1 if none). */
	static int row(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		// Every adapter position, headers included, is scanned and the first match is returned, so
		// the result works directly with setSelection and performItemClick.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (TestSupport.texts(adapter.getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The row on screen at that position, scrolled into view. */
	static View rowView(ListView list, int position) {
		list.setSelection(position);
		idle();
		// Only laid-out rows are children, so the position is made relative to the first visible
		// one; a row that did not come on screen gives null and fails the assertion.
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		assertTrue("row " + position + " on screen", v != null);
		return v;
	}

	/** Taps the row showing the text and returns the screen this starts. */
	static Intent tapRow(Activity activity, ListView list, String text) {
		int position = row(list, text);
		assertTrue("a row " + text, position >= 0);
		// The position is passed as both the position and the id of the click.
		list.performItemClick(rowView(list, position), position, position);
		return TestSupport.waitForStarted(activity);
	}

	/** Starts the screen an Intent names, as the system would (touched: in touch mode). */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String screen(Activity activity) {
		// All texts in the window are joined into one string, so waitText matches text anywhere on
		// the screen.
		return TestSupport.texts(activity.getWindow().getDecorView()).toString();
	}

	static void waitText(final Activity activity, final String text) {
		TestSupport.waitUntil(text, () -> screen(activity).contains(text));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls a list to its end (footer row in view) or to its top (header row in view). */
	static void scrollToEnd(ListView list, boolean end) {
		// At most 50 half-height steps are taken, so a list that cannot scroll further cannot loop
		// forever; the method then returns without failing.
		for (int i = 0; i < 50; i++) {
			boolean done = end ? list.getLastVisiblePosition() == list.getCount() - 1
					: list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
			if (done) {
				return;
			}
			list.scrollListBy(end ? list.getHeight() / 2 : -list.getHeight() / 2);
			idle();
		}
	}

	/** Adds n comments by user 2 to an item in the stand-in's state; returns the newest one's text. */
	static String addComments(String type, int id, int n) {
		List<Model.Comment> comments = BackendServer.get().store().data.comments;
		String text = null;
		for (int i = 1; i <= n; i++) {
			Model.Comment c = new Model.Comment();
			// Ids start at 501. add_time rises with i, from -999 for the first comment to -988 for
			// the twelfth, so the last one added has the largest value.
			c.id = 500 + i;
			c.type = type;
			c.type_id = id;
			c.user_id = 2;
			// text keeps the last assignment, so the method returns the n-th comment's text, or
			// null when n is 0.
			c.comment = text = "第" + i + "条评论";
			c.add_time = -1000 + i;
			comments.add(c);
		}
		return text;
	}
}
