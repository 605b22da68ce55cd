/*
 * Events a CodeDialog reports: copy-button clicks and dialog dismissal.
 */
package cn.ralvitor.epai.common;

public interface CodeDialogCallback {
    void onCopy();

    void onDismiss();
}
