/*
 * Plain holder for one shipment: courier name, tracking number, courier image link and a check
 * flag, plus a list of ExpressItemEntity tracking steps. Fields default to null until set.
 */
package com.garritec.app.entity;

import java.util.List;

public class ExpressEntity {
	private String express_name;
	private String tracking_number;
	private String express_img_url;
	/**
	 * Stored as a String, not a boolean, so callers must compare its text.
	 */
	private String is_check;
	private List<ExpressItemEntity> express_detail;
	
	
	public String getExpress_name() {
		return express_name;
	}
	public void setExpress_name(String express_name) {
		this.express_name = express_name;
	}
	public String getTracking_number() {
		return tracking_number;
	}
	public void setTracking_number(String tracking_number) {
		this.tracking_number = tracking_number;
	}
	public String getExpress_img_url() {
		return express_img_url;
	}
	public void setExpress_img_url(String express_img_url) {
		this.express_img_url = express_img_url;
	}
	
	public String getIs_check() {
		return is_check;
	}
	public void setIs_check(String is_check) {
		this.is_check = is_check;
	}
	public List<ExpressItemEntity> getExpress_detail() {
		return express_detail;
	}
	public void setExpress_detail(List<ExpressItemEntity> express_detail) {
		this.express_detail = express_detail;
	}
	
}
