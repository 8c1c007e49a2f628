/*
 * Serializable data holder for a delivery address: id, receiver name, phone, several address text
 * forms, province, city, block and a default flag. Being Serializable lets an instance travel
 * through Java serialization, such as a Bundle extra.
 */
package com.garritec.app.entity;

import java.io.Serializable;

public class AddressEntity implements Serializable {
	/**
	 * Fixed at 1L, so serialized forms stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String receiving_name;
	private String tel;
	/**
	 * Three address strings are kept side by side; nothing here derives one from the others.
	 */
	private String address_str;
	private String address;
	private String detailed_address;
	private String province;
	private String city;
	private String block;
	/**
	 * Stored as an int, so an unset flag reads as 0.
	 */
	private int default_address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReceiving_name() {
		return receiving_name;
	}

	public void setReceiving_name(String receiving_name) {
		this.receiving_name = receiving_name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress_str() {
		return address_str;
	}

	public void setAddress_str(String address_str) {
		this.address_str = address_str;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDetailed_address() {
		return detailed_address;
	}

	public void setDetailed_address(String detailed_address) {
		this.detailed_address = detailed_address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBlock() {
		return block;
	}

	public void setBlock(String block) {
		this.block = block;
	}

	public int getDefault_address() {
		return default_address;
	}

	public void setDefault_address(int default_address) {
		this.default_address = default_address;
	}
}
