package cn.ralvitor.epai.model;

import java.util.ArrayList;

/**
 * One page of search results; a resultCode of 0 is OK.
 */
public final class SearchResult {
	public int resultCode;
	public int totalCount;
	public int page;
	public int maxPage;
	public ArrayList<GoodsItem> items = new ArrayList<GoodsItem>();
}
