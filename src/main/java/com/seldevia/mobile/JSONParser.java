/*
 * Wraps HttpURLConnection for the whole app in layers. serverUrl rewrites the address, open
 * configures the connection and writes any POST body, request reads the answer as a string, and
 * makeHttpRequest encodes parameters and parses the string into a JSONObject. The server request
 * classes call the static request or open directly, while screens hold an instance for
 * makeHttpRequest. request and makeHttpRequest turn every failure into null; open lets its
 * IOException reach the caller.
 */
package com.seldevia.mobile;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends requests to the agency's web API and parses the JSON answers. Every URL the app opens goes
 * through serverUrl, so the system property "api.server" can point the app at another server.
 */
public class JSONParser {

	private static final String TAG = "JSONParser";

	/**
	 * With "api.server" set (e.g. http://127.0.0.1:8080) the scheme and host of url are replaced by
	 * it, path and query kept; unset, url is returned as written.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("api.server");
		if (server == null || server.isEmpty()) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		// Trailing slashes are stripped from the server so the joined address has a single slash
		// before the path.
		return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * Opens url through serverUrl; a POST sends body as a form. The caller reads the answer.
	 */
	public static HttpURLConnection open(String url, String method, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
		connection.setRequestMethod(method);
		// 15 seconds to connect and 15 seconds for each read. A timeout reaches the caller as an
		// IOException.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		if ("POST".equals(method)) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// For a POST, body must not be null. A GET never touches body.
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		return connection;
	}

	/**
	 * Returns the body of the answer, or null when the request fails.
	 */
	public static String request(String url, String method, String body) {
		try {
			HttpURLConnection connection = open(url, method, body);
			// Codes of 400 and above are read from the error stream, so a server error page still
			// comes back as a body.
			InputStream in = connection.getResponseCode() < 400
					? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// getErrorStream can return null. In that case the loop is skipped and an empty string
			// is returned.
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			connection.disconnect();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "request failed: " + e);
			return null;
		}
	}

	/**
	 * Form-encodes params; a null value is sent as the bare name.
	 */
	public static String encode(List<NameValuePair> params) throws IOException {
		StringBuilder query = new StringBuilder();
		for (NameValuePair pair : params) {
			if (query.length() > 0) {
				query.append('&');
			}
			// URLEncoder applies form encoding: a space becomes "+" and "&" becomes "%26".
			query.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			if (pair.getValue() != null) {
				query.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		return query.toString();
	}

	/**
	 * Sends params in the query of a GET, or as the form of a POST, and returns the answer's JSON,
	 * or null when the request or the parse fails.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			String query = encode(params);
			// A POST keeps the address and sends query as the body. A GET appends query after "?",
			// or after "&" when the address already has a query.
			if ("GET".equals(method) && query.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
			String body = request(url, method, query);
			// An empty body or non-JSON text makes the constructor throw, and the catch turns that
			// into null.
			return body == null ? null : new JSONObject(body);
		} catch (Exception e) {
			Log.e(TAG, "no JSON from " + url + ": " + e);
			return null;
		}
	}

	/**
	 * GETs url, query included, and returns its JSON, or null on failure.
	 */
	public JSONObject getJSONFromUrl(String url) {
		// An empty list encodes to "", so the address is left exactly as given.
		return makeHttpRequest(url, "GET", new ArrayList<NameValuePair>());
	}
}
