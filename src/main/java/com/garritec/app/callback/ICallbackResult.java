package com.garritec.app.callback;

/**
 * Result callback: success receives the result text, fail receives the error.
 */
public interface ICallbackResult {
		// API回调
		public void success(String result);
		
		// API回调无数据
		public void fail(String errorMsg);
}
