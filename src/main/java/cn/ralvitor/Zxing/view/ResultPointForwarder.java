/*
 * Passes each candidate point that the decoder reports to the viewfinder view, which draws it on
 * its next frame.
 */
package cn.ralvitor.Zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ResultPointForwarder implements ResultPointCallback {
  private final ViewfinderView viewfinder;

  public ResultPointForwarder(ViewfinderView viewfinder) {
    this.viewfinder = viewfinder;
  }

  @Override
  public final void foundPossibleResultPoint(ResultPoint point) {
    viewfinder.addPossibleResultPoint(point);
  }
}
