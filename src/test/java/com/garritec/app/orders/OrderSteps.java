/*
 * Holds the static steps the order tests import: resetting and logging in, building and following
 * activities, reading and typing TextViews, and pumping the Robolectric main looper. It also
 * finds, taps and presses the rows of ListViews. Each step that clicks idles the main looper
 * afterwards, so the app's posted work runs before the next assertion. The order lookups lock the
 * backend store, the same object the tests lock when they edit orders.
 */
package com.garritec.app.orders;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.activity.MyResellActivity;
import com.garritec.app.activity.TransportActivity;
import com.garritec.app.TestSupport;
import com.garritec.app.utils.Constants;
import com.garritec.stub.BackendServer;
import com.garritec.stub.Model.Order;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the order tests share. */
final class OrderSteps {

	private OrderSteps() {
	}

	/** The stand-in reseeded, the app's shared order state cleared, the user logged in. */
	static BackendServer begin(int userId) {
		BackendServer server = TestSupport.server();
		// Constants holds static state shared between activities; clearing it keeps an earlier
		// test's entities and activity list out of the next test.
		Constants.changeEntity = null;
		Constants.entity = null;
		Constants.activity.clear();
		// Forgets toasts shown by earlier tests.
		ShadowToast.reset();
		login(userId);
		return server;
	}

	static void login(int userId) {
		TestSupport.login(userId);
	}

	static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Starts the screen an Intent the app sent names, as Android would. */
	static Activity follow(Intent intent) throws ClassNotFoundException {
		// The class comes from the Intent's component, and the Intent itself is passed on so its
		// extras reach the new screen; a class that is not an Activity throws ClassCastException.
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs what the click posted before the caller checks the result.
		idle();
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** Lets animations (panel slides, a deleted row's collapse) run to their end. */
	static void runAnimations() {
		// Unlike idle, idleFor moves the clock forward 800 ms, so delayed work up to that length
		// also runs.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
	}

	static void waitFor(String what, Callable<Boolean> condition) {
		TestSupport.waitUntil(what, condition);
	}

	/** Waits until the app's loading spinner (LoadingDialog) is gone: its request has answered. */
	static void waitForLoading() {
		// No dialog at all counts as done, and so does a latest dialog that is closed; any other
		// dialog still showing keeps the wait going.
		waitFor("the request", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** A row view of the list, laid out now (header rows not counted). */
	static View row(ListView list, int index) {
		// Measuring and laying out at 480 by 4000 px creates child views for the rows before they
		// are read, with room for many rows at once.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		int position = index + list.getHeaderViewsCount();
		// Children are indexed from the first visible position: with one header and index 1, the
		// position is 2 and, unscrolled, the child is 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static int rowCount(ListView list) {
		// No adapter reads as zero rows; otherwise headers and footers are subtracted, so a count
		// of 4 with one header and one footer gives 2.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Taps a row; the list reports its position with its header rows, as on a device. */
	static void tapRow(ListView list, int index) {
		View row = row(list, index);
		int position = index + list.getHeaderViewsCount();
		// The item id comes from the adapter at the header-adjusted position.
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
	}

	static List<String> rowTexts(ListView list, int index) {
		return TestSupport.texts(row(list, index));
	}

	/** The confirmation dialog on screen: checks its message and presses its positive button. */
	static void confirm(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("a dialog shows", dialog != null && dialog.isShowing());
		// The message is compared exactly, line breaks included, before btn_pos is pressed.
		assertEquals(message, ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
		dialog.findViewById(R.id.btn_pos).performClick();
		idle();
	}

	/** MyResellActivity on tab 0 (已买) or 1 (已卖) as the user centre opens it; that tab's list once loaded. */
	static ListView myOrders(int tab, int rows) {
		MyResellActivity screen = open(MyResellActivity.class, intent(MyResellActivity.class).putExtra("item", tab)).get();
		// Tab 0 reads ymp_done_lv and any other value reads ymp_saled_lv; the ListView inside the
		// pull-to-refresh wrapper is returned.
		final ListView list = ((PullToRefreshListView) screen.findViewById(tab == 0 ? R.id.ymp_done_lv : R.id.ymp_saled_lv))
				.getRefreshableView();
		// Waits for an exact count, so the caller must know how many orders the logged-in user has
		// on that tab.
		waitFor(rows + " order rows", () -> rowCount(list) == rows);
		return list;
	}

	/** Presses a row's action button (付款, 提醒发货, 发货, 确认收货, 删除). */
	static void rowButton(ListView list, int index, String label) {
		TextView button = (TextView) row(list, index).findViewById(R.id.doneBtn);
		// Label and visibility are checked before the click, so a row showing another action fails
		// here instead of pressing it.
		assertEquals(label, button.getText().toString());
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		idle();
	}

	/** The Intent of the screen the app started from this one, checked for its class. */
	static Intent started(Activity from, Class<?> screen) {
		// Takes the next Intent the activity started, waiting if needed, and fails if it names
		// another class.
		Intent intent = TestSupport.waitForStarted(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The same, checked for the order and side an order screen gets. */
	static Intent started(Activity from, Class<?> screen, String orderNo, String type) {
		Intent intent = started(from, screen);
		assertEquals(orderNo, intent.getStringExtra("order_no"));
		assertEquals(type, intent.getStringExtra("type"));
		return intent;
	}

	/** The seller ships on TransportActivity with a courier typed by hand (not in the list). */
	static void ship(int sellerId, String orderNo, String courier, String number) {
		// Leaves sellerId logged in; callers log in again to act as the buyer.
		login(sellerId);
		TransportActivity screen = open(TransportActivity.class, intent(TransportActivity.class).putExtra("order_no", orderNo)).get();
		// Waits for the screen's loading dialog to close before typing.
		waitForLoading();
		type(screen, R.id.transport_company_name, courier);
		type(screen, R.id.transport_company_number, number);
		click(screen, R.id.transports_commit);
		TestSupport.waitForToast("发货成功");
	}

	static Order order(String no) {
		BackendServer server = BackendServer.get();
		// Looks the order up while holding the store's lock, the same lock the tests take when
		// they change orders.
		synchronized (server.store()) {
			return server.store().order(no);
		}
	}

	static int status(String no) {
		return order(no).status;
	}

	static boolean shows(Activity a, String text) {
		// List.contains compares whole strings, so this is true only when one text equals the
		// given one exactly.
		return TestSupport.texts(a.findViewById(android.R.id.content)).contains(text);
	}
}
