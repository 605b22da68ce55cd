/*
 * Background thread that uploads a barcode record for UploadBarcodeActivity. It can first post the
 * picture as multipart form data and read its URL from a JSON reply. It then builds the record
 * JSON, encrypts it with TripleDesCipher and sends it as the data field of an apiid 13 request.
 * The handler gets 0 at start and 5 before a picture upload. Then comes 6 and 1 on success, 8 and
 * 7 on a rejected or tagless reply, or 8 and 2 on an exception. Codes 5, 6 and 8 go out only when
 * a picture path is given.
 */
package cn.ralvitor.epai.unit.bijia;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.json.JSONObject;

import cn.ralvitor.epai.common.CommonConstants;
import cn.ralvitor.epai.common.MultipartUploader;
import cn.ralvitor.epai.common.TripleDesCipher;
import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.manager.NetworkClient;

final class UploadBarcodeTask extends Thread {
	
	final UploadBarcodeActivity activity;
	
	private final String picPath;
	
	private final String codeValue;
	
	private final String name;
	
	private final String desc;
	
	UploadBarcodeTask(final UploadBarcodeActivity activity, String picPath, 
			String codeValue, String name, String desc) {
		super();
		this.activity = activity;
		this.picPath = picPath;
		this.codeValue = codeValue;
		this.name = name;
		this.desc = desc;
	}
	
	@Override
    public final void run() {
		try {
			activity.handler.sendEmptyMessage(0);
			String pictureUrl = "";
			
			// Without a picture, pictureUrl stays empty and is sent that way in the record.
			if (!TextUtils.isEmpty(picPath)) {
				
				activity.handler.sendEmptyMessage(5);
				new CommonConstants();
        		MultipartUploader Multipart= new MultipartUploader("http://upload.example/upload"
								+ "?uid=" + "YOUR_UPLOAD_UID"
								+ "&key=" + "YOUR_UPLOAD_KEY");
        		Multipart.addField("uid", "YOUR_UPLOAD_UID");
        		File fi=new File(picPath);
                Multipart.addFile("file",fi);
                InputStream response=Multipart.getResponse();
                BufferedReader bufferreade=new BufferedReader(new InputStreamReader(response));
                StringBuffer sb=new StringBuffer();
                String line="";
				// All lines are joined without line breaks before the JSON parse.
				while ((line=bufferreade.readLine())!=null) {
					sb.append(line);
				}
				bufferreade.close();
				JSONObject itemData = new JSONObject(sb.toString());
		    	String status = itemData.getString("status");
				// Only status 1000 yields a URL. Any other status, or a missing url key that makes
				// getString throw, ends in the exception branch.
				if (status.equals("1000")){
					pictureUrl = itemData.getString("url");
				}
                if (TextUtils.isEmpty(pictureUrl))
                	throw new NetworkErrorException("upload pic err! ");
			}
			
			TripleDesCipher des = new TripleDesCipher();
			String postData = UploadBarcodeActivity.buildUploadJson(codeValue, 
					name, desc, pictureUrl);
			postData = des.encrypt(postData, false);
			final NetworkClient client = 
				NetworkClient.getInstance(activity.getApplicationContext());
			final String apiId = "13";
			Hashtable<String, String> parames = new Hashtable<String, String>();
			parames.put("apiid", apiId);
	        parames.put("data", postData);
	        String cipherLog = "准备上传barcode,密文为：" + postData;
	        CommonUtils.placeholder();
	        String plainLog = "准备上传barcode,明文为：" + UploadBarcodeActivity.buildUploadJson(codeValue, 
				name, desc, pictureUrl);
	        CommonUtils.placeholder();
			// The reply is read as plain text that should contain a status element; it is not
			// parsed as XML.
			String response = client.requestText("http://api.example/barcode/ApiManager", parames, null);
			String responseLog = "upload barcode resp:" + response;
			CommonUtils.placeholder();
			
			if (response.contains("<status>")) {
				// This takes the text between the tags, and 8 is the length of <status>; for
				// example, <status>1000</status> gives 1000.
				response = response.substring(response.indexOf("<status>") + 8, 
						response.indexOf("</status>"));
				if ("1000".equals(response)) {
					if (!TextUtils.isEmpty(picPath) )
						activity.handler.sendEmptyMessage(6);
					activity.handler.sendEmptyMessage(1);
				} else {
					if (!TextUtils.isEmpty(picPath)  )
						activity.handler.sendEmptyMessage(8);
					activity.handler.sendEmptyMessage(7);
				}

			} else {
				// A reply without a status tag is treated like a non-1000 status.
				if (!TextUtils.isEmpty(picPath) )
					activity.handler.sendEmptyMessage(8);
				activity.handler.sendEmptyMessage(7);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a failed picture upload, sends 8 if a picture was given,
			// then 2 rather than 7.
			if (!TextUtils.isEmpty(picPath) )
				activity.handler.sendEmptyMessage(8);
			activity.handler.sendEmptyMessage(2);
		}
	}
}
