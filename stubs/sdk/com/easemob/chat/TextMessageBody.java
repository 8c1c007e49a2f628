/*
 * Stand-in for the EaseMob chat SDK's text message body (com.easemob.chat.TextMessageBody). Not the
 * vendor's SDK: written for this app from how its code calls it.
 */
package com.easemob.chat;

public class TextMessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
