// Part of the backend stand-in (stubs/server, see README): a small replacement of the app's server for tests and the start.
package com.garritec.stub;

/** A reply: the JSON envelope {status, info, data}, or raw bytes (images, pages). */
public class Reply {

	public int status;
	public String info;
	public Object data;

	transient String contentType;
	transient byte[] raw;
	transient int http = 200;

	public static Reply ok(String info, Object data) {
		Reply r = new Reply();
		r.info = info;
		r.data = data;
		return r;
	}

	/** A failure: data stays absent. */
	public static Reply fail(int status, String info) {
		Reply r = new Reply();
		r.status = status;
		r.info = info;
		return r;
	}

	public static Reply raw(String contentType, byte[] bytes) {
		Reply r = new Reply();
		r.contentType = contentType;
		r.raw = bytes;
		return r;
	}
}
