/*
 * Appends each param entry to the base URL as an encoded key=value pair, joined by '&' in the
 * map's iteration order; the string is rebuilt on every getHttp call.
 */
package com.garritec.app.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds the GET address of a request (for an image view to load) without sending it.
 */
public class ConnectReturnURL {

	String URL;
	Map<String, String> params;

	public ConnectReturnURL(String URL, Map<String, String> params) {
		this.URL = URL;
		this.params = params;
	}

	public String getHttp() {
		StringBuilder sb = new StringBuilder();
		sb.append(URL);
		// Null params returns the bare URL, while an empty map returns the URL plus a trailing
		// '?'. Example: URL x with {a: "p q"} gives x?a=p+q.
		if (params != null) {
			sb.append("?");
			try {
				Iterator<Map.Entry<String, String>> i = params.entrySet().iterator();
				while (i.hasNext()) {
					Map.Entry<String, String> e = i.next();
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					if (i.hasNext()) {
						sb.append('&');
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
