/*
 * Holds one page of detail results, namely product fields, listing items, paging numbers and the
 * server's result code; toString renders it all as text.
 */
package cn.ralvitor.taobao.model;

import java.util.ArrayList;
import java.util.Iterator;

public final class ProductDetail {
	/**
	 * This is a raw list; the detail parser only adds AuctionItem objects, and toString casts
	 * every element to that type.
	 */
	public ArrayList items;
	public int maxPage;
	public String name;
	public int page;
	public String para;
	public String paraNote;
	public String price;
	public String logo;
	public int resultCode;
	public int totalCount;

	public ProductDetail() {
		resultCode = 0;
		page = 0;
		maxPage = 0;
		totalCount = 0;
		// Text fields start empty rather than null, so a reply without product data still prints
		// without null checks.
		name = "";
		logo = "";
		price = "";
		paraNote = "";
		para = "";
		items = new ArrayList();
	}

	@Override
	public final String toString() {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append((new StringBuilder("page=")).append(page).append(" maxPage=").append(maxPage).append("\n")
				.toString());
		stringbuffer.append((new StringBuilder("name=")).append(name).append(" logo=").append(logo).append(" price=")
				.append(price).append(" paraNote=").append(paraNote).append(" para=").append(para).append("\n")
				.toString());
		AuctionItem auctionitem;
		// The update part of the loop appends each item after the body has fetched it, followed by
		// a separator line.
		for (Iterator iterator = items.iterator(); iterator.hasNext(); stringbuffer.append((new StringBuilder(
				String.valueOf(auctionitem.toString()))).append("\n--------------------\n").toString()))
			auctionitem = (AuctionItem) iterator.next();

		return stringbuffer.toString();
	}
}
