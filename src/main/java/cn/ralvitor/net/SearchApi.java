/*
 * Runs a keyword search, optionally sorted, against a signed REST endpoint and returns one page as
 * a SearchPage. fetchPage turns the page number into a start offset and signs the parameters
 * through SignUtil with a secret derived in the constructor. parseResult then merges two lists
 * from the reply: listings become items, and product records overwrite the fields of any item
 * whose key equals their pid. pageNo is stored by fetchPage and read back by parseResult.
 */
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
	/**
	 * A null value means no sort parameter is sent.
	 */
	private String sortOrder;

	public SearchApi(String query, int sort) {
		apiUrl = "http://api.m.taobao.com/rest/api3.do?";
		pageSize = 12;
		appSecret = "";
		keyword = "";
		sortOrder = null;
		pageNo = 1;
		client = null;
		keyword = query;
		// Sort 1 asks for ascending price and 2 for descending sales; any other value, including
		// 0, leaves the server's default order.
		switch (sort) {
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
		// This uses the same derivation as the detail request, so both classes sign with an
		// identical secret.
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
		// A non-zero result code returns the page with no items and zero paging numbers.
		if (searchpage.resultCode != 0)
			return searchpage;

		JSONArray auctions = null;
		JSONArray products = null;
		int totalCount;
		int j;

		if (jsonobject.has("auctionList"))
			auctions = jsonobject.getJSONArray("auctionList");
		if (jsonobject.has("productList"))
			products = jsonobject.getJSONArray("productList");
		if (jsonobject.has("totalCount"))
			totalCount = jsonobject.getInt("totalCount");
		else
			totalCount = 0;
		if (auctions != null) {
			for (j = 0; j < auctions.length(); j++) {
				ProductItem productitem = new ProductItem();
				JSONObject auction = auctions.getJSONObject(j);
				String epid;
				if (auction.has("epid"))
					epid = auction.getString("epid");
				else
					epid = "-";
				// items without a product id are plain shop offers
				if (epid.startsWith("-")) {
					productitem.key = auction.getString("link");
					// Type 3 items are keyed by their link and carry seller fields, while type 1
					// items are keyed by epid so that product records can match them below.
					productitem.type = 3;
					productitem.linkWapUrl = auction.getBoolean("linkWapUrl");
					productitem.location = auction.getString("loc");
					productitem.sales = auction.getString("sales");
					productitem.nickName = auction.getString("userNickName");
				} else {
					productitem.key = epid;
					productitem.type = 1;
				}
				productitem.title = auction.getString("title");
				productitem.picUrl = auction.getString("pic") + "_m.jpg";
				productitem.price = auction.getString("price");
				searchpage.items.add(productitem);
			}
		}
		if (products != null) {
			for (int k = 0; k < products.length(); k++) {
				JSONObject product = products.getJSONObject(k);
				String pid = product.getString("pid");
				// This is a linear scan per product, so the merge costs items times products; only
				// the first matching item is updated, and a pid that matches no item is ignored.
				for (int l = 0; l < searchpage.items.size(); l++)
					if (searchpage.items.get(l).key.equals(pid)) {
						searchpage.items.get(l).title = product.getString("title");
						searchpage.items.get(l).price = product.getString("price");
						searchpage.items.get(l).picUrl = product.getString("pictUrl") + "_m.jpg";
						if (product.has("sellerCount"))
							searchpage.items.get(l).sellerCount = product.getString("sellerCount");
						if (product.has("propListStr"))
							searchpage.items.get(l).propListStr = product.getString("propListStr");
						break;
					}
			}
		}

		searchpage.page = pageNo;
		// Ceiling division: 13 results over 12 per page give 1 + 1 = 2 pages.
		searchpage.maxPage = totalCount / pageSize + (totalCount % pageSize != 0 ? 1 : 0);
		searchpage.totalCount = totalCount;
		return searchpage;
	}

	public final SearchPage fetchPage(int page) throws JSONException {
		pageNo = page;
		JSONObject data = new JSONObject();
		data.put("q", keyword);
		// The start index is zero-based: page 1 gives 0 and page 3 gives 24.
		data.put("s", String.valueOf((pageNo - 1) * pageSize));
		data.put("n", String.valueOf(pageSize));
		if (sortOrder != null) {
			data.put("sort", sortOrder);
		}
		Hashtable hashtable = new Hashtable();
		hashtable.put("api", "com.taobao.wap.rest2.etao.search");
		hashtable.put("ttid", "YOUR_TTID");
		hashtable.put("imei", "000000000000000");
		hashtable.put("imsi", "460000000000000");
		hashtable.put("data", data.toString());
		hashtable.put("t", String.valueOf(System.currentTimeMillis()));
		hashtable.put("appKey", "YOUR_APP_KEY");
		hashtable.put("appSecret", appSecret);
		hashtable.put("v", "*");
		// The table is signed before the secret is removed, because SignUtil reads the secret from
		// the map.
		hashtable.put("sign", SignUtil.sign(hashtable));
		// the secret is only used for signing and is not sent
		if (hashtable.containsKey("appSecret"))
			hashtable.remove("appSecret");
		return parseResult(HttpUtil.get("http://api.m.taobao.com/rest/api3.do?", hashtable));
	}
}
