package cn.ralvitor.epai.model;

import android.graphics.Bitmap;

/**
 * A courier company (id, companyCode, companyName, picUrl, picture) or one tracking step (time, detail).
 */
public final class ExpressInfo {
	public int id;
	public String companyCode;
	public String companyName;
	public String picUrl;
	public Bitmap picture;
	public String time;
	public String detail;
}
