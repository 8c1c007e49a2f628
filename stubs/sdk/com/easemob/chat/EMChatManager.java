/*
 * Stand-in for the EaseMob chat SDK's chat manager (com.easemob.chat.EMChatManager). Not the
 * vendor's SDK: written for this app from how its code calls it. A small working chat held in
 * memory: one store for every user in this JVM, a conversation per (user, peer). A message sent is
 * kept in the sender's conversation and delivered, unread, into the receiver's conversation with
 * the sender. When the receiver is the logged-in user, an ordered broadcast with the action
 * getNewMessageBroadcastAction() and the extras "msgid" and "from" goes out through the context
 * given to EMChat.init. Callbacks run at once on the caller's thread.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

	/** Error code of a login with no user name. */
	public static final int ERROR_INVALID_USER_NAME = 101;

	private static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";

	private static final EMChatManager instance = new EMChatManager();

	/** Conversations by owner, then by peer. */
	private final Map<String, Map<String, EMConversation>> store = new HashMap<String, Map<String, EMConversation>>();
	private String currentUser;
	private String currentUserNick;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** For tests: forgets every conversation and the logged-in user. */
	public static void reset() {
		synchronized (instance) {
			instance.store.clear();
			instance.currentUser = null;
			instance.currentUserNick = null;
		}
	}

	/** Any non-empty user name logs in and becomes the current user; the password is not checked. */
	public void login(String user, String password, EMCallBack callback) {
		if (user == null || user.length() == 0) {
			if (callback != null) {
				callback.onError(ERROR_INVALID_USER_NAME, "user name is empty");
			}
			return;
		}
		synchronized (this) {
			currentUser = user;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		currentUserNick = nick;
		return true;
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	/** The current user's conversation with peer, created empty when new. */
	public synchronized EMConversation getConversation(String peer) {
		return conversation(currentUser, peer);
	}

	/** The current user's conversations that hold at least one message, by peer. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> result = new Hashtable<String, EMConversation>();
		Map<String, EMConversation> conversations = store.get(currentUser);
		if (conversations != null) {
			for (Map.Entry<String, EMConversation> entry : conversations.entrySet()) {
				if (entry.getValue().getAllMsgCount() > 0) {
					result.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return result;
	}

	/** Everything is already in memory: nothing to load. */
	public void loadAllConversations() {
	}

	public synchronized boolean deleteConversation(String peer) {
		Map<String, EMConversation> conversations = store.get(currentUser);
		return conversations != null && conversations.remove(peer) != null;
	}

	/** Unread messages over all of the current user's conversations. */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		Map<String, EMConversation> conversations = store.get(currentUser);
		if (conversations != null) {
			for (EMConversation conversation : conversations.values()) {
				count += conversation.getUnreadMsgCount();
			}
		}
		return count;
	}

	/**
	 * Sends from the message's sender (the current user when it has none) to its receipt. The
	 * message is kept in the sender's conversation (once) and a copy is delivered, unread, into the
	 * receiver's. Sending always succeeds.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		EMMessage delivered;
		boolean toCurrentUser;
		synchronized (this) {
			if (message.getFrom() == null) {
				message.setFrom(currentUser);
			}
			String from = message.getFrom();
			String to = message.getTo();
			conversation(from, to).addMessage(message);
			delivered = message.copyForReceiver();
			conversation(to, from).addMessage(delivered);
			message.isAcked = true;
			message.isDelivered = true;
			toCurrentUser = to != null && to.equals(currentUser);
		}
		if (toCurrentUser) {
			broadcastNewMessage(delivered);
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/**
	 * The delivery side of this stand-in, for tests and the server stand-in: the user "from" sends
	 * the text to the current user, exactly as sendMessage would. Returns the message sent.
	 */
	public EMMessage receiveMessage(String from, String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setFrom(from);
		synchronized (this) {
			message.setReceipt(currentUser);
		}
		sendMessage(message, null);
		return message;
	}

	private EMConversation conversation(String owner, String peer) {
		Map<String, EMConversation> conversations = store.get(owner);
		if (conversations == null) {
			conversations = new LinkedHashMap<String, EMConversation>();
			store.put(owner, conversations);
		}
		EMConversation conversation = conversations.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			conversations.put(peer, conversation);
		}
		return conversation;
	}

	private void broadcastNewMessage(EMMessage message) {
		Context context = EMChat.getInstance().getContext();
		if (context == null) {
			return;
		}
		Intent intent = new Intent(NEW_MESSAGE_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("msgid", message.getMsgId());
		intent.putExtra("from", message.getFrom());
		context.sendOrderedBroadcast(intent, null);
	}
}
