/*
 * Callback that receives a row position, its decoded bitmap (possibly null) and the source URL.
 */
package cn.ralvitor.epai.common;

import android.graphics.Bitmap;

public interface BitmapListener {
	void onBitmapLoaded(Integer position, Bitmap bitmap, String url);
}
