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
		for (int i = 0; i < s.length(); i++) {
			char c = (char) (s.charAt(i) - i % 5);
			StringBuilder stringbuilder = new StringBuilder(String.valueOf(appSecret));
			appSecret = stringbuilder.append(c).toString();
		}

	}

	private ProductDetail parseResult(String s) throws JSONException {
		ProductDetail productdetail;
		JSONObject jsonobject;
		int k;
		int m;
		JSONArray jsonarray;
		m = 0;
		productdetail = new ProductDetail();
		jsonobject = (new JSONObject(s)).getJSONObject("data").getJSONObject("result");
		productdetail.resultCode = jsonobject.getInt("resultCode");
		if (productdetail.resultCode != 0)
			return productdetail;

		jsonarray = null;
		if (jsonobject.has("auctionList"))
			jsonarray = jsonobject.getJSONArray("auctionList");
		if (jsonobject.has("totalCount"))
			k = jsonobject.getInt("totalCount");
		else
			k = 0;

		if (jsonarray != null) {

			int j;

			for (j = 0; j < jsonarray.length(); j++) {
				AuctionItem auctionitem = new AuctionItem();
				JSONObject jsonobject2 = jsonarray.getJSONObject(j);
				auctionitem.nickName = jsonobject2.getString("userNickName");
				auctionitem.price = jsonobject2.getString("price");
				auctionitem.link = jsonobject2.getString("link");
				auctionitem.linkWapUrl = jsonobject2.getBoolean("linkWapUrl");

				if (!jsonobject2.has("logo") || !jsonobject2.has("pic")) {
					if (auctionitem.link.contains("taobao.com"))
						auctionitem.image = "http://img03.taobaocdn.com/tps/i3/T1ogqgXfXeXXXXXXXX-168-42.png_m.jpg";
					else if (auctionitem.link.contains("tmall.com"))
						auctionitem.image = "http://img03.taobaocdn.com/tps/i3/T1oFGqXalMXXXXXXXX-170-40.png_m.jpg";
				} else {
					String s1 = jsonobject2.getString("pic");
					StringBuilder stringbuilder = new StringBuilder(String.valueOf(s1.substring(0,
							s1.lastIndexOf("/"))));
					String s2 = jsonobject2.getString("logo");
					stringbuilder.append(s2);
					String s3 = stringbuilder.append("_m.jpg").toString();
					auctionitem.image = s3;
				}
				productdetail.items.add(auctionitem);
			}
		}

		productdetail.page = pageNo;
		productdetail.maxPage = k / pageSize + (k % pageSize != 0 ? 1 : m);
		productdetail.totalCount = k;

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

	public final ProductDetail fetchPage(int i) throws JSONException {
		pageNo = i;
		JSONObject jsonobject = new JSONObject();
		String s = epid;
		jsonobject.put("epid", s);
		String s1 = String.valueOf(pageSize);
		jsonobject.put("pageItemCount", s1);
		jsonobject.put("searchType", "detail");
		jsonobject.put("offset", 0);
		String s2 = keyword;
		jsonobject.put("q", s2);
		int j = pageNo;
		jsonobject.put("pageNo", j);
		Hashtable hashtable = new Hashtable();
		hashtable.put("api", "com.taobao.wap.rest2.etao.search");
		hashtable.put("ttid", "YOUR_TTID");
		String s3 = "000000000000000";
		hashtable.put("imei", s3);
		String s4 = "460000000000000";
		hashtable.put("imsi", s4);
		String s5 = jsonobject.toString();
		hashtable.put("data", s5);
		StringBuilder stringbuilder = new StringBuilder();
		long l = System.currentTimeMillis();
		String s6 = stringbuilder.append(l).toString();
		hashtable.put("t", s6);
		String s7 = "YOUR_APP_KEY";
		hashtable.put("appKey", s7);
		String s8 = appSecret;
		hashtable.put("appSecret", s8);
		String s9 = "*";
		hashtable.put("v", s9);
		String s10 = SignUtil.sign(hashtable);
		hashtable.put("sign", s10);
		// the secret is only used for signing and is not sent
		if (hashtable.containsKey("appSecret"))
			hashtable.remove("appSecret");
		String apiUrl = this.apiUrl;
		HttpUtil httputil = client;
		String s11 = HttpUtil.get(apiUrl, hashtable);
		ProductDetail productdetail = parseResult(s11);
		return productdetail;
	}
}
