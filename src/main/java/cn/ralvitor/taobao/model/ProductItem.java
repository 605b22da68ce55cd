package cn.ralvitor.taobao.model;

/**
 * One search result: key is the epid (type 1, a product) or the offer link (type 3, a shop offer).
 */
public final class ProductItem {
	public String key;
	public int type;
	public boolean linkWapUrl;
	public String location = "", sales = "", nickName = "", title = "", picUrl = "", price = "", sellerCount = "",
			propListStr = "";
}
