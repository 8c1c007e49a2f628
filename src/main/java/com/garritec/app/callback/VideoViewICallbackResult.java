package com.garritec.app.callback;

import android.view.View;

/**
 * Callback that hands a video view back to the caller.
 */
public  interface VideoViewICallbackResult {
	// View 回调
	public void getView(View videoView );
}
