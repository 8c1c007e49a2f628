/*
 * Stand-in for the JPush push SDK's notification style (cn.jpush.android.api.BasicPushNotificationBuilder).
 * Not the vendor's SDK: written for this app from how its code calls it. It only holds the
 * notification defaults (sound, vibration, lights) the app chooses.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	/** android.app.Notification DEFAULT_* flags. */
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
