/*
 * Serializable holder for an Alipay account number and account name, both strings and null until
 * set.
 */
package com.garritec.app.entity;

import java.io.Serializable;

public class AlipayEntity implements Serializable {
	/**
	 * The constant 1L keeps the serialized form readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String alipay_account;
	private String alipay_name;

	public String getAlipay_account() {
		return alipay_account;
	}

	public void setAlipay_account(String alipay_account) {
		this.alipay_account = alipay_account;
	}

	public String getAlipay_name() {
		return alipay_name;
	}

	public void setAlipay_name(String alipay_name) {
		this.alipay_name = alipay_name;
	}
}
