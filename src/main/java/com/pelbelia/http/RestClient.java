package com.pelbelia.http;

import com.pelbelia.BSApplication;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.utils.JsonUtil;
import com.pelbelia.utils.ValueUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP client of the REST server. URLs are relative to the base URL in the system property
 * pelbelia.rest. Network and parse exceptions propagate unwrapped: PullThread maps them to UI
 * error codes by exact class.
 */
public class RestClient {

	private static final String DEFAULT_BASE = "http://api.example/";
	private static final int TIMEOUT = 20000;

	/**
	 * GET of a REST url; the reply body is the JSON envelope (code, msg, obj...).
	 */
	public static JSONObject doGet(String url) throws Exception {
		return readJson(open(url, "GET"));
	}

	/**
	 * POST of a REST url. A byte[] body is sent raw (media upload), a JSONObject or String as it
	 * is, anything else as the JSON of JsonUtil.dbDataFromObject.
	 */
	public static JSONObject doPost(String url, Object body) throws Exception {
		HttpURLConnection conn = open(url, "POST");
		byte[] data;
		if (body instanceof byte[]) {
			data = (byte[]) body;
			conn.setRequestProperty("Content-Type", "application/octet-stream");
		} else {
			Object json = body instanceof JSONObject || body instanceof String ? body
					: JsonUtil.dbDataFromObject(body);
			data = json.toString().getBytes(StandardCharsets.UTF_8);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		}
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(data.length);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(data);
		}
		return readJson(conn);
	}

	/**
	 * Fetches server media (GET media/fileName, optionally ?fit=fitSize) into the media cache under
	 * fileName. Returns false when the server has no such file.
	 */
	public static boolean downloadMedia(String fileName, String fitSize) throws Exception {
		String url = "media/" + fileName + (fitSize == null ? "" : "?fit=" + fitSize);
		return save(open(url, "GET"), fileName);
	}

	/**
	 * Fetches an absolute URL (a third-party avatar) into the media cache under imageName.
	 */
	public static boolean downloadPublicImage(String url, String imageName) throws Exception {
		return save(connect(legalUrl(url)), imageName);
	}

	private static HttpURLConnection connect(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * Opens a request to the REST server, identifying the logged-in user with header X-Uid.
	 */
	private static HttpURLConnection open(String url, String method) throws Exception {
		HttpURLConnection conn = connect(System.getProperty("pelbelia.rest", DEFAULT_BASE)
				+ legalUrl(url));
		conn.setRequestMethod(method);
		String uid = ClientUserSvc.loginUserID();
		if (!ValueUtil.isEmpty(uid)) {
			conn.setRequestProperty("X-Uid", uid);
		}
		return conn;
	}

	private static JSONObject readJson(HttpURLConnection conn) throws Exception {
		try (InputStream in = conn.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Writes a 200 reply into the media cache. The body goes to a ".part" file first, so a broken
	 * transfer never leaves a file that isExists would take as cached.
	 */
	private static boolean save(HttpURLConnection conn, String name) throws Exception {
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			File file = new File(BSApplication.getMediaCacheDir(), name);
			File part = new File(file.getPath() + ".part");
			try (InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(part)) {
				in.transferTo(out);
			}
			return part.renameTo(file);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Callers leave some values unencoded: percent-encodes, as UTF-8, what may not appear in a
	 * URL (controls, spaces, non-ASCII, "<> \^`{|}#" and a '%' that does not start an escape).
	 * Existing %XX escapes are kept.
	 */
	static String legalUrl(String url) {
		byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xff;
			boolean escape = c == '%'
					? i + 2 >= bytes.length || Character.digit(bytes[i + 1], 16) < 0
							|| Character.digit(bytes[i + 2], 16) < 0
					: c <= ' ' || c >= 0x7f || "\"<>\\^`{|}#".indexOf(c) >= 0;
			if (escape) {
				sb.append(String.format("%%%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
