/*
 * Builds and posts the new-message notification. init must run first, because it stores the
 * context and manager that onNewMsg uses and, on API 26 and later, creates the channel that the
 * builder is bound to. onNewMsg asks the provider for each field, fills the gaps with fallbacks,
 * and posts under one fixed id, so a new message replaces the shown notification instead of
 * stacking.
 */
package com.garritec.app.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.chat.EMMessage;

/**
 * Posts the notification for a new chat message. Title, text, icon and the screen opened by a
 * tap come from the EaseNotificationInfoProvider; a null title or a 0 icon falls back to the
 * app's own.
 */
public class EaseNotifier {

	/**
	 * One id for every message, so a later notify replaces the earlier one. The same value also
	 * serves as the PendingIntent request code.
	 */
	private static final int NOTIFY_ID = 341;
	private static final String CHANNEL_ID = "chat_message";

	private Context appContext;
	private NotificationManager notificationManager;
	private EaseNotificationInfoProvider notificationInfoProvider;

	public void init(Context context, NotificationManager manager) {
		appContext = context;
		notificationManager = manager;
		// Creating a channel whose id already exists does not fail, so init can run again.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "聊天消息",
					NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}
	}

	public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
		notificationInfoProvider = provider;
	}

	// 新消息通知
	public void onNewMsg(EMMessage message) {
		String appName = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
		String title = null;
		String ticker = null;
		String text = null;
		int smallIcon = 0;
		Intent intent = null;
		if (notificationInfoProvider != null) {
			title = notificationInfoProvider.getTitle(message);
			ticker = notificationInfoProvider.getDisplayedText(message);
			// Always asks for one sender and one message, because each call handles a single
			// message.
			text = notificationInfoProvider.getLatestText(message, 1, 1);
			smallIcon = notificationInfoProvider.getSmallIcon(message);
			intent = notificationInfoProvider.getLaunchIntent(message);
		}
		if (title == null) {
			title = appName;
		}
		if (text == null) {
			// With no latest text, the ticker text becomes the body, and both may still be null.
			text = ticker;
		}
		if (smallIcon == 0) {
			smallIcon = appContext.getApplicationInfo().icon;
		}
		if (smallIcon == 0) {
			// Second fallback, used when the application info has no icon either.
			smallIcon = android.R.drawable.stat_notify_chat;
		}

		Notification.Builder builder;
		// From API 26 on, a notification must belong to a channel, so the builder takes the one
		// created in init.
		if (Build.VERSION.SDK_INT >= 26) {
			builder = new Notification.Builder(appContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(appContext);
		}
		builder.setSmallIcon(smallIcon)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(ticker)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		// Without a launch intent, tapping the notification opens nothing.
		if (intent != null) {
			// The request code repeats, so FLAG_UPDATE_CURRENT makes the reused pending intent
			// carry the newest message's extras.
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= 23) {
				// FLAG_IMMUTABLE exists from API 23, and apps targeting API 31 or later must state
				// mutability.
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent, flags));
		}
		notificationManager.notify(NOTIFY_ID, builder.build());
	}

	public interface EaseNotificationInfoProvider {
		/**
		 * 通知栏滚动显示的文字
		 */
		String getDisplayedText(EMMessage message);

		/**
		 * 通知栏的内容, fromUsersNum个联系人发来messageNum条消息
		 */
		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		String getTitle(EMMessage message);

		int getSmallIcon(EMMessage message);

		/**
		 * 点击通知打开的界面
		 */
		Intent getLaunchIntent(EMMessage message);
	}
}
