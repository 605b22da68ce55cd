package cn.ralvitor.epai.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A favourite or comparison history entry, stored as its JSON text.
 */
public final class ProductDetail {
	private String name;
	private String price;
	private String picUrl;
	private String epid;
	private String note;
	private String oneSellerUrl;
	public boolean wap;

	public final void setName(String name) {
		this.name = name;
	}

	public final void setPrice(String price) {
		this.price = price;
	}

	public final void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public final void setEpid(String epid) {
		this.epid = epid;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final void setOneSellerUrl(String oneSellerUrl) {
		this.oneSellerUrl = oneSellerUrl;
	}

	/** The same entry always gives the same text: the keys go in a fixed order. */
	public final String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("name", name).put("price", price).put("picUrl", picUrl).put("epid", epid).put("note", note)
					.put("oneSellerUrl", oneSellerUrl).put("wap", wap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
