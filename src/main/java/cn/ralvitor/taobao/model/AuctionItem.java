package cn.ralvitor.taobao.model;

/**
 * One offer of a product: the seller, its price and the link to the offer.
 */
public final class AuctionItem {
	public String nickName;
	public String price;
	public String link;
	public boolean linkWapUrl;
	public String image;
}
