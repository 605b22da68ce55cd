/*
 * Exposes one shared writable database through static helpers for barcode history, search
 * keywords, comparison records and the favourites list. getInstance must run first: it builds the
 * DatabaseHelper and opens the static database that every other method uses, and reopens it when
 * that field is null. close() closes both and forgets the instance, so the next getInstance builds
 * a fresh helper. Query methods hand their Cursor to the caller. Save methods first update a
 * matching row and insert only when no row changed.
 */
package cn.ralvitor.epai.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ralvitor.epai.model.KeyValuePair;
import cn.ralvitor.epai.model.ProductDetail;
import cn.ralvitor.epai.model.ProductItem;
import cn.ralvitor.epai.model.ResultList;

/**
 * 数据库管理
 */
public final class DatabaseManager {

	private final Context context;
	private static SQLiteDatabase database = null;
	private static DatabaseHelper dbHelper = null;
	private static DatabaseManager instance = null;

	private DatabaseManager(Context context) {
		super();
		this.context = context;
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Synchronized so that two first callers cannot each build a helper; the context is used only
	 * when the instance is first created.
	 */
	public synchronized static DatabaseManager getInstance(Context context) {
		if (null == instance) {
			instance = new DatabaseManager(context);
			database = dbHelper.getWritableDatabase();
		} else if (null == database) {
			database = dbHelper.getWritableDatabase();
		}
		return instance;
	}

	public static void close() {
		if (database != null) {
			database.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * 保存条码信息
	 */
	public static void insertBarcode(ProductItem item) {
		ContentValues cv = new ContentValues();
		cv.put(BarcodeColumns.columns[BarcodeColumns.COLUMN_CODE], item.code);
		cv.put(BarcodeColumns.columns[BarcodeColumns.COLUMN_NAME], item.title);
		cv.put(BarcodeColumns.columns[BarcodeColumns.COLUMN_FOUND], item.found);
		cv.put(BarcodeColumns.columns[BarcodeColumns.COLUMN_TYPE], item.kind);
		cv.put(BarcodeColumns.columns[BarcodeColumns.COLUMN_DATA], item.data);
		cv.put(BarcodeColumns.columns[BarcodeColumns.COLUMN_TIME], item.updateTime);
		// barcodeHistoryTable has UNIQUE(code), so inserting an existing code fails inside
		// SQLiteDatabase.insert. That method returns -1 rather than throwing, and the earlier row
		// for the code stays as it was.
		database.insert("barcodeHistoryTable", null, cv);
	}

	public static void deleteBarcodeById(int barcodeId) {
		database.delete("barcodeHistoryTable", "id=?",
				new String[] { String.valueOf(barcodeId) });
	}

	/**
	 * 查询所有条码信息<br>
	 * <b>警告:</b>使用完成后必须手工关闭.
	 */
	public static Cursor queryAllBarcodes() {
		// Returns rows newest first by time. The cursor columns follow BarcodeColumns.columns, so
		// its COLUMN_ constants can be used as indices.
		return database.query("barcodeHistoryTable", BarcodeColumns.columns,
				null, null, null, null, "time DESC");
	}

	/**
	 * 通过条码号查找条码信息<br>
	 * <b>警告:</b>使用完成后必须手工关闭.
	 */
	public static Cursor queryBarcodeByCode(String code) {
		return database.query("barcodeHistoryTable", BarcodeColumns.columns,
				"code=?", new String[] { code }, null, null, null);
	}

	/**
	 * 通过名称查找条码信息<br>
	 * <b>警告:</b>使用完成后必须手工关闭.
	 */
	public static Cursor queryBarcodeByName(String name) {
		return database.query("barcodeHistoryTable", BarcodeColumns.columns,
				"name=?", new String[] { name }, null, null, null);
	}

	/**
	 * 清空条码信息
	 */
	public static void clearBarcodes() {
		database.delete("barcodeHistoryTable", null, null);
	}

	/**
	 * 保存物品名称
	 */
	public static void saveSearchKeyword(String key) {
		ContentValues cv = new ContentValues();
		cv.put(SearchColumns.columns[SearchColumns.COLUMN_KEY], key);
		cv.put(SearchColumns.columns[SearchColumns.COLUMN_TIME],
				System.currentTimeMillis());
		// Updating first keeps one row per keyword. A repeated search only refreshes its time,
		// while a new keyword changes no rows and is inserted.
		String sql = SearchColumns.columns[SearchColumns.COLUMN_KEY] + " = ? ";
		if (database
				.update("search_historyTable", cv, sql, new String[] { key }) <= 0) {
			database.insert("search_historyTable", null, cv);
		}
	}

	/**
	 * 加载历史搜索记录
	 */
	public static ResultList loadSearchHistory() {
		ResultList resultlist = new ResultList();
		// Rows arrive newest first, which the trimming below relies on.
		Cursor cursor = database.query("search_historyTable",
				SearchColumns.columns, null, null, null, null, "time desc");
		if (null != cursor && cursor.moveToFirst()) {
			do {
				final KeyValuePair keyValuePair = new KeyValuePair();
				// value receives the row id, the argument deleteSearchKeyword expects, and key
				// receives the keyword text.
				keyValuePair.value = cursor
						.getString(SearchColumns.COLUMN_KEY_ID);
				keyValuePair.key = cursor.getString(SearchColumns.COLUMN_KEY);
				resultlist.items.add(keyValuePair);
			} while (cursor.moveToNext());
		}
		// Keeps about fifty entries. With 60 rows, position 49 is the 50th newest, and every row
		// with an older time is deleted, leaving 50 (more if several share that time). The list
		// built above still holds all 60.
		if (cursor.getCount() > 50) {
			cursor.moveToPosition(50 - 1);
			long startTime = cursor.getLong(SearchColumns.COLUMN_TIME);
			String sql = "delete from search_historyTable where time<"
					+ startTime; // 比这个数小的都删掉
			database.execSQL(sql);
		}
		cursor.close();
		return resultlist;
	}

	/**
	 * 删除搜索关键
	 */
	public static void deleteSearchKeyword(String id) {
		database.delete("search_historyTable", " id = ? ",
				new String[] { id });
	}

	/**
	 * 保存比价信息
	 */
	public static void saveBijia(ProductDetail detail) {
		ContentValues cv = new ContentValues();
		// type marks the row kind. The update matches on identical JSON, so saving the same detail
		// twice leaves one row, provided toJson returns the same text for both calls.
		cv.put("type", 2);// 保存
		cv.put("content", detail.toJson());

		if (database.update("bijiaHistoryTable", cv, " content = ? ",
				new String[] { detail.toJson() }) <= 0) {
			database.insert("bijiaHistoryTable", null, cv);
		}

	}

	public static void saveCollect(ProductDetail detail) {
		ContentValues cv = new ContentValues();
		// Same update-or-insert as saveBijia, but into collectListTable with type -1.
		cv.put("type", -1);// 保存
		cv.put("content", detail.toJson());
		if (database.update("collectListTable", cv, " content = ? ",
				new String[] { detail.toJson() }) <= 0) {
			database.insert("collectListTable", null, cv);
		}
	}

}
