/*
 * Screen for submitting a barcode with a product name and a picture. onCreate loads the picture
 * option arrays, shows the barcode extra, and routes the back button, upload button and picture to
 * UploadBarcodeClickListener. A chosen picture arrives in onActivityResult, where its path is
 * stored in picturePath and UploadHandler is sent message 3. uploadBarcode runs UploadBarcodeTask,
 * and the static helpers build the JSON body and post or clear the upload notification.
 */
package cn.ralvitor.epai.unit.bijia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.EActivity;
import cn.ralvitor.epai.common.ListDialog;
import cn.ralvitor.epai.manager.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadBarcodeActivity extends EActivity
{
	Button backButton;
	String barcode = "";

	ImageView barcodePicView;
	private TextView barcodeView;
	Button uploadButton;
	ProgressDialog progressDialog;
	EditText nameEdit;
	/**
	 * Filled from string arrays in onCreate; showImageOptions needs imageSelectOptions, so it must
	 * run after onCreate.
	 */
	String[] imageSelectOptions;
	String[] imageChangeOptions;
	Handler handler = new UploadHandler(this);

	String picturePath = "";

	/**
	 * 清除上传图片的通知
	 */
	public static void cancelUploadNotification(Context context)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses id 100, the same id that showUploadNotification posts under, so that status
		// notification is removed.
		notificationManager.cancel(100);
	}

	/**
	 * 显示上传状态通知
	 */
	public static void showUploadNotification(Context context, String s)
	{

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String info = "";
		Notification notification = null;
		// All three states share id 100, so each call replaces the previous status notification.
		if ("uploading".equals(s))
		{
			info = "正在上传图片...";
			notification = new Notification(R.drawable.noti_upload, "正在上传图片...", System.currentTimeMillis());
			// The uploading notice adds FLAG_NO_CLEAR to the existing flags, so clearing all
			// notifications leaves it in place.
			notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;

		}
		else if ("upload_success".equals(s))
		{
			info = "上传图片成功";
			notification = new Notification(R.drawable.noti_done, "上传图片成功", System.currentTimeMillis());
			// Success and failure replace the flags with FLAG_AUTO_CANCEL alone, so tapping them
			// dismisses them.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}
		else if ("upload_failed".equals(s))
		{
			info = "上传图片失败，请重试";
			notification = new Notification(R.drawable.noti_fail, "上传图片失败，请重试", System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}
		// The content intent is an empty Intent wrapped with request code 0; the state text is the
		// title and the body text is empty.
		notification.setLatestEventInfo(context, info, "", PendingIntent.getActivity(context, 0, new Intent(), 0));
		notificationManager.notify(100, notification);

	}

	private View.OnClickListener createClickListener()
	{
		return new UploadBarcodeClickListener(this);
	}

	/**
	 * A null value leaves its key out, because
	 * JSONObject.put with null removes the mapping.
	 */
	static String buildUploadJson(String barcode, String name, String desc, String image)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			// Example: ("6901234", "Tea", null, null) gives an object with only code and title.
			jsonObject.put("code", barcode);
			jsonObject.put("title", name);
			jsonObject.put("desc", desc);
			jsonObject.put("image", image);
		}
		catch (JSONException e)
		{
			// A JSONException is only printed, and any keys put before it are still returned.
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	final void showImageOptions()
	{
		ListDialog listDialog = new ListDialog(UploadBarcodeActivity.this);
		listDialog.setItems(imageSelectOptions, new ImagePickItemClickListener(this, listDialog));
		listDialog.show();
	}

	final void uploadBarcode(String barcode, String name, String desc, String picturePath)
	{
		// Each call starts a new UploadBarcodeTask, with the picture path first, then the barcode,
		// name and description.
		new UploadBarcodeTask(this, picturePath, barcode, name, desc).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Requests 0 and 1 are handled the same way; a cancelled result or a null intent leaves
		// picturePath unchanged and sends nothing.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == 0)
			{
				if (intent != null)
				{
					picturePath = intent.getStringExtra("picturePath");
					String msg = "图片地址:" + picturePath;
					CommonUtils.logDebug();
					// UploadHandler receives message 3 only after picturePath has been updated.
					handler.sendEmptyMessage(3);
				}
			}
			else if (requestCode == 1)
			{
				if (intent != null)
				{
					picturePath = intent.getStringExtra("picturePath");
					String msg = "图片地址:" + picturePath;
					CommonUtils.logDebug();
					handler.sendEmptyMessage(3);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_barcode_activity);
		imageSelectOptions = getResources().getStringArray(R.array.image_select);
		imageChangeOptions = getResources().getStringArray(R.array.image_changeOrRemove);
		backButton = (Button) findViewById(R.id.button_back);
		uploadButton = (Button) findViewById(R.id.button_upload);
		barcodeView = (TextView) findViewById(R.id.textView_barcode);
		nameEdit = (EditText) findViewById(R.id.editText_name);
		barcodePicView = (ImageView) findViewById(R.id.imageView_barcode_pic);
		backButton.setOnClickListener(createClickListener());
		uploadButton.setOnClickListener(createClickListener());
		barcodePicView.setOnClickListener(createClickListener());
		// If the extra is missing, barcode becomes null in place of its empty default.
		barcode = getIntent().getStringExtra("barcode");
		barcodeView.setText(barcode);
	}

}
