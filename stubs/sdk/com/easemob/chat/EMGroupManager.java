/*
 * Stand-in for the EaseMob chat SDK's group manager (com.easemob.chat.EMGroupManager). Not the
 * vendor's SDK: written for this app from how its code calls it. The in-memory chat has no groups,
 * so loading them does nothing.
 */
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}
}
