/*
 * A Serializable pair of time and context strings.
 */
package com.garritec.app.entity;

import java.io.Serializable;

public class ExpressItemEntity implements Serializable {
	/**
	 * Fixed at 1L, so the serialization version check does not depend on a value the compiler
	 * computes from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String time;
	private String context;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
