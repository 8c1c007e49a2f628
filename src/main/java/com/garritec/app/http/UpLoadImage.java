/*
 * Builds a multipart/form-data POST body by hand and sends it. post writes the signing fields from
 * HttpUtils.getEncrypt first, then one part per caller pair, then the closing delimiter. Only
 * after the whole body is written does it read the status and the reply. writeText and writeFile
 * each write one complete part that starts with a boundary line and ends with CRLF, so the body
 * stays well-formed only if the terminator is written last. Image and video uploads go through the
 * same path.
 */
package com.garritec.app.http;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * multipart/form-data upload. A pair whose value is the path of an existing file is sent as that
 * file under the pair's name, other pairs as text; the signing parameters of the user go along as
 * text. Returns the reply body, or null when the upload fails.
 */
public class UpLoadImage {

	/**
	 * Every part delimiter and the Content-Type header use this one string, so it must not appear
	 * inside any part's content.
	 */
	private static final String BOUNDARY = "----QHaoFormBoundary7MA4YWxkTrZu0gW";
	/**
	 * Multipart framing requires CRLF line ends, not a bare LF.
	 */
	private static final String LINE_END = "\r\n";

	// 上传图片
	public static String postUpLoadFile(String url, List<NameValuePair> params, String userId) {
		return post(url, params, userId);
	}

	// 上传视频
	public static String postUpLoadFileVideo(String url, List<NameValuePair> params, String userId) {
		// Same request as postUpLoadFile; the two methods differ only in name.
		return post(url, params, userId);
	}

	private static String post(String url, List<NameValuePair> params, String userId) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Connecting gives up after 10 s, while the 60 s read timeout covers the wait for the
			// reply after a large body.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// The signing fields come from userId and an empty map, so they depend on no upload
			// field, and they are written ahead of the caller's pairs.
			Map<String, String> sign = HttpUtils.getEncrypt(userId, new HashMap<String, String>());
			for (Map.Entry<String, String> e : sign.entrySet()) {
				writeText(out, e.getKey(), e.getValue());
			}
			for (NameValuePair pair : params) {
				String value = pair.getValue();
				// A value counts as a file only if it names an existing regular file. For example,
				// a path to a JPEG on disk is sent as a file part, while "hello" or a directory
				// path is sent as text.
				File file = value == null ? null : new File(value);
				if (file != null && file.isFile()) {
					writeFile(out, pair.getName(), file);
				} else {
					// A null value becomes an empty text part rather than being dropped.
					writeText(out, pair.getName(), value == null ? "" : value);
				}
			}
			// The closing delimiter carries two trailing dashes, which tell the server that the
			// last part is complete.
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// Any status other than 200, including other 2xx codes, gives null, the same result as
			// an I/O failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			// The reply is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on every return path, including both null returns.
				conn.disconnect();
			}
		}
	}

	/**
	 * The headers and the value are encoded as UTF-8 together, matching the declared charset, so
	 * non-ASCII names and values keep their bytes.
	 */
	private static void writeText(DataOutputStream out, String name, String value) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(BOUNDARY).append(LINE_END);
		sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_END);
		sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
		sb.append(LINE_END);
		sb.append(value).append(LINE_END);
		out.write(sb.toString().getBytes("UTF-8"));
	}

	private static void writeFile(DataOutputStream out, String name, File file) throws IOException {
		// The type is guessed from the file name's extension only, and an unknown extension falls
		// back to application/octet-stream.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		if (type == null) {
			type = "application/octet-stream";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(BOUNDARY).append(LINE_END);
		sb.append("Content-Disposition: form-data; name=\"").append(name)
				.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
		sb.append("Content-Type: ").append(type).append(LINE_END);
		sb.append(LINE_END);
		out.write(sb.toString().getBytes("UTF-8"));
		// The file content is copied in 8 KB chunks straight after the part headers.
		FileInputStream in = new FileInputStream(file);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// This CRLF ends the part's content before the next boundary line.
		out.write(LINE_END.getBytes("UTF-8"));
	}
}
