/*
 * Handles taps on the scanning screen's views by switching on view id. The search button hides the
 * keyboard and rejects an empty keyword with a shake. A digits-only keyword offers a category
 * choice, and any other text opens a product search. The torch view toggles the camera torch and
 * mirrors the result in its icon through the activity's handler. Other ids open the more or
 * history screens, clear the search box, or hide the tip layer.
 */
package cn.ralvitor.Zxing;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.camera.CameraManager;
import cn.ralvitor.epai.model.ProductQuery;
import cn.ralvitor.epai.unit.bijia.SearchActivity;
import cn.ralvitor.epai.unit.light.AllLightActivity;
import cn.ralvitor.epai.unit.scan.ScanHistoryActivity;

final class ScanControlClickListener implements View.OnClickListener {

    final CaptureActivity activity;

    ScanControlClickListener(final CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View button) {
        switch (button.getId()) {
            case R.id.button_search: {
                // The keyboard is hidden before any branch, including the empty-keyword return.
                if (activity.inputMethodManager.isActive(activity.searchInput)) {
                    activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
                }

                final String keyword = activity.searchInput.getText().toString().trim();
                // An empty or all-whitespace keyword, after trim, shakes the search bar and
                // searches nothing.
                if (TextUtils.isEmpty(keyword)) {
                    final Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
                    activity.searchBar.startAnimation(shakeAnimation);
                    return;
                }
                // A digits-only keyword such as 6901234567892 is treated as a code and opens the
                // two-category dialog. Text such as milk goes straight to product search.
                if (TextUtils.isDigitsOnly(keyword)) {
                    new AlertDialog.Builder(activity).setItems(activity.scanCategories, new ScanModeDialogListener(this, keyword)).show();
                } else {
                    final Intent intent = new Intent(activity, SearchActivity.class);
                    final ProductQuery productQuery = new ProductQuery();
                    productQuery.setKeyword(keyword);
                    intent.putExtra("productbean", productQuery);
                    activity.startActivity(intent);
                }
                break;
            }
            case R.id.button_more: {
                final Intent intent = new Intent(activity, AllLightActivity.class);
                activity.startActivity(intent);
                break;
            }
            case R.id.button_history: {
                activity.startActivity(new Intent(activity, ScanHistoryActivity.class));
                break;
            }
            case R.id.imgv_flashLight:
                // Without torch hardware, as recorded by initCamera, only an error toast is shown.
                if (!activity.flashAvailable) {
                    Toast.makeText(activity, activity.getString(R.string.open_flashlight_err), Toast.LENGTH_LONG).show();
                    return;
                }
                activity.soundPool.play(activity.soundId, 1, 1, 0, 0, 1);
                // Requests the opposite of the current flag, then reads the flag again after the
                // call to choose icon code 101 or 102.
                CameraManager.getInstance().setTorch(!CameraManager.torchEnabled);
                if (CameraManager.torchEnabled) {
                    activity.handler.sendEmptyMessage(101);
                } else {
                    activity.handler.sendEmptyMessage(102);
                }
                break;
            // Clearing the text also hides the clear button.
            case R.id.button_clean:
                activity.searchInput.setText("");
                activity.cleanButton.setVisibility(View.GONE);
                break;
            case R.id.linearLayout5:
                activity.tipLayout.setVisibility(View.GONE);
                break;

        }

    }
}
