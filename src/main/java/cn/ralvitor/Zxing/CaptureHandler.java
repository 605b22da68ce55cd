/*
 * Applies the integer codes posted by the scanning activity and its helpers on the main thread.
 * Each code hides or shows the result overlay, swaps the torch icon, or opens another screen.
 * Codes that resume scanning after a lookup also ask decodeHandler to restart the preview when it
 * exists. Messages are ignored once the activity is finishing, and unknown codes do nothing.
 */
package cn.ralvitor.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.model.ProductItem;
import cn.ralvitor.epai.model.ProductQuery;
import cn.ralvitor.epai.unit.bijia.ProductActivity;
import cn.ralvitor.epai.unit.bijia.SearchActivity;
import cn.ralvitor.epai.unit.bijia.UploadBarcodeActivity;
import cn.ralvitor.epai.unit.express.ScanExpressActivity;

final class CaptureHandler extends Handler {

    final CaptureActivity activity;

    CaptureHandler(final CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message message) {
        // Avoids touching views or starting screens after finish() has begun.
        if (activity.isFinishing()) {
            return;
        }
        switch (message.what) {
            // Camera open failure, posted by initCamera.
            case 100:
                Toast.makeText(activity, activity.getString(R.string.open_camera_err), Toast.LENGTH_LONG).show();
                break;
            // Network error: hides the overlay, resumes the viewfinder, shows a toast and restarts
            // the preview.
            case 7:

                activity.messageLayout.setVisibility(View.GONE);
                activity.viewfinderView.resumeScanning();
                CommonUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.net_err));
                if (activity.decodeHandler != null) {
                    activity.decodeHandler.sendEmptyMessage(R.id.restart_preview);
                }
                break;
            // Same recovery as code 7, but with the scan error message.
            case 6:
                activity.messageLayout.setVisibility(View.GONE);
                activity.viewfinderView.resumeScanning();
                if (activity.decodeHandler != null) {
                    activity.decodeHandler.sendEmptyMessage(R.id.restart_preview);
                }
                CommonUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.scan_err));
                break;
            // obj is a ready Intent. If this screen was opened from search, it becomes the result;
            // otherwise it is brought to front or started. Either way this screen finishes.
            case 1:
                final Intent i = (Intent) message.obj;
                if (activity.isFromSearch) {
                    activity.setResult(Activity.RESULT_OK, i);
                } else {
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(i);
                }
                activity.finish();
                break;
            // Hides the overlay and resumes scanning before opening the express screen.
            // String.valueOf turns a null obj into "null".
            case 8:

                activity.messageLayout.setVisibility(View.GONE);
                activity.viewfinderView.resumeScanning();
                Intent intent = new Intent(activity, ScanExpressActivity.class);
                intent.putExtra("code", String.valueOf(message.obj));
                activity.startActivity(intent);
                break;
            // Opens the express screen without touching the overlay.
            case 9:
                final Intent expressIntent = new Intent(activity, ScanExpressActivity.class);
                expressIntent.putExtra("code", String.valueOf(message.obj));
                activity.startActivity(expressIntent);
                break;
            // Codes 101 and 102 only swap the torch icon between lit and unlit. The torch itself
            // is switched elsewhere.
            case 101:
                CommonUtils.trace();
                activity.flashLightView.setBackgroundResource(R.drawable.main_big_btn_sel);
                break;
            case 102:
                CommonUtils.trace();
                activity.flashLightView.setBackgroundResource(R.drawable.main_big_btn_bg);
                break;
            // Code 4 shows the overlay and pauses the viewfinder, and code 5 undoes both.
            // handleDecode sends 4, and the result routes send 5.
            case 4:

                activity.messageLayout.setVisibility(View.VISIBLE);
                activity.viewfinderView.pauseScanning();
                break;
            case 5:

                activity.messageLayout.setVisibility(View.GONE);
                activity.viewfinderView.resumeScanning();
                break;
            // product.data is used as the epid. When it is non-empty the product page opens;
            // otherwise a search is run on the title. The preview restarts either way.
            case 2:

                activity.messageLayout.setVisibility(View.GONE);
                activity.viewfinderView.resumeScanning();
                final ProductItem product = (ProductItem) (message.obj);
                if (product != null) {
                    String epid = product.data;
                    if (!TextUtils.isEmpty(epid)) {
                        Intent productIntent = new Intent(activity, ProductActivity.class);
                        productIntent.putExtra("epid", epid);
                        productIntent.putExtra("title", product.title);
                        activity.startActivity(productIntent);
                    } else {
                        final Intent search = new Intent(activity, SearchActivity.class);
                        final ProductQuery productQuery = new ProductQuery();
                        productQuery.setKeyword(product.title);
                        search.putExtra("productbean", productQuery);
                        activity.startActivity(search);
                    }

                }
                if (activity.decodeHandler != null) {
                    activity.decodeHandler.sendEmptyMessage(R.id.restart_preview);
                }
                break;
            // obj must be non-null here, since toString is called on it. It is passed as the
            // barcode to the upload screen.
            case 103:
                activity.messageLayout.setVisibility(View.GONE);
                activity.viewfinderView.resumeScanning();
                final Intent upLoadIntent = new Intent(activity, UploadBarcodeActivity.class);
                upLoadIntent.putExtra("barcode", message.obj.toString());
                activity.startActivity(upLoadIntent);

                break;
            // Only hides the tip layer.
            case 3:

                activity.tipLayout.setVisibility(View.GONE);
                break;
        }
    }
}
