package cn.ralvitor.epai.model;

import java.util.ArrayList;

/**
 * One page of search results: pageIndex holds the result code (0 is OK), pageSize the page number.
 */
public final class SearchResult {
	public int pageIndex;
	public int totalCount;
	public int pageSize;
	public int pageCount;
	public ArrayList<GoodsItem> items = new ArrayList<GoodsItem>();
}
