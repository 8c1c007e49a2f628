/*
 * Base for the app's screens. On creation it fixes portrait orientation, removes the window title
 * and adds the instance to the shared Constants.activity collection, and on destruction it removes
 * the instance again, so the collection holds the screens that have run onCreate but not yet
 * onDestroy.
 */
package com.garritec.app.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.garritec.app.utils.Constants;

/**
 * Superclass of the app's screens: portrait, no system title bar, and registered in
 * Constants.activity while alive so that other screens can find and finish it.
 */
public class BaseActivity extends Activity {

	/**
	 * Set by a first Back press (double Back to exit) and cleared again from a timer thread.
	 */
	protected volatile boolean exit = false;
	/**
	 * Message of the last failed request, shown by the subclass's handler.
	 */
	protected String errorMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must run before any setContentView. Subclasses call setContentView
		// after super.onCreate, which keeps that order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Constants.activity.add(this);
	}

	@Override
	protected void onDestroy() {
		Constants.activity.remove(this);
		super.onDestroy();
	}
}
