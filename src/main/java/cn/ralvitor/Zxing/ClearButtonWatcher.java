/*
 * Shows the activity's clean button while the watched text is non-empty and hides it when the text
 * becomes empty, checked again on every text change.
 */
package cn.ralvitor.Zxing;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class ClearButtonWatcher
  implements TextWatcher
{
  final CaptureActivity activity;

  ClearButtonWatcher(CaptureActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Only onTextChanged acts; the other two callbacks exist because TextWatcher requires them.
   */
  @Override
  public final void afterTextChanged(Editable editable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    if (TextUtils.isEmpty(text.toString()))
    {
      // View.GONE rather than View.INVISIBLE, so an empty field hides the button without reserving
      // its space.
      this.activity.cleanButton.setVisibility(View.GONE);
      return;
    }
    this.activity.cleanButton.setVisibility(View.VISIBLE);
  }
}
