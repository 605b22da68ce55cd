package cn.ralvitor.net;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks a barcode up on the shopping site's search API, signed with the given key and secret.
 */
public final class BarcodeSearchApi {
	private final String appKey;
	private final String appSecret;

	public BarcodeSearchApi(String signKey, String secret) {
		appKey = signKey;
		appSecret = secret;
	}

	/** Returns {epid, title} of the first match (epid "" for a plain shop offer), or null when none matches. */
	public final String[] searchBarcode(String code) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("q", code);
		data.put("s", "0");
		data.put("n", "1");
		Hashtable hashtable = new Hashtable();
		hashtable.put("api", "com.taobao.wap.rest2.etao.search");
		hashtable.put("ttid", "YOUR_TTID");
		hashtable.put("imei", "000000000000000");
		hashtable.put("imsi", "460000000000000");
		hashtable.put("data", data.toString());
		hashtable.put("t", String.valueOf(System.currentTimeMillis()));
		hashtable.put("appKey", appKey);
		hashtable.put("appSecret", appSecret);
		hashtable.put("v", "*");
		hashtable.put("sign", SignUtil.sign(hashtable));
		// the secret is only used for signing and is not sent
		hashtable.remove("appSecret");
		JSONObject result = new JSONObject(HttpUtil.get("http://api.m.taobao.com/rest/api3.do?", hashtable))
				.getJSONObject("data").getJSONObject("result");
		JSONArray list = result.optJSONArray("auctionList");
		if (result.getInt("resultCode") != 0 || list == null || list.length() == 0)
			return null;
		JSONObject item = list.getJSONObject(0);
		String epid = item.optString("epid", "-");
		return new String[] { epid.startsWith("-") ? "" : epid, item.getString("title") };
	}
}
