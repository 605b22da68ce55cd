/*
 * Stand-in for every outside host the app calls, on 127.0.0.1:80; stubs/hosts maps the
 * names to this machine. It stands in for:
 *   api.m.taobao.com/rest/api3.do         keyword/barcode search (SearchApi, BarcodeSearchApi) and
 *                                         the offers of one product (ProductDetailApi)
 *   api.example/barcode/ApiManager        apiid=11 barcode lookup by MD5 (BarcodeLookup), apiid=13
 *                                         encrypted barcode upload (UploadBarcodeTask)
 *   mcomsvc.service.example/barcode/ApiManager  apiid=12 scan record (BarcodeUploadThread)
 *   upload.example/upload, /files/...     picture upload (MultipartUploader) and the stored files
 *   jump.example/Jump.jsp                 affiliate jump service (AffiliateLinkConverter)
 *   www.ickd.cn/query_api.php             parcel tracking (ExpressQuery)
 *   marketing.example/api/ckver, /download/...  update check (UpdateChecker) and the package
 *   img.example/img/...                   product pictures and shop logos
 * Everything is read from stubs/data at start (or the folder named by -Dstubs.data).
 *
 * Data pins (other tests rely on them):
 *   - 12 products, epid 1001..1012, each with a barcode; 29 shop offers from 6 shops.
 *   - keyword 手机 matches 31 results (7 products, 24 offers): 3 pages at n=12; prices and sales all
 *     distinct; sort price-asc / sale-desc.
 *   - 6901234567892: known to apiid=11 ("星辰 X1 智能手机 全网通 128G", epid 1001); 6901234567847
 *     (epid 1008) too; a barcode uploaded by apiid=13 is known to apiid=11 from then on.
 *   - 6900000000106: unknown to apiid=11, found by the search (product epid 1002).
 *   - 9787111000006: ISBN found by the search (book "计算机组成原理（第2版）", epid 1003).
 *   - 6920000000012: unknown everywhere.
 *   - epid 1001 has 16 offers from 5 shops (2 pages at 12).
 *   - courier shunfeng, mailNo SF1234567890: 3 dated steps; any other number: no data.
 *   - version record vc=2, vn "2.0", url http://marketing.example/download/epai-2.apk.
 *
 * Start: stubs.StubServer.start() (idempotent) from a test, or run main.
 */
package stubs;

