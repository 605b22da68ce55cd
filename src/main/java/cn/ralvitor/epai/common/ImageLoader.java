/*
 * Loads row images in the background. submitLoad queues a LoadTask on a three-thread pool, and
 * each task calls loadBitmap, which either decodes a local file directly or downloads the URL into
 * the icon cache directory and decodes it from there. Results are posted through the handler as
 * runnables that call the listener with the position, bitmap and URL. pause and resume toggle
 * flags that LoadTask reads, and resume wakes the tasks blocked on the shared lock.
 * setVisibleRange records the row window LoadTask uses to decide whether to load.
 */
package cn.ralvitor.epai.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ImageLoader {
	/**
	 * Monitor that paused LoadTasks wait on; resume notifies it.
	 */
	Object lock = new Object();
	public ThreadPoolExecutor executor;
	public String cacheDir = "";
	boolean running = true;
	boolean loadEnabled = true;
	int firstVisible = 0;
	int lastVisible = 0;

	final Handler handler;
	private BlockingQueue<Runnable> taskQueue;
	/**
	 * URLs currently being downloaded, used to drop a second request for the same URL while the
	 * first one is in progress.
	 */
	private ArrayList loadingUrls;

	public ImageLoader() {
        cacheDir = StoragePaths.iconDir;
		loadingUrls = new ArrayList();
		taskQueue = new LinkedBlockingQueue();
		if (executor == null) {
			// Core and maximum size are both 3 and the queue is unbounded, so at most three loads
			// run at once and the rest wait in submission order.
			executor = new ThreadPoolExecutor(3, 3, 60L, TimeUnit.SECONDS,
					taskQueue);
		}
		// Created on the constructing thread, which must have a looper; posted results run on that
		// thread.
		handler = new ImageHandler(this);
	}

	public final void pause() {
		running = false;
		loadEnabled = false;
	}

	public final void setVisibleRange(int visibleTop, int visibleBottom) {
		// An inverted range, with top greater than bottom, is ignored and the previous window is
		// kept.
		if (visibleTop <= visibleBottom) {
			firstVisible = visibleTop;
			lastVisible = visibleBottom;
		}
	}

    public final void loadBitmap(int position, String url, BitmapListener listener) {
        Bitmap bitmap = null;
        if (url == null || (url != null && url.equals(""))) {
            return;
        }
        File file = new File(url);
        // A url naming an existing file is decoded in place and skips both the cache and the
        // duplicate check.
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            handler.post(new LoadedBitmapPost(this, listener, position, bitmap, url));
            return;
        }
        String iconUrl = url;
        if (url.contains("?")) {
            iconUrl = url.substring(0, url.indexOf("?"));
        }
        iconUrl = URLDecoder.decode(iconUrl);
        String name = iconUrl.substring(iconUrl.lastIndexOf("/") + 1);
        File iconCacheDir = new File(this.cacheDir);
        if (!iconCacheDir.exists()) {
            iconCacheDir.mkdirs();
        }
        // The cache path is the directory string followed directly by the name, so two URLs ending
        // in the same file name share one cache file.
        file = new File(this.cacheDir + name);
        // Skip URLs that are already being loaded.
        if (this.loadingUrls.contains(url)) {
            return;
        }
        this.loadingUrls.add(url);
        File iconFile = file;
        // A file already in the cache is reused with no network access.
        if (!file.exists()) {
            URLConnection conn = null;
            InputStream inputStream = null;
            FileOutputStream fos = null;
            try {
                URL imageUrl = new URL(url);
                conn = imageUrl.openConnection();
                conn.connect();
                inputStream = conn.getInputStream();

                iconFile.createNewFile();
                fos = new FileOutputStream(iconFile);
                byte[] buf = new byte[1024];
                while (true) {
                    int count = inputStream.read(buf);
                    if (count != -1) {
                        fos.write(buf, 0, count);
                    } else {
                        inputStream.close();
                        fos.flush();
                        fos.close();
                        break;
                    }
                }
            } catch (Exception e) {
                // The partly written file is dropped, so the decode below finds nothing and null is
                // posted.
                handler.post(new PositionNotifier(this, listener, position));
                e.printStackTrace();
                iconFile.delete();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        // Reached both after a download and on a cache hit; a file that fails to decode is deleted
        // so the next request fetches it again.
        if (iconFile.exists()) {
            bitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
            if (bitmap == null) {
                iconFile.delete();
            }
        }
        handler.post(new LoadedBitmapRunnable(this, listener, position, bitmap, url));
        // The URL leaves the in-progress list only after the result is posted, so a request for it
        // that arrives in between returns without any callback.
        this.loadingUrls.remove(url);
    }

	public final void submitLoad(Integer position, String url,
			BitmapListener listener) {
		// Returns at once; the task runs later on a pool thread.
		executor.execute(new LoadTask(this, position, url, listener));
	}

	public final void resume() {
		running = true;
		// notifyAll inside the monitor wakes every task blocked in LoadTask's wait.
		synchronized (lock) {
			lock.notifyAll();
		}
	}

}
