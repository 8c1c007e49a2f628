/*
 * Handles the chat SDK's new-message broadcast in three steps. It stops the broadcast from
 * reaching further receivers and re-broadcasts the message id and sender to the chat screen. It
 * sends a bare signal to the page with the message dot. Finally it loads the message from its
 * conversation to post a notification.
 */
package com.garritec.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.garritec.app.activity.ChatActivity;
import com.garritec.app.application.QHaoApplication;
import com.garritec.app.fragment.FragmentThreedPage;

/**
 * Receives the chat SDK's new-message broadcast: passes it on to an open chat screen and to the
 * "我的" page (message dot), and posts a notification.
 */
public class NewMessageBroadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String msgId = intent.getStringExtra("msgid");
		String from = intent.getStringExtra("from");
		// 已处理：不再传给同一广播的其他接收者
		abortBroadcast();

		// 聊天界面
		Intent chatIntent = new Intent(ChatActivity.RECEIVER_NEW_MESSAGE);
		chatIntent.putExtra("msgid", msgId);
		chatIntent.putExtra("from", from);
		// Sent even when msgid or from is missing, in which case the chat screen receives null
		// extras.
		context.sendBroadcast(chatIntent);

		// 我的页面的新消息标志
		context.sendBroadcast(new Intent(FragmentThreedPage.INTENT_ACTION));

		// 通知栏
		if (msgId == null || from == null) {
			// Both ids are needed to find the conversation and the message, so without them only
			// the two in-app broadcasts happen.
			return;
		}
		EMConversation conversation = EMChatManager.getInstance().getConversation(from);
		// A conversation or message that cannot be loaded produces no notification.
		EMMessage message = conversation == null ? null : conversation.loadMessage(msgId);
		if (message != null) {
			QHaoApplication.getInstance().getNotifier().onNewMsg(message);
		}
	}
}
