/*
 * Stand-in for the Yixia VCamera SDK's device checks (com.yixia.camera.util.DeviceUtils). Not the
 * vendor's SDK: written for this app from how its code calls it.
 */
package com.yixia.camera.util;

public class DeviceUtils {

	/** Whether the device is a ZTE phone (with its own storage layout): never here. */
	public static boolean isZte() {
		return false;
	}
}
