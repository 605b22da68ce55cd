/*
 * Handles the category picked for a digits-only search keyword. Index 0 runs the code through
 * handleScanResult with the current StoragePaths.mode, and any other index opens the express
 * screen.
 */
package cn.ralvitor.Zxing;

import android.content.DialogInterface;
import android.content.Intent;

import cn.ralvitor.epai.unit.express.ScanExpressActivity;

final class ScanModeDialogListener implements DialogInterface.OnClickListener {

    final ScanControlClickListener parent;
    private final String code;

    ScanModeDialogListener(final ScanControlClickListener parent, final String keyword) {
        this.parent = parent;
        code = keyword;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {// 分类跳转的处理
        // Index 0 is the first scanCategories entry. Routing still depends on StoragePaths.mode,
        // which handleScanResult resets to 0 afterwards.
        if (which == 0) {
            parent.activity.handleScanResult(parent.activity.getApplicationContext(), code);
        } else {
            final Intent intent = new Intent(parent.activity, ScanExpressActivity.class);
            intent.putExtra("code", code);
            parent.activity.startActivity(intent);
        }
    }
}
