/*
 * Opens the SQLite database that holds the DownloadCache table, which DownloadRecordStore writes
 * to when an apk download finishes.
 */
package jallalor.mobi.market.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DownloadMarketDbHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes onUpgrade run on existing installs, and that call drops every
	 * stored row.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "DownloadMarket.db";

	DownloadMarketDbHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		// The numeric columns apk_id, down_time and install_time default to 0, so rows inserted
		// without them read as 0 rather than null.
		db.execSQL("create table DownloadCache(id integer primary key autoincrement, net_url text , pkg text ,apk_id long default 0,ad_rtp text ,down_time long default 0,install_time long default 0);");
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// An upgrade keeps no data: the table is dropped and then rebuilt with the same statement
		// as onCreate, so the two statements must be changed together.
		db.execSQL("DROP TABLE IF EXISTS DownloadCache");
		db.execSQL("create table DownloadCache(id integer primary key autoincrement, net_url text , pkg text ,apk_id long default 0,ad_rtp text ,down_time long default 0,install_time long default 0);");
	}
}
