/*
 * Stand-in for the JPush push SDK's alias/tags callback (cn.jpush.android.api.TagAliasCallback).
 * Not the vendor's SDK: written for this app from how its code calls it.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
