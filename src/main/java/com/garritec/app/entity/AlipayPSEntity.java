/*
 * Holds a params string and its sign string as a pair; neither value is checked here.
 */
package com.garritec.app.entity;

public class AlipayPSEntity {
	private String params;
	private String sign;

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
