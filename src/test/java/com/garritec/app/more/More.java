/*
 * Helpers shared by the user-centre Robolectric tests. begin gets the BackendServer from
 * TestSupport, clears the static Constants.activity list and logs a user in. userCentre then
 * builds MainActivity and waits until the user centre shows a name. open clicks a view and builds
 * the activity named by the Intent that the click started, and the rest read or write TextViews,
 * read or press the latest dialog, and turn list rows into strings. Tests call begin before
 * userCentre, so login and server data already exist when MainActivity loads.
 */
package com.garritec.app.more;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritec.app.R;
import com.garritec.app.TestSupport;
import com.garritec.app.activity.MainActivity;
import com.garritec.app.utils.Constants;
import com.garritec.stub.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Helpers the money, points, messages and settings tests share. */
final class More {

	private More() {
	}

	/** Fresh stand-in state, no screens left from earlier tests, the seed user logged in. */
	static BackendServer begin(int userId) {
		BackendServer server = TestSupport.server();
		// Constants.activity is a static field, so screens put there by an earlier test in the
		// same JVM would otherwise still be listed when this test starts.
		Constants.activity.clear();
		TestSupport.login(userId);
		return server;
	}

	/** MainActivity with the user centre (tab 3) loaded for the logged-in user. */
	static MainActivity userCentre() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TextView name = (TextView) main.findViewById(R.id.usercenter_username_text);
		// The username text stays empty until it is filled in, so waiting for any text means later
		// reads of user-centre fields see loaded values rather than the layout's blanks.
		TestSupport.waitUntil("user centre", new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().length() > 0;
			}
		});
		return main;
	}

	/** Clicks a view of the screen and starts the screen it opens, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
		from.findViewById(viewId).performClick();
		// waitForStarted hands back the Intent the click started; checking its component first
		// fails with the class that actually opened rather than a confusing error later.
		Intent intent = TestSupport.waitForStarted(from);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("opened " + intent.getComponent().getClassName());
		}
		// The started Intent itself is passed to buildActivity, so the new screen receives exactly
		// the extras the clicked screen put in it.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The message of the latest dialog if it is an AlertButtonDialog, else "". */
	static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// No dialog, or a dialog without R.id.txt_msg, yields the empty string instead of
		// throwing, so callers can poll this in a wait.
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.txt_msg);
		return message == null ? "" : message.getText().toString();
	}

	/** Presses a button of the open AlertButtonDialog (R.id.btn_pos or R.id.btn_neg). */
	static void dialogButton(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Precondition: a dialog has been shown and holds a view with this id; otherwise the click
		// throws a NullPointerException.
		dialog.findViewById(id).performClick();
		// Idling the main looper runs whatever the click posted, so the caller can assert its
		// effects straight away.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The rows a list shows (header and footer rows left out), each as its texts joined by "|". */
	static List<String> rows(AbsListView list) {
		List<String> out = new ArrayList<String>();
		// A ListView's header rows take the first adapter positions, so the loop starts after
		// them; other AbsListView kinds have no headers and start at 0.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
		// Footer rows take the last positions and are cut from the bound; for example 1 header, 2
		// footers and an adapter count of 6 visit positions 1 to 3, three data rows.
		for (int i = headers; i < count - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0); i++) {
			// Each row is built afresh with no convertView, so rows that are not on screen are
			// read as well.
			View row = list.getAdapter().getView(i, null, list);
			out.add(String.join("|", TestSupport.texts(row)));
		}
		return out;
	}

	/** The shown view of a list's row (header rows not counted), once the list has laid it out. */
	static View rowView(final ListView list, final int position) {
		// Adapter positions count header rows, so the data position is shifted by the header
		// count: position 0 with one header is index 1.
		final int index = position + list.getHeaderViewsCount();
		TestSupport.waitUntil("row " + position, new Callable<Boolean>() {
			public Boolean call() {
				return index >= list.getFirstVisiblePosition() && index <= list.getLastVisiblePosition();
			}
		});
		// getChildAt counts only the laid-out children, so the index is made relative to the first
		// visible position.
		return list.getChildAt(index - list.getFirstVisiblePosition());
	}

	/** Waits until a list shows this many rows. */
	static List<String> waitForRows(final AbsListView list, final int count) {
		TestSupport.waitUntil(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// The rows are recomputed on every poll, and the wait ends only at exactly count
				// data rows; the list is read once more after the wait for the caller.
				return rows(list).size() == count;
			}
		});
		return rows(list);
	}
}
