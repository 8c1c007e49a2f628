/*
 * Static helpers shared by the Robolectric auction and coupon tests. start builds an activity from
 * an intent that is retargeted at the given class. waitForText and runClockUntil advance the main
 * looper until a condition holds, while clickRow and confirm drive list rows and the latest
 * dialog. wonOrder seeds the shared Store with an ended auction and its order. The helpers keep no
 * state of their own: the Store and the main looper are what they share, so wonOrder has to run
 * before a screen asks for its data.
 */
package com.garritec.app.auctions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.stub.Model.Auction;
import com.garritec.stub.Model.AuctionOrder;
import com.garritec.stub.Store;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers the auction and coupon tests share. */
final class AuctionScreens {

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private AuctionScreens() {
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Overwrites any component already on the intent with type, so callers can pass a bare
		// Intent that carries only extras; setup() takes the activity to resumed before it is
		// returned.
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void waitForText(final View view, final String text) {
		TestSupport.waitUntil("text " + text, new Callable<Boolean>() {
			public Boolean call() {
				// True only when one of the texts gathered from view's tree equals text exactly,
				// since this is a list contains and not a substring match.
				return TestSupport.texts(view).contains(text);
			}
		});
	}

	/** Lets the screen's clock run on, second by second, until the condition holds (at most 10 s). */
	static void runClockUntil(String what, Callable<Boolean> condition) throws Exception {
		// Each of up to 10 rounds moves the looper clock one second, then polls up to 25 times at
		// 20 ms, about half a second of real time per round; the loop stops early once the
		// condition holds.
		for (int i = 0; i < 10 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			TestSupport.waitUntil("replies", () -> true);
			for (int k = 0; k < 25 && !condition.call(); k++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		// The final check goes to TestSupport.waitUntil under the caller's label, so its handling
		// of a condition that is still false applies here too.
		TestSupport.waitUntil(what, condition);
	}

	static void clickRow(ListView list, String text) {
		View row = TestSupport.row(list, text);
		// Clicks with the position and id the list itself reports for that row, so the item
		// listener gets the same arguments a tap would give.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Answers the latest AlertButtonDialog with its positive button, after checking its message. */
	static void confirm(String message) {
		// Takes the dialog Robolectric saw last, so call this right after the action that opens
		// it; if txt_msg or btn_pos is missing, findViewById gives null and the call fails.
		Dialog dialog = ShadowDialog.getLatestDialog();
		String shown = ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
		// Requires an exact match; any other message fails with the text actually shown.
		if (!shown.equals(message)) {
			throw new AssertionError("dialog says " + shown);
		}
		dialog.findViewById(R.id.btn_pos).performClick();
	}

	/** Adds an auction the user won an hour ago and its order in this state (call before the screen asks). */
	static AuctionOrder wonOrder(Store store, int userId, String title, int status, String orderNo) {
		Auction a = new Auction();
		a.id = store.nextId();
		a.title = title;
		a.img_url.add("auction1a.png");
		a.price = "200";
		a.bid_price = "50";
		a.user_name = "竞拍小助手";
		// Began two hours and ended one hour before store.now(); the order below is placed 60
		// after the end.
		a.begin = store.now() - 7200;
		a.end = store.now() - 3600;
		a.auction_price = 80;
		// bidder_id makes this user the winner; auction_price 80 matches the order's price "80".
		a.bidder_id = userId;
		store.data.auctions.add(a);
		AuctionOrder o = new AuctionOrder();
		o.auction_id = a.id;
		o.user_id = userId;
		o.status = status;
		o.order_no = orderNo;
		o.price = "80";
		o.auction_time = a.end;
		o.place_time = a.end + 60;
		o.receiving_name = "王小明";
		o.receiving_tel = "13800000001";
		o.receiving_address = "广东省 深圳市 南山区 科技园路1号";
		// Both lists are appended directly, so the screen only sees these if it queries after this
		// call; the returned order lets the test read or change its fields.
		store.data.auction_orders.add(o);
		return o;
	}
}
