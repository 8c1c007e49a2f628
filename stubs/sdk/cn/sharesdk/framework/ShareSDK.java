/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK). Not the vendor's SDK:
 * written for this app from how its code calls it.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context context;

	public static synchronized void initSDK(Context ctx) {
		context = ctx;
	}

	/** A platform by its NAME (Wechat.NAME, QQ.NAME, ...). */
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
