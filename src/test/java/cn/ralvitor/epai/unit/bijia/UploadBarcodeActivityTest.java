/*
 * Drives UploadBarcodeActivity through attaching a barcode picture by camera or gallery via
 * DealImageActivity, removing that picture, and uploading the form, with Robolectric playing the
 * other apps. Media is registered under the authority "media" and serves a single picture file.
 * Its path is the static picture field, set either by the test or by call, and both query and
 * openFile read it. Each attach step keeps the same order: tap the picture, choose a dialog row,
 * build DealImageActivity from the started intent, answer its camera or pick request, wait for the
 * preview, press save, and hand DealImageActivity's result back to the form.
 */
package cn.ralvitor.epai.unit.bijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.ralvitor.Zxing.barcode.BarcodeLookup;
import cn.ralvitor.epai.R;
import cn.ralvitor.epai.TestHost;
import cn.ralvitor.epai.common.DealImageActivity;
import cn.ralvitor.epai.common.ListDialog;
import cn.ralvitor.epai.common.StoragePaths;
import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.model.BarcodeResult;

@RunWith(RobolectricTestRunner.class)
public class UploadBarcodeActivityTest {

	/**
	 * The device's media store with one picture: the gallery answers a pick with its Uri, and the platform
	 * scans the camera's output file into it.
	 */
	public static final class Media extends ContentProvider {
		/**
		 * Shared by every instance and every test in the process until it is reassigned.
		 */
		static String picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Whatever method is called, this records path as the picture and answers with the
			// same fixed content Uri under EXTRA_STREAM.
			picture = path;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
			return out;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Every uri opens the same file, in the mode the caller asked for.
			return ParcelFileDescriptor.open(new File(picture), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns one row whatever the projection or selection: id 7, the file's name, a PNG
			// type, and the file path in _data.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_display_name", "mime_type", "_data" });
			cursor.addRow(new Object[] { 7, new File(picture).getName(), "image/png", picture });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Writes are not supported: insert returns null, and delete and update report zero rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		TestHost.setUp();
		Robolectric.setupContentProvider(Media.class, "media");
	}

	@Test
	public void cameraPictureIsRotatedSavedShownAndRemoved() throws Exception {
		// The camera picture is 40x20. Rotating it right leaves a saved file 20 wide and 40 tall,
		// and a preview 20 wide.
		UploadBarcodeActivity form = open("6920000000708");
		DealImageActivity deal = attachByCamera(form, true);
		assertTrue(deal.isFinishing());
		assertTrue(form.picturePath.startsWith(StoragePaths.iconDir));
		Bitmap saved = BitmapFactory.decodeFile(form.picturePath);
		assertEquals(20, saved.getWidth());
		assertEquals(40, saved.getHeight());
		assertEquals(20, preview(form.barcodePicView.getDrawable()));

		// With a picture attached, row 1 of the dialog removes it. The path empties and the
		// preview goes back to tip_img, compared by bitmap width.
		form.barcodePicView.performClick();
		choose(1);
		assertEquals("", form.picturePath);
		assertEquals(preview(form.getResources().getDrawable(R.drawable.tip_img)), preview(form.barcodePicView.getDrawable()));
	}

	@Test
	public void galleryPickGivesThePickedFile() throws Exception {
		// The picked file lives under external storage, which TestHost.setUp reports as mounted.
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/pick.png");
		picked.getParentFile().mkdirs();
		picture(new FileOutputStream(picked), Bitmap.CompressFormat.PNG);
		Media.picture = picked.getPath();
		UploadBarcodeActivity form = open("6920000000708");
		form.barcodePicView.performClick();
		// With no picture attached yet, row 1 is the gallery and starts DealImageActivity with
		// actionType 2; the camera uses 1.
		choose(1);
		Intent dealIntent = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(2, dealIntent.getIntExtra("actionType", 0));
		final DealImageActivity deal = Robolectric.buildActivity(DealImageActivity.class, dealIntent).setup().get();
		Intent pick = shadowOf(deal).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The pick result carries the provider's Uri. The saved copy ends up in iconDir at the
		// original 40-pixel width, unrotated.
		shadowOf(deal).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		save(form, deal, dealIntent);
		assertTrue(form.picturePath.startsWith(StoragePaths.iconDir));
		assertEquals(40, BitmapFactory.decodeFile(form.picturePath).getWidth());
	}

