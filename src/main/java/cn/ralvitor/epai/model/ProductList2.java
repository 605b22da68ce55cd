package cn.ralvitor.epai.model;

import java.util.ArrayList;

/**
 * The comparison page: the product header and its offers.
 */
public final class ProductList2 {
	public ArrayList<ProductItem2> items = new ArrayList<ProductItem2>();
	public String logo = "", name = "", para = "", paraNote = "", price = "";
	public int totalCount;
	public int page;
	public int maxPage;
}
