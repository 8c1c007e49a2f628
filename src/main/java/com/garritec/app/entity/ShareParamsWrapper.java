/*
 * Holds a status code and info message with a nested ShareParamsEntity payload of url, title,
 * content and img strings; the outer getData returns null until setData is called.
 */
package com.garritec.app.entity;

public class ShareParamsWrapper {
	private int status;
	private String info;
	private ShareParamsEntity data;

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

	public ShareParamsEntity getData() {
		return data;
	}

	public void setData(ShareParamsEntity data) {
		this.data = data;
	}

	/**
	 * Static nested class, so it can be built on its own; its four strings are stored without
	 * checks and stay null unless set.
	 */
	public static class ShareParamsEntity {
		private String url;
		private String title;
		private String content;
		private String img;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}
	}
}
