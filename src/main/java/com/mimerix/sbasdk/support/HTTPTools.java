/*
 * Builds GET urls with encoded query parameters and fetches their response bodies as bytes.
 */
package com.mimerix.sbasdk.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HTTPTools {

	/** The url with the parameters URL-encoded into its query. */
	public static String pingGetUrl(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		// A url that already has a query gets "&", e.g. "h/a?x=1" with {k:"a b"} gives
		// "h/a?x=1&k=a+b".
		char sep = url.contains("?") ? '&' : '?';
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** The body of a GET of the url; throws on a failed connection or an HTTP error. */
	public static byte[] doGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Ten seconds each for connecting and for reading.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Stops when read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Runs after the stream is closed, whether the read succeeded or threw.
			conn.disconnect();
		}
	}
}