import cn.ralvitor.epai.manager.StringManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer {
	private static final String IMG = "http://img.example/img/";

	private static HttpServer server;
	private static File dataDir;
	private static JSONArray products;
	private static JSONArray shops;
	private static JSONArray offers;
	private static JSONArray shipments;
	private static JSONObject version;
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** Barcodes uploaded through apiid=13, by code. */
	private static final Map<String, JSONObject> uploadedCodes = new LinkedHashMap<String, JSONObject>();
	/** Scans recorded through apiid=12, as the decrypted JSON text. */
	private static final List<String> scans = new ArrayList<String>();
	/** Files uploaded to upload.example, by name. */
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private StubServer() {
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in servers on 127.0.0.1:80, data from " + dataDir);
		Thread.currentThread().join();
	}

	public static synchronized void start() {
		if (server != null)
			return;
		try {
			load();
			final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			s.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					try {
						dispatch(ex);
					} catch (Exception e) {
						e.printStackTrace();
						send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
					} finally {
						ex.close();
					}
				}
			});
			s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}
			}));
			// started from a daemon thread so that the server's own dispatcher thread is a daemon too
			Thread starter = new Thread(new Runnable() {
				public void run() {
					s.start();
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (BindException e) {
			// already served in this process (by a copy of this class in another class loader)
			System.err.println("StubServer: 127.0.0.1:80 already in use: " + e);
			server = null;
		} catch (Exception e) {
			throw new IllegalStateException("StubServer failed to start", e);
		}
	}

	/** The scans recorded through apiid=12 so far (decrypted JSON texts). */
	public static synchronized List<String> recordedScans() {
		return new ArrayList<String>(scans);
	}

	// ---- data ----

	private static void load() throws Exception {
		dataDir = new File(System.getProperty("stubs.data", "stubs/data")).getAbsoluteFile();
		JSONObject catalogue = new JSONObject(readText(new File(dataDir, "catalogue.json")));
		products = catalogue.getJSONArray("products");
		shops = catalogue.getJSONArray("shops");
		offers = catalogue.getJSONArray("offers");
		shipments = new JSONArray(readText(new File(dataDir, "shipments.json")));
		version = new JSONObject(readText(new File(dataDir, "version.json")));
		File[] pics = new File(dataDir, "img").listFiles();
		for (int i = 0; pics != null && i < pics.length; i++)
			images.put(pics[i].getName(), readBytes(new FileInputStream(pics[i])));
	}

	private static JSONObject product(String epid) throws Exception {
		for (int i = 0; i < products.length(); i++)
			if (products.getJSONObject(i).getString("epid").equals(epid))
				return products.getJSONObject(i);
		return null;
	}

	private static int offerCount(String epid) throws Exception {
		int count = 0;
		for (int i = 0; i < offers.length(); i++)
			if (offers.getJSONArray(i).getString(0).equals(epid))
				count++;
		return count;
	}

	/** An offer as the search lists it: [epid, shop index, price, sales] from the data file. */
	private static JSONObject offerItem(int index) throws Exception {
		JSONArray offer = offers.getJSONArray(index);
		JSONObject p = product(offer.getString(0));
		JSONObject shop = shops.getJSONObject(offer.getInt(1));
		String itemId = offer.getString(0) + String.format("%06d", index + 1);
		String site = shop.getString("site");
		String link;
		if ("tmall".equals(site))
			link = "http://detail.tmall.com/item.htm?id=" + itemId;
		else if ("wap".equals(site))
			link = "http://a.m.taobao.com/i" + itemId + ".htm";
		else
			link = "http://item.taobao.com/item.htm?id=" + itemId;
		JSONObject o = new JSONObject();
		o.put("title", p.getString("title"));
		o.put("pic", IMG + p.getString("pic"));
		o.put("price", offer.getString(2));
		o.put("link", link);
		o.put("linkWapUrl", "wap".equals(site));
		o.put("loc", shop.getString("loc"));
		o.put("sales", String.valueOf(offer.getInt(3)));
		o.put("userNickName", shop.getString("nick"));
		o.put("logo", "/" + shop.getString("logo"));
		return o;
	}

	// ---- dispatch ----

	private static void dispatch(HttpExchange ex) throws Exception {
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
		String path = ex.getRequestURI().getPath();
		Map<String, String> params = params(ex);
		if (host.equals("api.m.taobao.com") && path.equals("/rest/api3.do")) {
			rest(ex, params);
		} else if ((host.equals("api.example") || host.equals("mcomsvc.service.example"))
				&& path.equals("/barcode/ApiManager")) {
			barcode(ex, params);
		} else if (host.equals("upload.example") && path.equals("/upload")) {
			upload(ex);
		} else if (host.equals("upload.example") && path.startsWith("/files/") && files.containsKey(path.substring(7))) {
			send(ex, 200, contentType(path), files.get(path.substring(7)));
		} else if (host.equals("jump.example") && path.equals("/Jump.jsp") && params.containsKey("url")) {
			send(ex, 200, "text/plain; charset=UTF-8", params.get("url").getBytes("UTF-8"));
		} else if (host.equals("www.ickd.cn") && path.equals("/query_api.php")) {
			express(ex, params);
		} else if (host.equals("marketing.example") && path.equals("/api/ckver")) {
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><update><vc>" + version.getInt("vc") + "</vc><vn>"
					+ xmlText(version.getString("vn")) + "</vn><vd>" + xmlText(version.getString("vd")) + "</vd><url>"
					+ xmlText(version.getString("url")) + "</url></update>";
			send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes("UTF-8"));
		} else if (host.equals("marketing.example") && path.startsWith("/download/")
				&& new File(dataDir, path.substring(10)).isFile() && path.indexOf('/', 10) < 0) {
			send(ex, 200, contentType(path), readBytes(new FileInputStream(new File(dataDir, path.substring(10)))));
		} else if (host.equals("img.example") && path.startsWith("/img/")
				&& images.containsKey(path.substring(5).replaceFirst("_\\w+\\.jpg$", ""))) {
			// the app asks for "<picture>_m.jpg" / "<picture>_b.jpg" sizes of a picture
			send(ex, 200, "image/png", images.get(path.substring(5).replaceFirst("_\\w+\\.jpg$", "")));
		} else {
			send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + host + path).getBytes("UTF-8"));
		}
	}

	// ---- api.m.taobao.com ----

	private static void rest(HttpExchange ex, Map<String, String> params) throws Exception {
		if (!"com.taobao.wap.rest2.etao.search".equals(params.get("api")) || !params.containsKey("data")) {
			sendJson(ex, new JSONObject().put("data", new JSONObject().put("result",
					new JSONObject().put("resultCode", 1))));
			return;
		}
		JSONObject data = new JSONObject(params.get("data"));
		JSONObject result;
		if ("detail".equals(data.optString("searchType")))
			result = detail(data);
		else
			result = search(data);
		sendJson(ex, new JSONObject().put("data", new JSONObject().put("result", result)));
	}

	private static JSONObject search(JSONObject data) throws Exception {
		String q = data.optString("q").trim().toLowerCase();
		int start = Integer.parseInt(data.optString("s", "0"));
		int count = Integer.parseInt(data.optString("n", "12"));
		String sort = data.optString("sort", "");
		String[] terms = q.split("\\s+");
		// products first, then the shop offers, in the order of the data file
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (int i = 0; i < products.length() && q.length() > 0; i++) {
			JSONObject p = products.getJSONObject(i);
			if (q.equals(p.getString("barcode")) || matches(p.getString("title"), terms)) {
				JSONObject item = new JSONObject();
				item.put("epid", p.getString("epid"));
				item.put("title", p.getString("title"));
				item.put("pic", IMG + p.getString("pic"));
				item.put("price", p.getString("price"));
				item.put("sales", String.valueOf(p.getInt("sales")));
				hits.add(item);
			}
		}
		for (int i = 0; i < offers.length() && q.length() > 0; i++) {
			JSONObject o = offerItem(i);
			if (matches(o.getString("title") + " " + o.getString("userNickName"), terms)) {
				o.remove("logo");
				hits.add(o);
			}
		}
		if ("price-asc".equals(sort)) {
			Collections.sort(hits, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(Double.parseDouble(a.optString("price")), Double.parseDouble(b.optString("price")));
				}
			});
		} else if ("sale-desc".equals(sort)) {
			Collections.sort(hits, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Integer.parseInt(b.optString("sales")) - Integer.parseInt(a.optString("sales"));
				}
			});
		}
		JSONArray auctionList = new JSONArray();
		JSONArray productList = new JSONArray();
		for (int i = Math.max(start, 0); i < hits.size() && i < start + count; i++) {
			JSONObject item = hits.get(i);
			if (item.has("epid")) {
				item.remove("sales");
				JSONObject p = product(item.getString("epid"));
				JSONObject entry = new JSONObject();
				entry.put("pid", p.getString("epid"));
				entry.put("title", p.getString("title"));
				entry.put("price", p.getString("price"));
				entry.put("pictUrl", IMG + p.getString("pic"));
				entry.put("sellerCount", String.valueOf(offerCount(p.getString("epid"))));
				entry.put("propListStr", p.getString("props"));
				productList.put(entry);
			}
			auctionList.put(item);
		}
		JSONObject result = new JSONObject();
		result.put("resultCode", 0);
		result.put("totalCount", hits.size());
		result.put("auctionList", auctionList);
		result.put("productList", productList);
		return result;
	}

	private static boolean matches(String title, String[] terms) {
		title = title.toLowerCase();
		for (int i = 0; i < terms.length; i++)
			if (!title.contains(terms[i]))
				return false;
		return true;
	}

	private static JSONObject detail(JSONObject data) throws Exception {
		String epid = data.optString("epid");
		int pageNo = Math.max(data.optInt("pageNo", 1), 1);
		int size = Math.max(Integer.parseInt(data.optString("pageItemCount", "12")), 1);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < offers.length(); i++)
			if (offers.getJSONArray(i).getString(0).equals(epid))
				list.add(offerItem(i));
		JSONArray auctionList = new JSONArray();
		for (int i = (pageNo - 1) * size; i < list.size() && i < pageNo * size; i++) {
			JSONObject o = list.get(i);
			JSONObject entry = new JSONObject();
			entry.put("userNickName", o.getString("userNickName"));
			entry.put("price", o.getString("price"));
			entry.put("link", o.getString("link"));
			entry.put("linkWapUrl", o.getBoolean("linkWapUrl"));
			entry.put("pic", o.getString("pic"));
			entry.put("logo", o.getString("logo"));
			auctionList.put(entry);
		}
		JSONObject result = new JSONObject();
		result.put("resultCode", 0);
		result.put("totalCount", list.size());
		result.put("auctionList", auctionList);
		JSONObject p = product(epid);
		if (p != null) {
			JSONObject productDO = new JSONObject();
			productDO.put("title", p.getString("title"));
			productDO.put("pictUrl", IMG + p.getString("pic"));
			productDO.put("price", p.getString("price"));
			productDO.put("propListStr", p.getString("props"));
			productDO.put("property", p.getString("property"));
			result.put("productDO", productDO);
		}
		return result;
	}

	// ---- barcode services ----

	private static void barcode(HttpExchange ex, Map<String, String> params) throws Exception {
		String apiid = params.get("apiid");
		String reply;
		if ("11".equals(apiid) && params.containsKey("code")) {
			reply = lookup(params.get("code"));
		} else if ("13".equals(apiid) && params.containsKey("data")) {
			reply = "<result><status>" + storeUpload(params.get("data")) + "</status></result>";
		} else if ("12".equals(apiid) && params.containsKey("code")) {
			reply = "<result><status>" + recordScan(params.get("code")) + "</status></result>";
		} else {
			reply = "<result><status>1001</status><error>bad request</error></result>";
		}
		send(ex, 200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + reply).getBytes("UTF-8"));
	}

	/** apiid=11: the code is the MD5 of {"code":"<barcode>"}, as CaptureActivity builds it. */
	private static synchronized String lookup(String md5) throws Exception {
		for (JSONObject up : uploadedCodes.values())
			if (md5Hex(new JSONObject().put("code", up.getString("code")).toString()).equalsIgnoreCase(md5))
				return "<result><code>" + xmlText(up.getString("code")) + "</code><name>" + xmlText(up.getString("title"))
						+ "</name><epid></epid></result>";
		for (int i = 0; i < products.length(); i++) {
			JSONObject p = products.getJSONObject(i);
			if (p.optBoolean("own")
					&& md5Hex(new JSONObject().put("code", p.getString("barcode")).toString()).equalsIgnoreCase(md5))
				return "<result><code>" + p.getString("barcode") + "</code><name>" + xmlText(p.getString("title"))
						+ "</name><epid>" + p.getString("epid") + "</epid></result>";
		}
		return "<result><error>未找到该条码</error></result>";
	}

	/** apiid=13: hex(3DES(json)) of {"code","title","desc","image"}; stored so apiid=11 finds it. */
	private static synchronized String storeUpload(String data) {
		try {
			JSONObject record = new JSONObject(decrypt(data));
			if (record.optString("code").trim().length() == 0 || record.optString("title").trim().length() == 0)
				return "1002";
			uploadedCodes.put(record.getString("code"), record);
			return "1000";
		} catch (Exception e) {
			return "1001";
		}
	}

	/** apiid=12: hex(3DES(json)) followed by md5hex(hex(3DES(json)) + flag), as CommonUtils.encryptString makes it. */
	private static synchronized String recordScan(String code) {
		try {
			if (code.length() <= 32)
				return "1001";
			String cipherHex = code.substring(0, code.length() - 32);
			String check = md5Hex(cipherHex + StringManager.getInstance().getTheEncryptionFlag());
			if (!check.equalsIgnoreCase(code.substring(code.length() - 32)))
				return "1001";
			String json = decrypt(cipherHex);
			new JSONObject(json);
			scans.add(json);
			return "1000";
		} catch (Exception e) {
			return "1001";
		}
	}

	private static String decrypt(String hex) throws Exception {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		String key = StringManager.getInstance().getTheEncryptionKey();
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes("UTF-8"))));
		return new String(cipher.doFinal(bytes), "UTF-8");
	}

	// ---- upload.example ----

	private static void upload(HttpExchange ex) throws Exception {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readBytes(ex.getRequestBody());
		JSONObject reply = new JSONObject();
		String name = null;
		byte[] content = null;
		if (type != null && type.contains("boundary=")) {
			byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9).trim()).getBytes("ISO-8859-1");
			int at = indexOf(body, delimiter, 0);
			while (at >= 0 && content == null) {
				int next = indexOf(body, delimiter, at + delimiter.length);
				if (next < 0)
					break;
				// one part: CRLF, headers, CRLF CRLF, content, CRLF
				String part = new String(body, at + delimiter.length, next - at - delimiter.length, "ISO-8859-1");
				int headEnd = part.indexOf("\r\n\r\n");
				if (headEnd > 0 && part.substring(0, headEnd).contains("filename=\"")) {
					String head = new String(part.substring(0, headEnd).getBytes("ISO-8859-1"), "UTF-8");
					String fileName = head.substring(head.indexOf("filename=\"") + 10);
					fileName = fileName.substring(0, fileName.indexOf('"'));
					fileName = fileName.substring(fileName.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
					int from = at + delimiter.length + headEnd + 4;
					int to = next;
					if (to - 2 >= from && body[to - 2] == '\r' && body[to - 1] == '\n')
						to -= 2;
					content = new byte[to - from];
					System.arraycopy(body, from, content, 0, content.length);
					synchronized (StubServer.class) {
						name = (files.size() + 1) + "-" + (fileName.length() > 0 ? fileName : "file");
						files.put(name, content);
					}
				}
				at = next;
			}
		}
		if (name != null) {
			reply.put("status", "1000");
			reply.put("url", "http://upload.example/files/" + name);
		} else {
			reply.put("status", "1001");
			reply.put("message", "没有收到文件");
		}
		sendJson(ex, reply);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- www.ickd.cn ----

	private static void express(HttpExchange ex, Map<String, String> params) throws Exception {
		String com = params.get("expName");
		String no = params.get("mailNo");
		JSONObject reply = new JSONObject();
		for (int i = 0; i < shipments.length(); i++) {
			JSONObject shipment = shipments.getJSONObject(i);
			if (shipment.getString("com").equals(com) && shipment.getString("no").equals(no)) {
				reply.put("status", "1");
				reply.put("message", "查询成功");
				// oldest step first, as the data file keeps them
				reply.put("data", shipment.getJSONArray("steps"));
				send(ex, 200, "application/json; charset=GBK", reply.toString().getBytes("GBK"));
				return;
			}
		}
		reply.put("status", "0");
		reply.put("message", "没有查到此单号的信息");
		send(ex, 200, "application/json; charset=GBK", reply.toString().getBytes("GBK"));
	}

	// ---- helpers ----

	/** The query parameters, and the form fields of a url-encoded POST body. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		addParams(map, ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(ex.getRequestMethod()) && type != null && type.contains("x-www-form-urlencoded"))
			addParams(map, new String(readBytes(ex.getRequestBody()), "UTF-8"));
		return map;
	}

	private static void addParams(Map<String, String> map, String text) throws IOException {
		if (text == null)
			return;
		String[] pairs = text.split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].length() == 0)
				continue;
			int eq = pairs[i].indexOf('=');
			String name = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
			String value = eq < 0 ? "" : pairs[i].substring(eq + 1);
			map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static String contentType(String path) {
		if (path.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		if (path.endsWith(".png"))
			return "image/png";
		if (path.endsWith(".jpg") || path.endsWith(".jpeg"))
			return "image/jpeg";
		return "application/octet-stream";
	}

	private static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", json.toString().getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String xmlText(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String md5Hex(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digest.length; i++)
			sb.append(String.format("%02x", digest[i] & 0xff));
		return sb.toString();
	}

	private static String readText(File file) throws IOException {
		return new String(readBytes(new FileInputStream(file)), "UTF-8");
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
