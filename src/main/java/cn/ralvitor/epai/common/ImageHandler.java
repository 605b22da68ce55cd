/*
 * Plain Handler bound to the looper of the thread that constructs it, used for posting runnables.
 */
package cn.ralvitor.epai.common;

import android.os.Handler;

final class ImageHandler extends Handler {
    final ImageLoader loader;

    ImageHandler(ImageLoader imageLoader) {
        this.loader = imageLoader;
    }
}
