package cn.ralvitor.taobao.model;

/**
 * One search result: key is the epid (type 1, a product) or the offer link (type 3, a shop offer).
 */
public final class ProductItem {
	public String key;
	public int type;
	public boolean linkWapUrl;
	public String location;
	public String sales;
	public String nickName;
	public String title;
	public String picUrl;
	public String price;
	public String sellerCount;
	public String propListStr;
	public String shopName;
	public String id;
	public String url;
	public long updateTime;
	public String summary;
	public String commentCount;
	public String detailUrl;
	public String favoriteCount;
}
