/*
 * Stand-in for the EaseMob chat SDK's message (com.easemob.chat.EMMessage). Not the vendor's SDK:
 * written for this app from how its code calls it. Text messages only; each message gets a unique
 * id and the time it was created.
 */
package com.easemob.chat;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

	public enum Type {
		TXT
	}

	private static final AtomicLong lastId = new AtomicLong();

	private final Type type;
	private String msgId;
	private long msgTime;
	private String from;
	private String to;
	private TextMessageBody body;
	/** Set on a received message until it is read. */
	boolean unread;

	public boolean isAcked;
	public boolean isDelivered;

	private EMMessage(Type type) {
		this.type = type;
		this.msgId = "msg" + lastId.incrementAndGet();
		this.msgTime = System.currentTimeMillis();
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	/** The copy the receiver gets: same id, time, sender and text, unread. */
	EMMessage copyForReceiver() {
		EMMessage copy = new EMMessage(type);
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.from = from;
		copy.to = to;
		copy.body = body;
		copy.unread = true;
		copy.isAcked = true;
		copy.isDelivered = true;
		return copy;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}
}
