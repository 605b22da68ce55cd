package cn.ralvitor.net;

import cn.ralvitor.taobao.model.ProductItem;
import cn.ralvitor.taobao.model.SearchPage;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchApi {
	private final String apiUrl;
	private HttpUtil client;
	private int pageNo;
	private final int pageSize;
	private String appSecret;
	private String keyword;
	private String sortOrder;

	public SearchApi(String s, int i) {
		apiUrl = "http://api.m.taobao.com/rest/api3.do?";
		pageSize = 12;
		appSecret = "";
		keyword = "";
		sortOrder = null;
		pageNo = 1;
		client = null;
		keyword = s;
		switch (i) {
		default:
			sortOrder = null;
			break;

		case 1:
			sortOrder = "price-asc";
			break;

		case 2:
			sortOrder = "sale-desc";
			break;
		}

		client = HttpUtil.getInstance();
		// decode the stored secret by shifting each character back by (index % 5)
		String s1 = "4eh9:5d78:4e5d8647;i6ee6g6269g34";
		for (int i1 = 0; i1 < s1.length(); i1++) {
			char c = (char) (s1.charAt(i1) - i1 % 5);
			StringBuilder stringbuilder = new StringBuilder(String.valueOf(appSecret));
			appSecret = stringbuilder.append(c).toString();
		}

	}

	private SearchPage parseResult(String s) throws JSONException {
		SearchPage searchpage = new SearchPage();
		JSONObject jsonobject = (new JSONObject(s)).getJSONObject("data").getJSONObject("result");
		searchpage.resultCode = jsonobject.getInt("resultCode");
		if (searchpage.resultCode != 0)
			return searchpage;

		JSONArray jsonarray = null;
		JSONArray jsonarray1 = null;
		int i;
		int j;

		if (jsonobject.has("auctionList"))
			jsonarray = jsonobject.getJSONArray("auctionList");
		if (jsonobject.has("productList"))
			jsonarray1 = jsonobject.getJSONArray("productList");
		if (jsonobject.has("totalCount"))
			i = jsonobject.getInt("totalCount");
		else
			i = 0;
		if (jsonarray != null) {
			for (j = 0; j < jsonarray.length(); j++) {
				ProductItem productitem = new ProductItem();
				JSONObject jsonobject2 = jsonarray.getJSONObject(j);
				String s1;
				if (jsonobject2.has("epid"))
					s1 = jsonobject2.getString("epid");
				else
					s1 = "-";
				// items without a product id are plain shop offers
				if (s1.startsWith("-")) {
					productitem.key = jsonobject2.getString("link");
					productitem.type = 3;
					productitem.linkWapUrl = jsonobject2.getBoolean("linkWapUrl");
					productitem.location = jsonobject2.getString("loc");
					productitem.sales = jsonobject2.getString("sales");
					productitem.nickName = jsonobject2.getString("userNickName");
				} else {
					productitem.key = s1;
					productitem.type = 1;
				}
				productitem.title = jsonobject2.getString("title");
				StringBuilder stringbuilder = new StringBuilder(String.valueOf(jsonobject2.getString("pic")));
				String s2 = stringbuilder.append("_m.jpg").toString();
				productitem.picUrl = s2;
				productitem.price = jsonobject2.getString("price");
				searchpage.items.add(productitem);
			}
		}
		if (jsonarray1 != null) {
			for (int k = 0; k < jsonarray1.length(); k++) {
				JSONObject jsonobject1 = jsonarray1.getJSONObject(k);
				String s3 = jsonobject1.getString("pid");
				for (int l = 0; l < searchpage.items.size(); l++)
					if (((ProductItem) searchpage.items.get(l)).key.equals(s3)) {
						((ProductItem) searchpage.items.get(l)).title = jsonobject1.getString("title");
						((ProductItem) searchpage.items.get(l)).price = jsonobject1.getString("price");
						String s4 = (new StringBuilder(String.valueOf(jsonobject1.getString("pictUrl")))).append(
								"_m.jpg").toString();
						((ProductItem) searchpage.items.get(l)).picUrl = s4;
						if (jsonobject1.has("sellerCount"))
							((ProductItem) searchpage.items.get(l)).sellerCount = jsonobject1.getString("sellerCount");
						if (jsonobject1.has("propListStr"))
							((ProductItem) searchpage.items.get(l)).propListStr = jsonobject1.getString("propListStr");
						break;
					}
			}
		}

		searchpage.page = pageNo;
		searchpage.maxPage = i / 12 + (i % 12 != 0 ? 1 : 0);
		searchpage.totalCount = i;
		return searchpage;
	}

	public final SearchPage fetchPage(int i) throws JSONException {
		pageNo = i;
		JSONObject jsonobject = new JSONObject();
		String s = keyword;
		jsonobject.put("q", s);
		jsonobject.put("s", (new StringBuilder(String.valueOf((pageNo - 1) * 12))).toString());
		StringBuilder stringbuilder = new StringBuilder();
		int j = 12;
		jsonobject.put("n", stringbuilder.append(j).toString());
		if (sortOrder != null) {
			String s1 = sortOrder;
			jsonobject.put("sort", s1);
		}
		Hashtable hashtable = new Hashtable();
		hashtable.put("api", "com.taobao.wap.rest2.etao.search");
		hashtable.put("ttid", "YOUR_TTID");
		String s2 = "000000000000000";
		hashtable.put("imei", s2);
		String s3 = "460000000000000";
		hashtable.put("imsi", s3);
		String s4 = jsonobject.toString();
		hashtable.put("data", s4);
		StringBuilder stringbuilder1 = new StringBuilder();
		long l = System.currentTimeMillis();
		String s5 = stringbuilder1.append(l).toString();
		hashtable.put("t", s5);
		String s6 = "YOUR_APP_KEY";
		hashtable.put("appKey", s6);
		String s7 = appSecret;
		hashtable.put("appSecret", s7);
		String s8 = "*";
		hashtable.put("v", s8);
		String s9 = SignUtil.sign(hashtable);
		hashtable.put("sign", s9);
		// the secret is only used for signing and is not sent
		if (hashtable.containsKey("appSecret"))
			hashtable.remove("appSecret");
		HttpUtil httputil = client;
		String s10 = HttpUtil.get("http://api.m.taobao.com/rest/api3.do?", hashtable);
		SearchPage searchpage = parseResult(s10);
		return searchpage;
	}
}
