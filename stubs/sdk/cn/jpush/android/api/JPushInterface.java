/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface). Not the vendor's SDK:
 * written for this app from how its code calls it. There is no push service: the settings the app
 * makes are kept in static fields, and the getters below let tests read them.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JPushInterface {

	private static boolean debugMode;
	private static boolean initialized;
	private static boolean pushStopped;
	private static String alias;
	private static Set<String> tags;
	private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();

	public static synchronized void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * Only sets a flag that nothing reads; JPush's init starts its push service.
	 */
	public static synchronized void init(Context context) {
		initialized = true;
	}

	/** Keeps the alias and tags; a callback, when given, gets result 0 (success) at once. */
	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
			TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			alias = newAlias;
			tags = newTags;
		}
		if (callback != null) {
			// Runs at once on the caller's thread with code 0; JPush calls back later, after its
			// server answers.
			callback.gotResult(0, newAlias, newTags);
		}
	}

	public static synchronized void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	public static synchronized void resumePush(Context context) {
		pushStopped = false;
	}

	public static synchronized void stopPush(Context context) {
		pushStopped = true;
	}

	public static synchronized boolean isPushStopped(Context context) {
		return pushStopped;
	}

	/** For tests: the alias last set. */
	public static synchronized String getAlias() {
		return alias;
	}

	/** For tests: the notification builder last set under this id. */
	public static synchronized BasicPushNotificationBuilder getPushNotificationBuilder(Integer id) {
		return builders.get(id);
	}

	/** For tests: back to the state before init. */
	public static synchronized void reset() {
		debugMode = false;
		initialized = false;
		pushStopped = false;
		alias = null;
		tags = null;
		builders.clear();
	}
}
