/*
 * Runnable posted to the loader's handler at the end of a download or cache lookup. It hands the
 * listener the position, the bitmap (null when no decodable file exists) and the requested URL.
 */
package cn.ralvitor.epai.common;

import android.graphics.Bitmap;

final class LoadedBitmapRunnable implements Runnable {
    private final Bitmap bitmap;
    private final BitmapListener listener;
    final ImageLoader loader;
    private final int position;
    private final String url;

    LoadedBitmapRunnable(ImageLoader imageLoader, BitmapListener bitmapListener,
                         int position, Bitmap bitmap, String url) {
        this.loader = imageLoader;
        this.listener = bitmapListener;
        this.position = position;
        this.bitmap = bitmap;
        this.url = url;
    }

    public final void run() {
        this.listener.onBitmapLoaded(Integer.valueOf(this.position), this.bitmap, this.url);
    }
}
