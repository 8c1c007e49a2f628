/*
 * Holds a status code and info message with a nested SingleFileData payload of three strings:
 * value, video and view.
 */
package com.garritec.app.entity;

public class SingleFileWrapper {
	private int status;
	private String info;
	private SingleFileData data;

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

	public SingleFileData getData() {
		return data;
	}

	public void setData(SingleFileData data) {
		this.data = data;
	}

	/**
	 * Static nested class that needs no wrapper instance; all three strings are stored unchecked
	 * and may independently stay null.
	 */
	public static class SingleFileData {
		private String value;
		private String video;
		private String view;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getVideo() {
			return video;
		}

		public void setVideo(String video) {
			this.video = video;
		}

		public String getView() {
			return view;
		}

		public void setView(String view) {
			this.view = view;
		}
	}
}
