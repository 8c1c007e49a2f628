/*
 * Stand-in for the ShareSDK sign-in listener (cn.sharesdk.framework.PlatformActionListener). Not the
 * vendor's SDK: written for this app from how its code calls it.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable error);

	void onCancel(Platform platform, int action);
}
