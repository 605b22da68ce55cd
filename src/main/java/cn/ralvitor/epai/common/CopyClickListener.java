/*
 * Click listener for the code dialog's copy button; each click calls the callback's onCopy and
 * does nothing else.
 */
package cn.ralvitor.epai.common;

import android.view.View;

final class CopyClickListener implements View.OnClickListener {
    final CodeDialog owner;
    private final CodeDialogCallback callback;

    CopyClickListener(CodeDialog codeDialog, CodeDialogCallback codeDialogCallback) {
        this.owner = codeDialog;
        this.callback = codeDialogCallback;
    }

    public final void onClick(View v) {
        this.callback.onCopy();
    }
}
