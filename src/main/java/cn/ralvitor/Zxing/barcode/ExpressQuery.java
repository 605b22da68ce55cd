/*
 * Fetches shipment tracking text for the given parameters from a remote query endpoint, decoded as
 * GBK, and turns the JSON reply into a list of time and description entries. query handles the
 * transport and parseResponse handles the JSON. A transport failure yields null, while malformed
 * JSON surfaces as a JSONException.
 */
package cn.ralvitor.Zxing.barcode;

import android.content.Context;

import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.manager.NetworkClient;
import cn.ralvitor.epai.model.ExpressInfo;
import cn.ralvitor.epai.model.ProductList;
import cn.ralvitor.epai.parser.ParserBase;

import java.util.Collections;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExpressQuery extends ParserBase {
	Context context;

	public ExpressQuery(Context context) {
		this.context = context;
	}

	private static ProductList parseResponse(String json) throws JSONException {
		JSONObject jsonobject = new JSONObject(json);
		String logText;
		// The status and message fields are only logged and never change the result.
		if (jsonobject.has("status")) {
			logText = "快递查询返回状态：" + jsonobject.getString("status");
			CommonUtils.log();
		}
		if (jsonobject.has("message")) {
			logText = "快递查询返回消息：" + jsonobject.getString("message");
			CommonUtils.log();
		}
		ProductList productlist = null;
		// Without a data array the method returns null rather than an empty list, so callers must
		// handle both cases.
		if (jsonobject.has("data")) {
			JSONArray jsonarray = jsonobject.getJSONArray("data");
			productlist = new ProductList();
			int length = jsonarray.length();
			for (int j = 0; j < length; j++) {
				JSONObject entry = jsonarray.getJSONObject(j);
				ExpressInfo expressinfo = new ExpressInfo();
				// A missing field becomes an empty string instead of failing the whole reply.
				expressinfo.time = entry.has("time") ? entry.getString("time") : "";
				expressinfo.detail = entry.has("context") ? entry.getString("context") : "";
				productlist.items.add(expressinfo);
			}

			// newest entries first
			productlist.items.trimToSize();
			Collections.reverse(productlist.items);
		}
		return productlist;
	}

	public final ProductList query(Hashtable params) throws JSONException {
		NetworkClient networkclient = NetworkClient.getInstance(context);

		String logText;
		String response = "";

		try {
			// Any exception here, including network and decoding errors, is printed and turned
			// into a null result.
			response = networkclient.requestText("http://www.ickd.cn/query_api.php?", params, "GBK");
			logText = "快递返回：" + response;
			CommonUtils.log();
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
		return parseResponse(response);
	}
}
