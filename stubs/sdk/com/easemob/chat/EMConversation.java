/*
 * Stand-in for the EaseMob chat SDK's conversation (com.easemob.chat.EMConversation). Not the
 * vendor's SDK: written for this app from how its code calls it. One user's messages with one peer,
 * oldest first, all held in memory (so every stored message is also loaded).
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	/** The peer's name. */
	public String getUserName() {
		return userName;
	}

	/** Adds the message unless one with its id is already here. */
	public synchronized void addMessage(EMMessage message) {
		if (loadMessage(message.getMsgId()) == null) {
			messages.add(message);
		}
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized EMMessage loadMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	/**
	 * Up to pageSize messages older than the one with id startMsgId, oldest first; empty when that
	 * message is not here. The first argument is not used.
	 */
	public synchronized List<EMMessage> loadMoreMessages(boolean group, String startMsgId, int pageSize) {
		List<EMMessage> result = new ArrayList<EMMessage>();
		int end = messages.indexOf(loadMessage(startMsgId));
		if (end < 0 || pageSize <= 0) {
			return result;
		}
		result.addAll(messages.subList(Math.max(0, end - pageSize), end));
		return result;
	}

	/** Messages stored. */
	public synchronized int getAllMsgCount() {
		return messages.size();
	}

	/** Messages loaded in memory: here always all of them. */
	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized void markMessageAsRead(String msgId) {
		EMMessage message = loadMessage(msgId);
		if (message != null) {
			message.unread = false;
		}
	}

	public synchronized void resetUnreadMsgCount() {
		for (EMMessage message : messages) {
			message.unread = false;
		}
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.unread) {
				count++;
			}
		}
		return count;
	}
}
