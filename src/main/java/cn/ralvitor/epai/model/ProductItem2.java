package cn.ralvitor.epai.model;

import android.graphics.Bitmap;

/**
 * One offer on the comparison list.
 */
public final class ProductItem2 {
	public String title;
	public String price;
	public String linkUrl;
	public String shop;
	public String picUrl;
	public Bitmap bitmap;
	public boolean isWap;
}
