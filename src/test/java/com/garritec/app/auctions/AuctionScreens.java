package com.garritec.app.auctions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garritec.app.R;
import com.garritec.app.TestSupport;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers the auction and coupon tests share. */
final class AuctionScreens {

	private AuctionScreens() {
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The text of the latest toast (the app's toasts carry their text in a custom view). */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null) {
			return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitForToast(final String text) {
		TestSupport.waitUntil("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	static void waitForText(final View view, final String text) {
		TestSupport.waitUntil("text " + text, new Callable<Boolean>() {
			public Boolean call() {
				return TestSupport.texts(view).contains(text);
			}
		});
	}

	/** Lets the screen's clock run on, second by second, until the condition holds (at most 10 s). */
	static void runClockUntil(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 10 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			TestSupport.waitUntil("replies", () -> true);
			for (int k = 0; k < 25 && !condition.call(); k++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		TestSupport.waitUntil(what, condition);
	}

	/** The row of a list that shows this text. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (TestSupport.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + TestSupport.texts(list));
	}

	static void clickRow(ListView list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Answers the latest AlertButtonDialog with its positive button, after checking its message. */
	static void confirm(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		String shown = ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
		if (!shown.equals(message)) {
			throw new AssertionError("dialog says " + shown);
		}
		dialog.findViewById(R.id.btn_pos).performClick();
	}
}
