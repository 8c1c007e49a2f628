/*
 * Static helpers shared by the Robolectric tests. Almost every wait goes through waitUntil, which
 * steps the main looper and its clock and polls a condition, so toasts, texts, started activities
 * and finished requests are all observed the same way. The screen readers walk the view tree depth
 * first. pull sends synthetic touch sequences to a PullToRefreshBase.
 */
package com.garritec.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garritec.app.utils.Util;

import com.garritec.stub.BackendServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared test helpers: the backend stand-in, waiting for replies and toasts, logging in, reading the screen, pulling to refresh. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the backend stand-in (once per JVM) with its seed state reloaded. */
	public static BackendServer server() {
		// reset reloads the seed data, so changes made by an earlier test do not reach this one.
		BackendServer server = BackendServer.start();
		server.reset();
		return server;
	}

	/** Stores a seed user's id and credential as the app's login does. */
	public static void login(int userId) {
		Context context = RuntimeEnvironment.getApplication();
		// Writes the id together with the value BackendServer.secret gives for that seed user, the
		// pair Util.readId and later requests read back.
		Util.write(context, String.valueOf(userId), BackendServer.secret(BackendServer.get().store().user(userId)));
	}

	/**
	 * Runs the main looper (the app's replies arrive there), advancing its clock a frame at a time so
	 * that layout passes run, until the condition holds, at most 8 s.
	 */
	public static void waitUntil(String what, Callable<Boolean> condition) {
		// Counted in rounds of at least 20 ms: the clock the app's code sees is Robolectric's.
		for (int round = 0;; round++) {
			// Advancing 16 ms per round lets delayed posts and frame callbacks fire even though
			// the looper's clock does not move by itself.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			try {
				// Boolean.TRUE.equals also treats a null result as false.
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				// The check follows the condition, so a condition that first holds in round 400
				// still passes.
				if (round == 400) {
					fail("timed out waiting for " + what);
				}
				Thread.sleep(20);
			} catch (RuntimeException | AssertionError e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The text of the latest toast: a plain one, or the app's own (Util.showToast, layout my_tost). */
	public static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// The app's own toast carries a view with a TextView of id text; a plain toast has no such
		// view, and its text is read from the shadow.
		if (toast.getView() != null && toast.getView().findViewById(R.id.text) != null) {
			return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until a toast with this text has shown. */
	public static void waitForToast(String text) {
		waitForToast(text, false);
	}

	/**
	 * Waits until a toast with this text has shown; with clear, then forgets the toasts shown, so that
	 * a next wait for the same text needs a new toast.
	 */
	public static void waitForToast(String text, boolean clear) {
		// A count of 0 accepts any toast shown so far, including one from before this call.
		waitForNewToast(text, 0);
		if (clear) {
			// reset empties the shadow's toast list, so the shown count starts again from zero.
			ShadowToast.reset();
		}
	}

	/** Runs the action and waits until it shows a toast with this text. */
	public static void expectToast(String text, Runnable action) {
		// Counting before the action stops an identical older toast from matching: the wait needs
		// the count to grow.
		int before = ShadowToast.shownToastCount();
		action.run();
		waitForNewToast(text, before);
	}

	private static void waitForNewToast(final String text, final int before) {
		try {
			// Both must hold: a new toast was shown and the latest one has this text; a later
			// toast with other text keeps the wait going.
			waitUntil("toast " + text, () -> ShadowToast.shownToastCount() > before && text.equals(latestToast()));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; last toast: " + latestToast(), e);
		}
	}

	/** Waits until the TextView with this id shows this text. */
	public static void waitForText(final Activity activity, final int id, final String expected) {
		// A missing id or a view that is not a TextView throws inside the condition, and waitUntil
		// rethrows it at once.
		waitUntil(expected, () -> expected.equals(((TextView) activity.findViewById(id)).getText().toString()));
	}

	/** Waits until every request under way (the app's AsyncTasks) has answered, so none answers into the next test. */
	public static void settle() {
		// Only work on AsyncTask's shared pool is counted; tasks on other executors are not
		// awaited.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil("the requests under way", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		// A last idle delivers the results that finishing tasks posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Drags a pull-to-refresh view with a finger, up (at its end: the next page) or down (at its top),
	 * until it starts to refresh. Drags begun away from that end first scroll the content there, so
	 * this works on lists longer than the screen too.
	 */
	public static void pull(PullToRefreshBase<?> view, boolean up) {
		int h = view.getHeight();
		// The drag spans 80% of the height: up goes from 90% to 10%, down the reverse; for a
		// height of 500 that is y 450 to 50.
		float from = up ? h * 0.9f : h * 0.1f;
		float to = up ? h * 0.1f : h * 0.9f;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// The up event repeats the end point, so the finger lifts where the move stopped.
		float[] ys = { from, (from + to) / 2, to, to };
		// If the view is already refreshing, no drag is sent at all.
		boolean started = up ? view.isFooterShown() : view.isHeaderShown();
		// Up to 20 drags: each one begun away from the end only scrolls the content nearer to it.
		for (int n = 0; n < 20 && !started; n++) {
			long t = SystemClock.uptimeMillis();
			for (int i = 0; i < actions.length; i++) {
				// Event times are 300 ms apart from a single down time, and x is the horizontal
				// centre.
				MotionEvent e = MotionEvent.obtain(t, t + i * 300, actions[i], view.getWidth() / 2f, ys[i], 0);
				view.dispatchTouchEvent(e);
				e.recycle();
				// read before the looper runs: a quick answer could end the refresh at once
				started = up ? view.isFooterShown() : view.isHeaderShown();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	/** Waits until the activity starts another screen, and returns its Intent. */
	public static Intent waitForStarted(final Activity activity) {
		waitUntil("a started activity", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		// peek leaves the intent in place and get removes it, so the next call waits for a newer
		// start.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The texts of the visible TextViews under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	/** The row of a list, laid out now, whose texts include this one. */
	public static View row(ListView list, String text) {
		// Only the children laid out now are searched, not the adapter's items off screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/** The first TextView under root with this text, shown or not; null if none. */
	public static View viewWithText(View root, String text) {
		// Unlike texts, visibility is not checked here.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = viewWithText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are included, unlike in AppStart's printout.
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
