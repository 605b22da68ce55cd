/*
 * Dismiss listener for the code dialog. Every dismissal, whether by cancel, outside touch or an
 * explicit dismiss, calls the callback's onDismiss.
 */
package cn.ralvitor.epai.common;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    final CodeDialog owner;
    private final CodeDialogCallback callback;

    DismissListener(CodeDialog codeDialog, CodeDialogCallback codeDialogCallback) {
        this.owner = codeDialog;
        this.callback = codeDialogCallback;
    }

    public final void onDismiss(DialogInterface dialog) {
        this.callback.onDismiss();
    }
}
