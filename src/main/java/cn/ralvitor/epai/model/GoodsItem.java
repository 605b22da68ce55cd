package cn.ralvitor.epai.model;

import android.graphics.Bitmap;

/**
 * One search result: type 1 is a product with an epid, any other a shop offer.
 */
public final class GoodsItem {
	public String title = "", price = "", from = "", shipping = "", shopCount = "", saleNum = "", address = "",
			note = "", picUrl = "", link = "";
	public int type;
	public boolean wap;
	public Bitmap picBitmap;
}
