/*
 * Stand-in for the Yixia VCamera recording SDK (com.yixia.camera.VCamera). Not the vendor's SDK:
 * written for this app from how its code calls it. It only keeps the settings; the app records
 * with its own recorder screen.
 */
package com.yixia.camera;

import android.content.Context;

public class VCamera {

	private static String videoCachePath;
	private static boolean debugMode;
	private static Context context;

	public static synchronized void setVideoCachePath(String path) {
		videoCachePath = path;
	}

	public static synchronized void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static synchronized void initialize(Context ctx) {
		context = ctx;
	}
}
