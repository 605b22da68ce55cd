/*
 * Opens a tapped history record according to its kind. Content that matches the URL pattern opens
 * in the in-app web view. Links with one fixed prefix first try a named external activity and fall
 * back to the web view if starting it throws. Other text is shown in a CodeDialog that the
 * activity keeps and reuses.
 */
package cn.ralvitor.epai.unit.scan;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.epai.common.CodeDialog;
import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.model.ProductItem;
import cn.ralvitor.epai.model.ProductQuery;
import cn.ralvitor.epai.unit.bijia.GoodsDetailedWebView;
import cn.ralvitor.epai.unit.bijia.ProductActivity;
import cn.ralvitor.epai.unit.bijia.SearchActivity;
import cn.ralvitor.epai.unit.express.ShowExpressActivity;

import java.util.regex.Pattern;

final class HistoryItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final ScanHistoryActivity activity;

	HistoryItemClickListener(ScanHistoryActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		ProductItem item = (ProductItem) this.activity.historyItems.get(position);
		// kind selects the action. 0 opens a product, 1 opens express tracking
		// and 2 handles scanned content; any other value does nothing.
		if (item.kind == 0) {
			// With data, that value is passed as the product id. Without it, the title is used
			// as a search keyword.
			if (!TextUtils.isEmpty(item.data)) {
				Intent intent = new Intent(this.activity,
						ProductActivity.class);
				intent.putExtra("epid", item.data);
				intent.putExtra("title", item.title);
				this.activity.startActivity(intent);
			} else {
				Intent intent = new Intent(this.activity,
						SearchActivity.class);
				ProductQuery query = new ProductQuery();
				query.setKeyword(item.title);
				intent.putExtra("productbean", query);
				this.activity.startActivity(intent);				
			}
		} else if (item.kind == 1) {
			// For express records, data carries the company code, title the company name and code
			// the tracking number.
			Intent intent = new Intent(this.activity,
					ShowExpressActivity.class);
			intent.putExtra("companyCode", item.data);
			intent.putExtra("companyName", item.title);
			intent.putExtra("expressCode", item.code);
			this.activity.startActivity(intent);
		} else if (item.kind == 2) {


			Pattern pattern = Pattern
					.compile("^http[s]?:\\/\\/([\\w-]+\\.)+[\\w-]+([\\w-./?%&=]*)?$");
			final String text = item.code;
			if (pattern.matcher(text).find()) {
				// Only the exact http prefix is tested, so an https link of the same form goes to
				// the web view.
				if (text.startsWith("http://weixin.qq.com/r/")) {
					// 微信二维码链接交给微信打开，失败时用内置网页打开
					String content = "微信" + "URL：" + text;
					CommonUtils.log();
					try {        
						// Starting the named component throws when that app cannot be started, and
						// the catch then opens the link in the web view.
						ComponentName comp = new ComponentName("com.tencent.mm",        
								"com.tencent.mm.ui.qrcode.GetQRCodeInfoUI");         
						Intent it = new Intent(Intent.ACTION_SEND);         
						// setAction replaces the send action given to the constructor, so the
						// intent views the link.
						it.setAction(Intent.ACTION_VIEW);    
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.setData(Uri.parse(text));         
						it.setComponent(comp);         
						this.activity.startActivity(it); 
					} catch (Exception e) {     
						CommonUtils.log();
						Intent intent = new Intent(this.activity,
								GoodsDetailedWebView.class);
						intent.putExtra("linkUrl", text);
						this.activity.startActivity(intent);
					}   
				} else {
					Intent intent = new Intent(this.activity,
							GoodsDetailedWebView.class);
					intent.putExtra("linkUrl", text);
					this.activity.startActivity(intent);
				}
			} else {
				// The dialog is built on the first tap and reused. Each later tap only changes its
				// content and callback.
				if (activity.optionDialog == null) {
					activity.optionDialog = new CodeDialog(this.activity);
				}
				activity.optionDialog.setContent(text);
				activity.optionDialog.show(new CopyCodeCallback(this, text));
			}
		}
	}
}
