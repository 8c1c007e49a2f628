/*
 * Stand-in for ShareSDK's one-click share menu (cn.sharesdk.onekeyshare.OnekeyShare). Not the
 * vendor's SDK: written for this app from how its code calls it. Nothing is shared: show records
 * what the app handed over, and getLastShown lets tests read it.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

public class OnekeyShare {

	private static HashMap<String, String> lastShown;

	private final HashMap<String, String> fields = new HashMap<String, String>();

	public void disableSSOWhenAuthorize() {
		fields.put("ssoDisabled", "true");
	}

	public void setPlatform(String platform) {
		fields.put("platform", platform);
	}

	public void setTitle(String title) {
		fields.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		fields.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		fields.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		fields.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		fields.put("url", url);
	}

	public void setSite(String site) {
		fields.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		fields.put("siteUrl", siteUrl);
	}

	public void show(Context context) {
		synchronized (OnekeyShare.class) {
			lastShown = new HashMap<String, String>(fields);
		}
	}

	/**
	 * For tests: the fields of the share last shown, by setter name without "set" (title, titleUrl,
	 * text, imageUrl, url, site, siteUrl, platform) and "ssoDisabled"; null when none was shown.
	 */
	public static synchronized HashMap<String, String> getLastShown() {
		return lastShown == null ? null : new HashMap<String, String>(lastShown);
	}

	/** For tests: forgets the share last shown. */
	public static synchronized void reset() {
		lastShown = null;
	}
}
