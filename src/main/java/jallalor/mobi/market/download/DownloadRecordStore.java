/*
 * Lazily opens one process-wide writable database and writes download history into its
 * DownloadCache table. The writing methods expect ensureOpen or open to have run first; while
 * database is still null they throw NullPointerException.
 */
package jallalor.mobi.market.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 下载记录(DownloadCache表)
 */
public final class DownloadRecordStore {

	private static SQLiteDatabase database = null;

	public synchronized static void ensureOpen(Context context) {
		if (database == null) {
			// The application context is used so the static database does not keep a caller's
			// Activity alive.
			database = new DownloadMarketDbHelper(context.getApplicationContext()).getWritableDatabase();
		}
	}

	public static void open(Context context) {
		ensureOpen(context);
	}

	/**
	 * 记录下载完成的软件包
	 */
	public static void record(String netUrl, String pkg, long fileSize, String md5, long time) {
		ContentValues cv = new ContentValues();
		cv.put("net_url", netUrl);
		cv.put("pkg", pkg);
		// fileSize goes into the apk_id column and md5 into ad_rtp.
		cv.put("apk_id", fileSize);
		cv.put("ad_rtp", md5);
		cv.put("down_time", time);
		database.insert("DownloadCache", null, cv);
	}

	/**
	 * 记录软件包的安装时间
	 */
	public static void onPackageChanged(String pkg, long time) {
		ContentValues cv = new ContentValues();
		cv.put("install_time", time);
		// Every row whose pkg matches is updated, so repeated downloads of one package all get the
		// same install time; if no row matches, nothing changes.
		database.update("DownloadCache", cv, "pkg=?", new String[] { pkg });
	}
}