	@Test
	public void uploadReachesTheServerAndTheLookupFindsTheName() throws Exception {
		String code = "6920000000074";
		final UploadBarcodeActivity form = open(code);
		// Uploading with an empty name only animates the name box and opens no progress dialog.
		form.uploadButton.performClick();
		assertNotNull(form.nameEdit.getAnimation());
		assertNull(form.progressDialog);

		attachByCamera(form, false);
		form.nameEdit.setText("试用饼干");
		form.uploadButton.performClick();
		// Waits until some dialog other than the progress dialog is showing; after the upload's
		// reply this is the thank-you dialog.
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
				return latest != null && latest != form.progressDialog && latest.isShowing();
			}
		});
		AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("致谢", shadowOf(thanks).getTitle().toString());
		thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(form.isFinishing());

		// Looks up the same barcode with apiid 11 and the MD5 hex of the JSON text {"code":…}.
		// Getting the typed name back shows that the server stored the upload.
		Hashtable<String, String> lookup = new Hashtable<String, String>();
		lookup.put("apiid", "11");
		lookup.put("code", CommonUtils.md5Hex(new JSONObject().put("code", code).toString()));
		BarcodeResult found = new BarcodeLookup(form).query(lookup);
		assertEquals("试用饼干", found.title);
	}

	private static UploadBarcodeActivity open(String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadBarcodeActivity.class);
		return Robolectric.buildActivity(UploadBarcodeActivity.class, intent.putExtra("barcode", code)).setup().get();
	}

	/** Taps a row of the list dialog on show. */
	private static void choose(int row) {
		// Expects the latest dialog to be a ListDialog. The click is given the row view built by
		// the adapter, and the looper is idled so the chosen action runs.
		ListView list = ((ListDialog) ShadowDialog.getLatestDialog()).listView;
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes a 40x20 picture with the camera app, rotates it right if asked and saves it onto the form. */
	private static DealImageActivity attachByCamera(UploadBarcodeActivity form, boolean rotate) throws Exception {
		// Row 0 of the picture dialog is the camera, which starts DealImageActivity with
		// actionType 1.
		form.barcodePicView.performClick();
		choose(0);
		Intent dealIntent = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(1, dealIntent.getIntExtra("actionType", 0));
		final DealImageActivity deal = Robolectric.buildActivity(DealImageActivity.class, dealIntent).setup().get();
		Intent camera = shadowOf(deal).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// Acts as the camera app: it writes a JPEG to the output Uri named by the capture intent,
		// then returns RESULT_OK with no data intent.
		picture(deal.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra("output")),
				Bitmap.CompressFormat.JPEG);
		shadowOf(deal).receiveResult(camera, Activity.RESULT_OK, null);
		// The preview must be showing before button3 rotates it.
		if (rotate) {
			TestHost.await(new Callable<Boolean>() {
				public Boolean call() {
					return shown(deal);
				}
			});
			deal.findViewById(R.id.button3).performClick();
		}
		save(form, deal, dealIntent);
		return deal;
	}

	private static void save(UploadBarcodeActivity form, final DealImageActivity deal, Intent dealIntent)
			throws Exception {
		// Waits until the preview holds a BitmapDrawable before pressing button4 to save.
		TestHost.await(new Callable<Boolean>() {
			public Boolean call() {
				return shown(deal);
			}
		});
		deal.findViewById(R.id.button4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The result code and intent set by DealImageActivity are delivered to the form as the
		// answer to the request it started.
		shadowOf(form).receiveResult(dealIntent, shadowOf(deal).getResultCode(), shadowOf(deal).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Compares previews by bitmap width only, and throws ClassCastException if the drawable is not
	 * a BitmapDrawable.
	 */
	private static int preview(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap().getWidth();
	}

	private static boolean shown(DealImageActivity deal) {
		return ((ImageView) deal.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable;
	}

	/**
	 * Writes a 40x20 bitmap in the given format at quality 100 and closes the stream, so the file
	 * is complete before the activity reads it.
	 */
	private static void picture(OutputStream out, Bitmap.CompressFormat format) throws Exception {
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(format, 100, out);
		out.close();
	}

}
