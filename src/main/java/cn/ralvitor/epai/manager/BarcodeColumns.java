/*
 * Names the barcodeHistoryTable columns; each COLUMN_ constant is the index of its name in
 * columns, and also the cursor index when queried with that array.
 */
package cn.ralvitor.epai.manager;

final class BarcodeColumns {

	public static final int COLUMN_ID = 0;
	public static final int COLUMN_CODE = 1;
	public static final int COLUMN_NAME = 2;
	public static final int COLUMN_FOUND = 3;
	public static final int COLUMN_TYPE = 4;
	public static final int COLUMN_DATA = 5;
	public static final int COLUMN_TIME = 6;

	public static final String[] columns = { "id", "code", "name", "is_found",
			"type", "data", "time" };

}
