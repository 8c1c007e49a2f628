/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). Not the vendor's
 * SDK: written for this app from how its code calls it. Billing stand-in: there is no WeChat app,
 * so a request is only recorded (getLastReq lets tests read it), accepted, and nothing is paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static PayReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		// Context and appId are ignored, unlike the WeChat SDK, which keeps them for its requests.
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				synchronized (WXAPIFactory.class) {
					lastReq = req;
				}
				return true;
			}
		};
	}

	/** For tests: the request last sent, or null. */
	public static synchronized PayReq getLastReq() {
		return lastReq;
	}

	/** For tests: forgets the request last sent. */
	public static synchronized void reset() {
		lastReq = null;
	}
}
