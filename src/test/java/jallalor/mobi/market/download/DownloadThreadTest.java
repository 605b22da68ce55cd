/*
 * Robolectric tests of DownloadThread and ZipUtils.unzipSkin. Before each run, the thread tests
 * set DownloadQueue.activeCount one below maxTasks, as if the queue had just given out a slot.
 * They then call run() on the test thread and expect the count back at maxTasks afterwards. zip()
 * writes skin.zip in the cache dir with a single entry. For the download test, that file is first
 * sent through MultipartUploader, so the upload service answers with a URL the thread can fetch.
 */
package jallalor.mobi.market.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralvitor.epai.TestHost;
import cn.ralvitor.epai.common.MultipartUploader;

@RunWith(RobolectricTestRunner.class)
public class DownloadThreadTest {

	@Before
	public void setUp() {
		TestHost.setUp();
	}

	@Test
	public void taskRemovedWhileConnectingGivesBackItsSlot() {
		DownloadQueue.activeCount = DownloadQueue.maxTasks - 1; // the slot processQueue took
		// No DownloadTask for this URL was added to DownloadQueue, so the thread finds its task
		// gone; the slot must still be returned.
		new DownloadThread(RuntimeEnvironment.getApplication(), 50, false, "",
				"http://marketing.example/download/epai-2.apk", null).run();
		assertEquals(DownloadQueue.maxTasks, DownloadQueue.activeCount);
	}

	/** A zip in the app's cache holding the one entry named; a file entry holds one byte. */
	private static File zip(String entry) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "skin.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		out.putNextEntry(new ZipEntry(entry));
		// A name ending in / makes a directory entry, which carries no data.
		if (!entry.endsWith("/")) {
			out.write('x');
		}
		out.close();
		return file;
	}

	@Test
	public void zipTaskIsUnpackedInTheDownloadFolder() throws Exception {
		MultipartUploader upload = new MultipartUploader("http://upload.example/upload");
		upload.addFile("file", zip("skin/"));
		DownloadTask task = new DownloadTask();
		// The upload reply is JSON whose url field names the stored file; the task downloads that
		// URL.
		task.url = new JSONObject(new String(upload.getResponse().readAllBytes(), "UTF-8")).getString("url");
		DownloadQueue.addTask(task);
		DownloadQueue.activeCount = DownloadQueue.maxTasks - 1;
		new DownloadThread(RuntimeEnvironment.getApplication(), 50, true, "x", task.url, null).run();
		// Removed after the run, so the task does not stay in the static queue for later tests.
		DownloadQueue.removeTask(task.url);
		// The zip holds only the folder skin/, so unpacking into the download folder of external
		// storage must leave localPath at download/skin there.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "download/skin").getPath(), task.localPath);
	}

	@Test
	public void unzipPutsFilesInAFolderGivenWithoutTrailingSeparator() throws Exception {
		File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out");
		// The target path has no trailing separator; a.txt must still land inside out rather than
		// beside it.
		ZipUtils.unzipSkin(zip("a.txt").getPath(), out.getPath());
		assertTrue(new File(out, "a.txt").isFile());
	}

	@Test(expected = IOException.class)
	public void unzipReportsAFolderItCannotMake() throws Exception {
		File plain = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain");
		plain.createNewFile();
		// The target names an existing plain file, so the folder for skin/ cannot be made and
		// unzipSkin must throw IOException.
		ZipUtils.unzipSkin(zip("skin/").getPath(), plain.getPath() + "/");
	}
}
