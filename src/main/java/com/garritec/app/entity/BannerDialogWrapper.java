/*
 * Pairs a status code and info string with a single BannerDialogData object that carries an id, a
 * url and an image url, all plain strings with no checks.
 */
package com.garritec.app.entity;

public class BannerDialogWrapper {
	private int status;
	private String info;
	/**
	 * A single object, not a list. It stays null until setData runs, so callers must check it
	 * before reading its fields.
	 */
	private BannerDialogData data;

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

	public BannerDialogData getData() {
		return data;
	}

	public void setData(BannerDialogData data) {
		this.data = data;
	}

	public static class BannerDialogData {
		private String id;
		private String url;
		private String img_url;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getImg_url() {
			return img_url;
		}

		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}
	}
}
