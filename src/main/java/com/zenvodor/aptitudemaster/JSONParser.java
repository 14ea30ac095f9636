/*
 * Builds a URL-encoded name=value query from the params and sends it as a form body when the
 * method is "POST". Any other method string sends it as a GET query string. The whole reply is
 * then parsed as one JSON object. A non-200 status, an I/O error or a parse error all end in the
 * catch or the early return and give null.
 */
package com.zenvodor.aptitudemaster;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends a request to one of the app's web servers and reads its JSON reply. GET carries the
 * params in the query string, POST as a form body. Any failure gives null, which the callers
 * show as a connectivity problem.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				// The separator goes only between pairs, so [a=1, b=2] gives "a=1&b=2".
				if (query.length() > 0) {
					query.append('&');
				}
				// Both name and value are encoded, so a space becomes "+" and "&" becomes "%26".
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection conn;
			// The comparison is case-sensitive; "post" would be sent as GET.
			if (method.equals("POST")) {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// The body must be written before getResponseCode, which completes the request.
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			} else {
				// With no params the URL is used unchanged, with no trailing "?".
				conn = (HttpURLConnection) new URL(query.length() == 0 ? url : url + "?" + query).openConnection();
			}
			try {
				// Any other status, such as 404 or 500, gives null without reading the body.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				in.close();
				// The reply must be a single JSON object; a top-level array throws here and ends
				// as null.
				return new JSONObject(body.toString("UTF-8"));
			} finally {
				// Runs on every path once the connection exists, including the early null return.
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
