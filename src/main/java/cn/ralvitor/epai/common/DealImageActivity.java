/*
 * Gets an image from the camera, the gallery or a passed path, shows it fitted and centred, lets
 * the user rotate it, and returns the saved path as the activity result. Loading runs on
 * ImageLoadThread, which writes a scaled copy and decodes it. Display and finishing go through
 * DealImageHandler codes: 2 shows the image, 3 returns OK with the path, and 4 cancels.
 * DealImageClickListener handles the buttons. discardImage is the shared exit for back keys,
 * cancelled pickers and failed saves.
 */
package cn.ralvitor.epai.common;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ralvitor.epai.R;

import java.io.File;
import java.util.Date;

public class DealImageActivity extends EActivity {
	// 显示的图片或者待截取的图片
	ImageView imageView;
	// 矩阵
	Matrix imageMatrix = new Matrix();
	/**
	 * Screen size in pixels; the fit scale and centring measure against it rather than against the
	 * ImageView.
	 */
	DisplayMetrics displayMetrics;
	// 原始bitmap
	Bitmap bitmap;
	// 适应图片控件尺寸的缩放比率
	float fitScale;
	// 处理类型
	// 0：选择操作方式,1：拍照,2：从图库选取
	private int actionType = 0;
	// 返回的文件路径
	String imagePath = "";

	private LinearLayout buttonBar;
	Button cancelButton, rotateLeftButton, rotateRightButton, saveButton;

	/**
	 * Only set when actionType is 0; it is cancelled in onDestroy if still showing.
	 */
	private AlertDialog sourceDialog = null;

	private View.OnClickListener buttonClickListener = new DealImageClickListener(
			this);

	/**
	 * Starts a new thread for each call; type 2 keeps the file's own name, while any other type
	 * gets a timestamp name in iconDir.
	 */
	private void loadImageAsync(String path, int type) {
		ImageLoadThread thread = new ImageLoadThread(this, path, type);
		thread.start();
	}

	/**
	 * 拍照
	 */
	final void capturePhoto() {
		// The camera writes straight into iconDir under a millisecond timestamp name, so
		// discardImage can later delete the file.
		imagePath = StoragePaths.iconDir + new Date().getTime() + ".jpg";
		File iconDir = new File(StoragePaths.iconDir);
		if (!iconDir.exists()) {
			iconDir.mkdirs();
		}

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("output", Uri.fromFile(new File(imagePath)));
		// Request code 1 is matched in onActivityResult, which loads this file as type 2.
		startActivityForResult(intent, 1);
	}

	/**
	 * 图库选取
	 */
	final void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	/**
	 * 放弃图片
	 */
	final void discardImage() {
		// Only files under iconDir are deleted, so a source file elsewhere is left alone; message
		// 4 then finishes with RESULT_CANCELED.
		if (!(imagePath == null || imagePath.equals(""))
				&& imagePath.contains(StoragePaths.iconDir)) {
			File imageFile = new File(imagePath);
			if (imageFile.exists()) {
				imageFile.delete();
			}
		}
		uiHandler.sendEmptyMessage(4);
	}

	// 将图片置于中心
	protected final void centerImage() {
		float tranX = 0, tranY = 0;
		Matrix matrix = new Matrix();
		matrix.set(imageMatrix);
		// Maps the bitmap bounds through the current matrix. A side smaller than the screen is
		// centred, and a larger side is shifted so no gap shows at an edge; for example, with
		// screen height 800 and mapped height 600 at top 0, tranY = (800-600)/2 - 0 = 100.
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(rect);
		float height = rect.height();
		float width = rect.width();
		// 屏幕高度
		int screenHeight = displayMetrics.heightPixels;
		if (height < screenHeight) {
			tranY = (screenHeight- height) / 2- rect.top;
		} else if (rect.top > 0) {
			tranY = -rect.top;
		} else if (rect.bottom < screenHeight) {
			tranY = screenHeight- rect.bottom;
		}

		int screenWidth = displayMetrics.widthPixels;
		if (width < screenWidth) {
			tranX = (screenWidth- width) / 2- rect.left;
		} else if (rect.left > 0) {
			tranX = -rect.left;
		} else if (rect.right < screenWidth) {
			tranX = screenWidth- rect.right;
		}
		imageMatrix.postTranslate(tranX, tranY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				loadImageAsync(imagePath, 2);
			} else if (requestCode == 2) {
				try {
					Uri uri = data.getData();
					if (uri != null) {
						// This local shadows the field; the field is set later by the load thread.
						String imagePath = "";
						Cursor cursor = getContentResolver().query(uri, null,
								null, null, null);
						if (cursor != null) {
							try {
								cursor.moveToFirst();
								// Takes the file path from the DATA column of the first row;
								// getColumnIndexOrThrow throws when the column is absent, which
								// lands in the catch below.
								imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
							} finally {
								cursor.close();
							}
						} else {
							// Without a cursor, only a URI path under /mnt/sdcard is used; any
							// other path leaves imagePath empty, and nothing is loaded.
							if (uri.getPath().startsWith("/mnt/sdcard")) {
								imagePath = uri.getPath();
							}
						}
						if (imagePath != null && !imagePath.equals("")) {
							loadImageAsync(imagePath, 1);
						}
					}
				} catch (Exception e) {
					// Any failure while resolving the gallery result finishes with
					// RESULT_CANCELED.
					imagePath = "";
					setResult(RESULT_CANCELED);
					finish();
				}
			}
			// The button bar shows on every OK result, even when no load was started.
			buttonBar.setVisibility(View.VISIBLE);
		} else if (resultCode == RESULT_CANCELED) {
			discardImage();
		}
	}

	Handler uiHandler = new DealImageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_image_activity);
		displayMetrics = new DisplayMetrics();
		displayMetrics = getResources().getDisplayMetrics();
		actionType = getIntent().getIntExtra("actionType", 0);

		imageView = (ImageView) findViewById(R.id.imageView1);
		imageView.setImageMatrix(imageMatrix);
		buttonBar = (LinearLayout) findViewById(R.id.linearLayout2);
		// Stays hidden until a source returns OK, except in case 3, which shows it at once.
		buttonBar.setVisibility(View.GONE);
		cancelButton = (Button) findViewById(R.id.button1);
		rotateLeftButton = (Button) findViewById(R.id.button2);
		rotateRightButton = (Button) findViewById(R.id.button3);
		saveButton = (Button) findViewById(R.id.button4);
		cancelButton.setOnClickListener(buttonClickListener);
		rotateLeftButton.setOnClickListener(buttonClickListener);
		rotateRightButton.setOnClickListener(buttonClickListener);
		saveButton.setOnClickListener(buttonClickListener);

		// actionType comes from the launching intent and defaults to 0, which shows the source
		// dialog.
		switch (actionType) {
		case 0:// 操作选择
			sourceDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.image_select_notice)
					.setItems(R.array.image_select,
							new DealImageDialogListener(this)).setOnKeyListener(
							new DealImageKeyListener(this)).create();
			sourceDialog.show();
			break;
		case 1:// 拍照
			capturePhoto();
			break;
		case 2:// 从图库选取
			pickImage();
			break;
		case 3:
			// Case 3 loads the path from the photoUrl extra, which is copied under a timestamp
			// name.
			imagePath = getIntent().getStringExtra("photoUrl");
			loadImageAsync(imagePath, 3);
			buttonBar.setVisibility(View.VISIBLE);
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sourceDialog != null && sourceDialog.isShowing()) {
			sourceDialog.cancel();
			sourceDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the activity with RESULT_CANCELED through discardImage and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			discardImage();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
