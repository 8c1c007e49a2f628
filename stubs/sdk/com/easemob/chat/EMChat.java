/*
 * Stand-in for the EaseMob chat SDK's entry point (com.easemob.chat.EMChat). Not the vendor's SDK:
 * written for this app from how its code calls it. It keeps the context given to init, through
 * which EMChatManager sends its new-message broadcast.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private Context context;
	private boolean debugMode;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	Context getContext() {
		return context;
	}
}
