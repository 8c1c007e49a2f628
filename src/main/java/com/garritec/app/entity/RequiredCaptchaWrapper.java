/*
 * Holds a status code and info message with a nested RequiredCaptchaData payload; callers read the
 * flag through getData().isRequired() once data is non-null.
 */
package com.garritec.app.entity;

public class RequiredCaptchaWrapper {
	private int status;
	private String info;
	private RequiredCaptchaData data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public RequiredCaptchaData getData() {
		return data;
	}

	public void setData(RequiredCaptchaData data) {
		this.data = data;
	}

	/**
	 * Static nested class, so it can be created without a wrapper instance; required is a
	 * primitive boolean and reads false until set.
	 */
	public static class RequiredCaptchaData {
		private boolean required;

		public boolean isRequired() {
			return required;
		}

		public void setRequired(boolean required) {
			this.required = required;
		}
	}
}
