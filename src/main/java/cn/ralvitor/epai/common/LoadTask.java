/*
 * Pool task for one row image. It blocks on the loader's lock while loading is paused, then calls
 * loadBitmap if the loader is running with loading enabled. It calls loadBitmap again if the row
 * lies inside the visible window widened by one row at each end.
 */
package cn.ralvitor.epai.common;

final class LoadTask implements Runnable {
    final ImageLoader loader;
    private final BitmapListener listener;
    private final Integer position;
    private final String url;

    LoadTask(ImageLoader imageLoader, Integer position, String url,
             BitmapListener bitmapListener) {
        this.loader = imageLoader;
        this.position = position;
        this.url = url;
        this.listener = bitmapListener;
    }

    public final void run() {
        int firstRow;
        // Wait while loading is paused.
        if (!this.loader.running) {
            synchronized (this.loader.lock) {
                try {
                    this.loader.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The running check is repeated, so a task woken while still paused waits one more time.
        if (!this.loader.running) {
            synchronized (this.loader.lock) {
                try {
                    this.loader.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (this.loader.running && this.loader.loadEnabled) {
            this.loader.loadBitmap(this.position.intValue(), this.url, this.listener);
        }
        if (!this.loader.running) {
            return;
        }
        // With firstVisible 5 and lastVisible 12 the window is rows 4 to 13; with firstVisible 0
        // it starts at row 0, never at -1.
        int row = this.position.intValue();
        if (this.loader.firstVisible == 0) {
            firstRow = this.loader.firstVisible;
        } else {
            firstRow = this.loader.firstVisible - 1;
        }
        if (row <= this.loader.lastVisible + 1 && row >= firstRow) {
            this.loader.loadBitmap(this.position.intValue(), this.url, this.listener);
        }
    }
}
