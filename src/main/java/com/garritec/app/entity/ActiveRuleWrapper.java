/*
 * Response holder whose data carries only a URL string, wrapped with the usual status code and
 * info message.
 */
package com.garritec.app.entity;

public class ActiveRuleWrapper {
	private int status;
	private String info;
	private ActiveRuleData data;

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

	public ActiveRuleData getData() {
		return data;
	}

	public void setData(ActiveRuleData data) {
		this.data = data;
	}

	/**
	 * Its url is the only field and stays null until set.
	 */
	public static class ActiveRuleData {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
