/*
 * Runnable posted to the loader's handler after a local file is decoded. When the handler runs it,
 * the listener receives the position, the bitmap (null if decoding failed) and the original path.
 */
package cn.ralvitor.epai.common;

import android.graphics.Bitmap;

final class LoadedBitmapPost implements Runnable {
    private final Bitmap bitmap;
    private final BitmapListener listener;
    final ImageLoader loader;
    private final int position;
    private final String url;

    LoadedBitmapPost(ImageLoader imageLoader, BitmapListener bitmapListener,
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
