/*
 * Requests one page of listings for a given product id and keyword from a signed REST endpoint and
 * maps the JSON reply into a ProductDetail. fetchPage builds the parameter table, signs it with
 * SignUtil using a secret derived in the constructor, removes the secret, sends the request and
 * hands the reply text to parseResult. parseResult stamps the result with the page number that the
 * latest fetchPage stored in pageNo.
 */
package cn.ralvitor.net;

import cn.ralvitor.taobao.model.AuctionItem;
import cn.ralvitor.taobao.model.ProductDetail;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetailApi {
	private String apiUrl;
	private HttpUtil client;
	private String epid;
	private String appSecret;
	private String keyword;
	private int pageNo;
	private int pageSize;

	public ProductDetailApi(String epid, String keyword) {
		apiUrl = "http://api.m.taobao.com/rest/api3.do?";
		pageSize = 12;
		appSecret = "";
		this.epid = "";
		this.keyword = "";
		pageNo = 1;
		client = null;
		this.epid = epid;
		this.keyword = keyword;
		client = HttpUtil.getInstance();
		// decode the stored secret by shifting each character back by (index % 5)
		String s = "4eh9:5d78:4e5d8647;i6ee6g6269g34";
		// Each character is lowered by 0 to 4 according to its position, so the derived secret has
		// the same length as the stored text.
		for (int i = 0; i < s.length(); i++) {
			char c = (char) (s.charAt(i) - i % 5);
			StringBuilder stringbuilder = new StringBuilder(String.valueOf(appSecret));
			appSecret = stringbuilder.append(c).toString();
		}

	}

	private ProductDetail parseResult(String s) throws JSONException {
		ProductDetail productdetail;
		JSONObject jsonobject;
		int totalCount;
		JSONArray jsonarray;
		productdetail = new ProductDetail();
		jsonobject = (new JSONObject(s)).getJSONObject("data").getJSONObject("result");
		productdetail.resultCode = jsonobject.getInt("resultCode");
		// A non-zero code returns early with an empty item list, zero paging numbers and empty
		// text fields.
		if (productdetail.resultCode != 0)
			return productdetail;

		jsonarray = null;
		if (jsonobject.has("auctionList"))
			jsonarray = jsonobject.getJSONArray("auctionList");
		if (jsonobject.has("totalCount"))
			totalCount = jsonobject.getInt("totalCount");
		else
			totalCount = 0;

		if (jsonarray != null) {

			int j;

			for (j = 0; j < jsonarray.length(); j++) {
				AuctionItem auctionitem = new AuctionItem();
				JSONObject auction = jsonarray.getJSONObject(j);
				auctionitem.nickName = auction.getString("userNickName");
				auctionitem.price = auction.getString("price");
				auctionitem.link = auction.getString("link");
				auctionitem.linkWapUrl = auction.getBoolean("linkWapUrl");

				// When either image field is missing, a fixed image is chosen according to which
				// of two hosts the link contains; a link matching neither host leaves image unset.
				if (!auction.has("logo") || !auction.has("pic")) {
					if (auctionitem.link.contains("taobao.com"))
						auctionitem.image = "http://img03.taobaocdn.com/tps/i3/T1ogqgXfXeXXXXXXXX-168-42.png_m.jpg";
					else if (auctionitem.link.contains("tmall.com"))
						auctionitem.image = "http://img03.taobaocdn.com/tps/i3/T1oFGqXalMXXXXXXXX-170-40.png_m.jpg";
				} else {
					String pic = auction.getString("pic");
					// Keeps pic up to but not including its last slash, then appends logo and a
					// size suffix; for pic a/b/c.jpg and logo /d.jpg, the result is
					// a/b/d.jpg_m.jpg.
					auctionitem.image = pic.substring(0, pic.lastIndexOf("/")) + auction.getString("logo") + "_m.jpg";
				}
				productdetail.items.add(auctionitem);
			}
		}

		productdetail.page = pageNo;
		// Ceiling division: with 12 per page, 25 results give 2 + 1 = 3 pages, 24 give exactly 2,
		// and a missing totalCount gives 0.
		productdetail.maxPage = totalCount / pageSize + (totalCount % pageSize != 0 ? 1 : 0);
		productdetail.totalCount = totalCount;

		// The product block is optional as a whole, but once productDO exists every listed field
		// must be present, or getString throws.
		if (jsonobject.has("productDO")) {
			JSONObject productDO = jsonobject.getJSONObject("productDO");
			productdetail.name = productDO.getString("title");
			productdetail.logo = (new StringBuilder(String.valueOf(productDO.getString("pictUrl")))).append("_b.jpg")
					.toString();
			productdetail.price = productDO.getString("price");
			productdetail.paraNote = productDO.getString("propListStr");
			productdetail.para = productDO.getString("property");
		}

		return productdetail;
	}

	public final ProductDetail fetchPage(int page) throws JSONException {
		pageNo = page;
		JSONObject jsonobject = new JSONObject();
		jsonobject.put("epid", epid);
		jsonobject.put("pageItemCount", String.valueOf(pageSize));
		jsonobject.put("searchType", "detail");
		// The offset stays 0, so the page is selected only by pageNo.
		jsonobject.put("offset", 0);
		jsonobject.put("q", keyword);
		jsonobject.put("pageNo", pageNo);
		Hashtable hashtable = new Hashtable();
		hashtable.put("api", "com.taobao.wap.rest2.etao.search");
		hashtable.put("ttid", "YOUR_TTID");
		hashtable.put("imei", "000000000000000");
		hashtable.put("imsi", "460000000000000");
		hashtable.put("data", jsonobject.toString());
		hashtable.put("t", String.valueOf(System.currentTimeMillis()));
		hashtable.put("appKey", "YOUR_APP_KEY");
		hashtable.put("appSecret", appSecret);
		hashtable.put("v", "*");
		// The signature is computed while appSecret is still in the table, because SignUtil reads
		// it from the map.
		hashtable.put("sign", SignUtil.sign(hashtable));
		// the secret is only used for signing and is not sent
		if (hashtable.containsKey("appSecret"))
			hashtable.remove("appSecret");
		return parseResult(HttpUtil.get(apiUrl, hashtable));
	}
}
