/*
 * Runnable the loader posts to its handler when a download throws; it keeps the listener and row
 * position and runs on the handler's thread.
 */
package cn.ralvitor.epai.common;

final class PositionNotifier implements Runnable {
    final ImageLoader loader;
    private final BitmapListener listener;
    private final int position;

    PositionNotifier(ImageLoader imageLoader, BitmapListener bitmapListener,
                     int position) {
        this.loader = imageLoader;
        this.listener = bitmapListener;
        this.position = position;
    }

    public final void run() {
        BitmapListener listener = this.listener;
        Integer.valueOf(this.position);
    }
}
