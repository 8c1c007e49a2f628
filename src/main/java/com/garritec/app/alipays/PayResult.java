/*
 * Splits the raw payment result string into its three fields. For each key, it finds the "key={"
 * prefix and takes the text up to the next "};", or up to the last "}" for the final field. A null
 * or empty string leaves all three fields null.
 */
package com.garritec.app.alipays;

import android.text.TextUtils;

/**
 * Alipay's pay result: resultStatus={..};memo={..};result={..}
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		// For example, in resultStatus={a};memo={};result={x}, memo yields an empty string (end
		// equals start), and result has no following "};", so end falls back to the last } and
		// yields x.
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf("}");
		}
		// Catches a missing closing brace, where lastIndexOf gives -1 or a position before the
		// value.
		if (end < start) {
			return null;
		}
		return content.substring(start, end);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
