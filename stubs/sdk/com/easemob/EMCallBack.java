/*
 * Stand-in for the EaseMob chat SDK's callback interface (com.easemob.EMCallBack). Not the vendor's
 * SDK: written for this app from how its code calls it.
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
