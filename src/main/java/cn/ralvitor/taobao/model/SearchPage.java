/*
 * Holds one page of search results with its paging numbers and the server's result code; toString
 * lists each item followed by a separator.
 */
package cn.ralvitor.taobao.model;

import java.util.ArrayList;
import java.util.Iterator;

public final class SearchPage {
	public ArrayList<ProductItem> items;
	public int maxPage;
	public int page;
	public int resultCode;
	public int totalCount;

	public SearchPage() {
		resultCode = 0;
		page = 0;
		maxPage = 0;
		totalCount = 0;
		// The list starts empty, so a failed or empty reply still yields a list that can be
		// iterated.
		items = new ArrayList();
	}

	@Override
	public final String toString() {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append((new StringBuilder("page=")).append(page).append(" maxPage=").append(maxPage).append("\n")
				.toString());
		ProductItem productitem;
		// Appending happens in the loop's update step, after the body has taken the next item.
		for (Iterator iterator = items.iterator(); iterator.hasNext(); stringbuffer.append((new StringBuilder(
				String.valueOf(productitem.toString()))).append("\n--------------------\n").toString()))
			productitem = (ProductItem) iterator.next();

		return stringbuffer.toString();
	}
}
