/*
 * Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer). Not the vendor's
 * SDK: written for this app from how its code calls it. The app shows no map: nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
