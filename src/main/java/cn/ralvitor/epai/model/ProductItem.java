package cn.ralvitor.epai.model;

/**
 * One scan history row (barcodeHistoryTable): name is the code, summary the product or company name,
 * page the found flag, count the kind (0 product, 1 express, 2 QR text), url the epid or company code.
 */
public class ProductItem {
	public int type;
	public String name = "";
	public String summary = "";
	public int page;
	public int count;
	public String url = "";
	public long updateTime;
}
