package com.garritec.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garritec.app.utils.Util;

import com.garritec.stub.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared test helpers: the backend stand-in, waiting for replies, logging in, reading the screen. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the backend stand-in (once per JVM) with its seed state reloaded. */
	public static BackendServer server() {
		BackendServer server = BackendServer.start();
		server.reset();
		return server;
	}

	/** Stores a seed user's id and credential as the app's login does. */
	public static void login(int userId) {
		Context context = RuntimeEnvironment.getApplication();
		Util.write(context, String.valueOf(userId), BackendServer.secret(BackendServer.get().store().user(userId)));
	}

	/**
	 * Runs the main looper (the app's replies arrive there), advancing its clock a frame at a time so
	 * that layout passes run, until the condition holds, at most 8 s.
	 */
	public static void waitUntil(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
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
		if (toast.getView() != null && toast.getView().findViewById(R.id.text) != null) {
			return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until a toast with this text has shown. */
	public static void waitForToast(final String text) {
		waitUntil("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(latestToast());
			}
		});
	}

	/** Waits until the activity starts another screen, and returns its Intent. */
	public static Intent waitForStarted(final Activity activity) {
		waitUntil("a started activity", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The texts of the visible TextViews under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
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
