/*
 * Column names of search_historyTable; each COLUMN_ constant indexes its name in columns.
 */
package cn.ralvitor.epai.manager;

/**
 * 搜索字段
 */
final class SearchColumns {

	public static final int COLUMN_KEY_ID = 0;
	public static final int COLUMN_KEY = 1;
	public static final int COLUMN_TIME = 2;

	public static final String[] columns = { "id", "key", "time" };

}
