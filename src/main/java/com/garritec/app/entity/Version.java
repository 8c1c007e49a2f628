/*
 * Holds a version string and the download link for its APK.
 */
package com.garritec.app.entity;

public class Version {
	private String no;
	private String apk_url;
	public String getApk_url() {
		return apk_url;
	}
	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	
}
