/*
 * Builds a GET URL from a parameter table and reads the whole reply body as a UTF-8 string.
 * getInstance hands out one shared instance, while get itself is static and keeps no state.
 */
package cn.ralvitor.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * GET requests for the shopping site's REST API.
 */
public final class HttpUtil {
	private static final HttpUtil instance = new HttpUtil();

	public static HttpUtil getInstance() {
		return instance;
	}

	/** Appends the params, URL-encoded as UTF-8, to url and returns the reply body, or null on a network error. */
	public static String get(String url, Hashtable params) {
		try {
			StringBuilder query = new StringBuilder(url);
			for (Iterator iterator = params.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				query.append(URLEncoder.encode((String) entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
				if (iterator.hasNext())
					query.append('&');
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
			// An HTTP error status makes getInputStream throw IOException, so the method then
			// returns null just as for a network failure.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
				body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
