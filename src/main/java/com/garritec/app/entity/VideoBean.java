/*
 * Serializable holder of a single url that must be passed to the constructor and can be replaced
 * later; there is no no-argument constructor.
 */
package com.garritec.app.entity;

import java.io.Serializable;

public class VideoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;

	public VideoBean(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
