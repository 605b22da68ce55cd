/*
 * Handles the two actions of a result dialog: copying puts the text on the clipboard through the
 * older android.text.ClipboardManager and shows a copy_done toast, and dismissing asks the decode
 * handler to restart the preview.
 */
package cn.ralvitor.Zxing;

import android.content.Context;
import android.text.ClipboardManager;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.CodeDialogCallback;
import cn.ralvitor.epai.manager.CommonUtils;

final class ResultCopyAction
  implements CodeDialogCallback
{
  final CaptureActivity activity;
  private final Context context;
  private final String copiedText;

  ResultCopyAction(CaptureActivity activity, Context context, String copiedText)
  {
    this.activity = activity;
    this.context = context;
    this.copiedText = copiedText;
  }

  @Override
  public final void onCopy()
  {
    ((ClipboardManager)this.context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(this.copiedText);
    CommonUtils.showToast(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.copy_done));
  }

  @Override
  public final void onDismiss()
  {
    // With no decode handler, dismissing does nothing and the preview is not restarted.
    if (this.activity.decodeHandler != null)
      this.activity.decodeHandler.sendEmptyMessage(R.id.restart_preview);
  }
}
