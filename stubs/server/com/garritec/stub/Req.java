// Part of the backend stand-in (stubs/server, see README): a small replacement of the app's server for tests and the start.
package com.garritec.stub;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import com.garritec.stub.Model.User;

/** One request: its parameters (query, form or multipart text parts), uploaded files and user. */
public class Req {

	public static class Upload {
		public String filename;
		public byte[] bytes;
	}

	public final String method;
	public final String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
	/** The user named by a valid {@code u}, or null. */
	public User user;

	public Req(String method, String path) {
		this.method = method;
		this.path = path;
	}

	/** The parameter's value, "" when absent. */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	public int i(String name, int fallback) {
		try {
			return Integer.parseInt(p(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Page number from {@code page} (or {@code p}), 1 when absent. */
	public int page() {
		return Math.max(1, i(params.containsKey("p") ? "p" : "page", 1));
	}

	/** Adds "k=v&k2=v2" pairs; a bare key stands for the value the client signed as "null". */
	public void addEncoded(String text) {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.equals("")) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "null" : pair.substring(eq + 1);
			params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	/** Reads a multipart/form-data body: parts with a filename become files, others parameters. */
	public void addMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int contentEnd = next - 2;
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, contentEnd));
			String name = attribute(headers, "name");
			String filename = attribute(headers, "filename");
			if (name != null) {
				if (filename != null) {
					Upload u = new Upload();
					u.filename = filename;
					u.bytes = content;
					files.put(name, u);
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attribute(String headers, String key) {
		for (String part : headers.split(";|\r\n")) {
			String t = part.trim();
			if (t.startsWith(key + "=")) {
				String v = t.substring(key.length() + 1);
				return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
