package cn.ralvitor.epai.model;

/**
 * One scan history row (barcodeHistoryTable): id is the row id, code the scanned code, title the
 * product or company name, found the found flag, kind 0 product, 1 express or 2 QR text, and data
 * the epid or company code.
 */
public class ProductItem {
	public int id;
	public String code = "";
	public String title = "";
	public int found;
	public int kind;
	public String data = "";
	public long updateTime;
}
