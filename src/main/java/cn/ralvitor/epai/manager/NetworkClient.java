/*
 * Sends HTTP requests through Apache HttpClient and returns either the raw response stream or the
 * body as text. openStream does the work: it builds a new client for each call and routes through
 * the system default proxy when the active network is not Wi-Fi. It then sends a GET or a form
 * POST and returns a stream that shuts that client down when closed. openStreamWithParams and
 * requestTextDefault encode a Hashtable into the query string and GET, while requestText sends it
 * as a POST form body. Failures are rethrown through sneakyThrow, so callers see no declared
 * exception.
 */
package cn.ralvitor.epai.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * @DESC: 这里对HttpClient需要访问网络做简单封装<br>
 *        请使用getInstance获取实例.
 */
public final class NetworkClient {

	private static NetworkClient instance = null;
	private Context context;
	private static ConnectivityManager connectivityManager = null;

	private NetworkClient() {
	}

	/**
	 * Keeps the application context rather than the given one, so the singleton holds no Activity;
	 * later calls ignore their argument.
	 */
	public static NetworkClient getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkClient();
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * 访问网络<br>
	 * nameValuePairs为null时使用GET,否则使用POST.
	 * 
	 * @param url
	 * @param nameValuePairs
	 *            POST请求的数据
	 * @return InputStream 访问流信息
	 */
	InputStream openStream(String url, List<NameValuePair> nameValuePairs) {
		HttpClient client = null;
		InputStream is = null;
		try {
			client = new DefaultHttpClient();
			boolean isWifi = false;
			// The ConnectivityManager is looked up once and then cached in a static field for
			// later calls.
			if (connectivityManager == null) {
				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			if (connectivityManager != null) {
				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();
				// No active network, or one whose type name is not WIFI, counts as not Wi-Fi and
				// may go through the proxy.
				if (networkInfo != null 
						&& networkInfo.getTypeName().equals("WIFI")) {
					isWifi = true;
				} else {
					isWifi = false;
				}
			}
			if (!isWifi) {
				String host = Proxy.getDefaultHost();
				// Only a non-empty system proxy host is applied; otherwise the client connects
				// directly.
				if (host != null && !host.equals("")) {
					HttpHost proxy = new HttpHost(host,
							Proxy.getDefaultPort());
					client.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
			}
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 10000);

			HttpResponse httpResponse = null;
			// Only null selects GET; an empty list still sends a POST.
			if (nameValuePairs == null) {
				RequestHook.beforeGet();
				HttpGet httpGet = new HttpGet(url);
				httpResponse = client.execute(httpGet);
			} else {
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, 
						"utf-8"));
				httpResponse = client.execute(httpPost);
			}
			String encoding = null;
			Header[] header = null;
			if (null != (header = httpResponse.getHeaders("Content-Encoding"))) {
				// When several Content-Encoding headers are present, the last non-empty value
				// wins, and only the exact value gzip adds decompression.
				for (Header tmpHeader : header) {
					if (null != tmpHeader.getValue()
							&& !tmpHeader.getValue().equals("")) {
						encoding = tmpHeader.getValue();
					}
				}
			}

			// Only status 200 yields a stream. Any other status shuts the client down and returns
			// null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				is = httpResponse.getEntity().getContent();
				if (null != encoding && encoding.equals("gzip")) {
					is = new GZIPInputStream(is);// 得到经过gzip压缩之后的实体
				}
				// Closing the stream also shuts down this request's client and its connection.
				final HttpClient owner = client;
				is = new FilterInputStream(is) {
					@Override
					public void close() throws IOException {
						try {
							super.close();
						} finally {
							owner.getConnectionManager().shutdown();
						}
					}
				};
			} else {
				client.getConnectionManager().shutdown();
			}
			return is;
		} catch (Exception e) {
			// Errors during cleanup are swallowed so that the original exception is the one
			// rethrown, whether checked or not.
			try {
				if (is != null) {
					is.close();
				}
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			} catch (Exception e2) {
				// do nothing
			}
			throw sneakyThrow(e);
		}
	}

	/**
	 * 访问网络<br>
	 * 
	 * @param url
	 * @param params
	 *            提交的数据（GET方式）
	 * @return InputStream
	 * @throws UnsupportedEncodingException
	 *             编码异常
	 */
	public InputStream openStreamWithParams(String url, Hashtable<String, String> params)
			throws UnsupportedEncodingException {
		// Each entry becomes &name=value with the value URL-encoded as UTF-8, in Hashtable
		// enumeration order. For a url without ? and the single pair pkg=x, this appends ?&pkg=x;
		// a url already containing ? gets the pairs appended directly. Hashtable forbids null keys
		// and values, so encode never receives null.
		if (params != null) {
			StringBuffer sb = new StringBuffer();
			Enumeration<String> keys = params.keys();
			while(keys.hasMoreElements()) {
				String name = keys.nextElement();
				sb.append("&" + name + "="
						+ URLEncoder.encode(params.get(name), "utf-8"));
			}
			if (url.contains("?")) {
				url += sb.toString();
			} else {
				url += "?" + sb.toString();
			}
		}
		return openStream(url, null);
	}

	/**
	 * 访问网络请求并且以文本格式返回<br>
	 * 
	 * @param uri
	 *            链接地址
	 * @param params
	 *            提交的数据（POST方式）
	 * @param encode
	 *            获取网页的编码（常用字符集：utf-8，gbk，gb2312）
	 * @return {@link String}
	 * @throws Exception 
	 */
	public String requestText(final String uri,
			final Hashtable<String, String> params, final String encode) {
		StringBuffer sb = new StringBuffer();
		BufferedReader bin = null;
		InputStream is = null;
		try {
			// The list is never null, so this method always POSTs, even when params is null.
			List<NameValuePair> nvs = new ArrayList<NameValuePair>();
			if (params != null) {
				Enumeration<String> keys = params.keys();
				while(keys.hasMoreElements()) {
					String name = keys.nextElement();
					nvs.add(new BasicNameValuePair(name, params.get(name)));
				}
			}
			is = openStream(uri, nvs);
			String defaultEncodeName = TextUtils.isEmpty(encode) ? "utf-8"
					: encode;
			bin = new BufferedReader(new InputStreamReader(is,
					defaultEncodeName));
			String line = null;
			// readLine strips line terminators and lines are joined directly, so a multi-line body
			// loses its line breaks.
			while ((line = bin.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			// A null stream from a non-200 reply makes the InputStreamReader constructor throw, so
			// that case also lands here, wrapped with its cause kept.
			throw sneakyThrow(new Exception("Net Exception", e));
		} finally {
			// is is closed separately because bin is null when its construction failed. Closing
			// the wrapped stream is what shuts the request's client down.
			if (bin != null)
				try {
					bin.close();
				} catch (Exception e) {
				}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					// no-op
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 使用默认编码来获取访问网络返回的文本
	 * 
	 * @param uri
	 *            链接地址
	 * @param params
	 *            提交的数据
	 * @return {@link String}
	 */
	@SuppressWarnings("rawtypes") 
	public String requestTextDefault(String uri, Hashtable<String, String> params) {
		StringBuffer sb = new StringBuffer();
		BufferedReader bin = null;
		InputStream is = null;
		try {
			if (params != null) {
				StringBuffer param = new StringBuffer();
				Enumeration keys = params.keys();
				while(keys.hasMoreElements()) {
					String name = (String) keys.nextElement();
					param.append("&" + name + "="
							+ URLEncoder.encode(params.get(name), "utf-8"));
				}
				if (uri.contains("?")) {
					uri = uri + param.toString();
				} else {
					uri = uri + "?" + param.toString();
				}
			}
			is = openStream(uri, null);
			// Unlike requestText, the charset here is fixed to UTF-8.
			bin = new BufferedReader(new InputStreamReader(is, "utf-8"));
			String line = null;
			while ((line = bin.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			throw sneakyThrow(new Exception("Net Exception", e));
		} finally {
			if (bin != null)
				try {
					bin.close();
				} catch (Exception e) {
					// no-op
				}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					// no-op
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 不声明地抛出受检异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site and the cast is erased, so the
		// original Throwable is thrown unchanged without being declared. The RuntimeException
		// return type only lets callers write throw sneakyThrow(e) so the compiler treats that
		// branch as ending.
		throw (T) thrown;
	}

}
