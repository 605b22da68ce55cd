/*
 * Defines the SQLite schema of etouch.db as six tables, all created together on first open. When
 * an older schema version than 9 is found, every table is dropped and recreated. DatabaseManager
 * reads and writes barcodeHistoryTable and search_historyTable through the arrays in
 * BarcodeColumns and SearchColumns, so those tables' column order must stay in step with the
 * arrays.
 */
package cn.ralvitor.epai.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 小助手数据库
 */
final class DatabaseHelper extends SQLiteOpenHelper {
	
	public DatabaseHelper(Context context) {
		// Raising this version number makes the next open run onUpgrade, which discards every
		// stored row.
		super(context, "etouch.db", null, 9);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String content = "create table historyCache(id integer primary key autoincrement, "
				+ "IdKey text not null , content text not null,"
				+ "date long not null );";
		db.execSQL(content);
		// 搜索历史
		db.execSQL("create table if not exists search_historyTable(id integer primary key autoincrement, key text,time text)");
		// 收藏夹
		db.execSQL("create table collectListTable(id integer primary key autoincrement, "
				+ "type integer not null,content text not null);");
		// 比价
		db.execSQL("create table bijiaHistoryTable(id integer primary key autoincrement, "
				+ "type integer not null,content text not null);");
		
		// UNIQUE (code) rejects a second row for a barcode already stored; several rows with a
		// null code do not conflict, since SQLite treats NULLs as distinct.
		final String barcodeContent = "CREATE TABLE IF NOT EXISTS barcodeHistoryTable ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ "code TEXT, " 
				+ "name TEXT NOT NULL, " 
				+ "is_found INTEGER NOT NULL, " 
				+ "type INTEGER NOT NULL, " 
				+ "data TEXT, "
				+ "time LONG, "
				+ " UNIQUE (code));";
		db.execSQL(barcodeContent);
		
		final String expressContent = "CREATE TABLE IF NOT EXISTS expressInfoTable ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ "express_code TEXT NOT NULL, " 
				+ "express_name TEXT NOT NULL, " 
				+ "pic_url TEXT, " 
				+ "data TEXT, "
				+ "time LONG, "
				+ " UNIQUE (express_code));";
		db.execSQL(expressContent);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No data is migrated. Every table is dropped first so that onCreate can run again, since
		// several of its CREATE statements lack IF NOT EXISTS and would fail on an existing table.
		db.execSQL("DROP TABLE IF EXISTS historyCache");
		db.execSQL("DROP TABLE IF EXISTS search_historyTable");
		db.execSQL("DROP TABLE IF EXISTS collectListTable");
		db.execSQL("DROP TABLE IF EXISTS bijiaHistoryTable");
		db.execSQL("DROP TABLE IF EXISTS barcodeHistoryTable");
		db.execSQL("DROP TABLE IF EXISTS expressInfoTable");
		onCreate(db);
	}

}
