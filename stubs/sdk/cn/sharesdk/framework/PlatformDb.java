/*
 * Stand-in for ShareSDK's stored sign-in data (cn.sharesdk.framework.PlatformDb). Not the vendor's
 * SDK: written for this app from how its code calls it. No one is ever signed in, so there is no
 * user id.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	PlatformDb() {
	}

	public String getUserId() {
		return null;
	}
}
