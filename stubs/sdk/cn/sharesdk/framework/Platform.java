/*
 * Stand-in for a ShareSDK third-party platform (cn.sharesdk.framework.Platform). Not the vendor's
 * SDK: written for this app from how its code calls it. Third-party sign-in is not available here:
 * showUser never succeeds; it reports onError on a background thread, as the real SDK reports its
 * results off the caller's thread.
 */
package cn.sharesdk.framework;

public class Platform {

	/** The action of showUser (fetching the signed-in user's profile). */
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void SSOSetting(boolean disable) {
		// Only stored and never read here; in ShareSDK, true turns off sign-in through the
		// platform's installed app.
		ssoDisabled = disable;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				l.onError(Platform.this, ACTION_USER_INFOR,
						new Throwable("ShareSDK stand-in: sign-in with " + name + " is not available"));
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
