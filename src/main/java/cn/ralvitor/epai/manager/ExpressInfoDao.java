/*
 * Reads courier company records and a version number from a prebuilt SQLite file in the express
 * info directory. The constructor opens that file read-write only if it exists; otherwise database
 * stays null and both queries return an empty list or 0. getExpressList closes the database when
 * it finishes, so on one instance getVersionCode must be called before it, and reading again needs
 * a new instance.
 */
package cn.ralvitor.epai.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import cn.ralvitor.epai.common.StoragePaths;
import cn.ralvitor.epai.model.ExpressInfo;

public final class ExpressInfoDao {
    /**
     * The order of this array fixes the cursor indexes 0–5 read in getExpressList.
     */
    private final String[] columns = { "id", "express_code", "express_name", "pic_url", "data", "time" };
    private final String versionTableName = "version";
    private final String versionIdColumn = "id";
    private final String versionCodeColumn = "versioncode";
    /**
     * getVersionCode reads index 1 of this array, the versioncode column.
     */
    private final String[] versionColumns = { "id", "versioncode" };
    public final String tableName = "expressInfoTable";
    public final String idColumn = "id";
    public final String expressCodeColumn = "express_code";
    public final String expressNameColumn = "express_name";
    public final String picUrlColumn = "pic_url";
    public final String dataColumn = "data";
    public final String timeColumn = "time";
	private SQLiteDatabase database;
	
	public ExpressInfoDao()
	{
		File expressDBFile = new File((new StringBuilder(String.valueOf(StoragePaths.expressInfoDir))).append("etouch_express.db").toString());
		
        // The path is the directory and file name joined with nothing between them, so
        // expressInfoDir must end with a separator.
        if (expressDBFile.exists())
            database = SQLiteDatabase.openDatabase((new StringBuilder(String.valueOf(StoragePaths.expressInfoDir))).append("etouch_express.db").toString(), null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	public final void close()
	{
		if (database != null)
			database.close();
	}
	
    // Reads all express entries ordered by time and closes the database afterwards.
    public final ArrayList getExpressList()
    {
    	ArrayList expressList = new ArrayList();
    	if (database == null)
    		return expressList;
    	
    	// Fetches all rows, ascending by the time column.
    	Cursor cursor = database.query("expressInfoTable", columns, null, null, null, null, "time ASC ");
        
    	if (cursor != null)
    	{
    		if (cursor.moveToFirst())
    		{
    			// Replaced by a list presized to the row count.
    			expressList = new ArrayList(cursor.getCount());
    			do
    			{
    				ExpressInfo expressInfo = new ExpressInfo();
    				expressInfo.id = cursor.getInt(0);
    				expressInfo.companyCode = cursor.getString(1);
    				expressInfo.companyName = cursor.getString(2);
                    expressInfo.picUrl = cursor.getString(3);
                    
                    if (!TextUtils.isEmpty(expressInfo.picUrl))
                    {
                        // A picture name is resolved against the express info directory.
                        // BitmapFactory.decodeFile returns null if the file is missing or cannot
                        // be decoded.
                        expressInfo.picUrl = (new StringBuilder(String.valueOf(StoragePaths.expressInfoDir))).append(expressInfo.picUrl).toString();
                        expressInfo.picture = BitmapFactory.decodeFile(expressInfo.picUrl);
                    }
                    // time holds the clock in milliseconds at read time; the stored time column is
                    // used only for ordering.
                    expressInfo.time = String.valueOf(System.currentTimeMillis());
                    expressList.add(expressInfo);
    			} while(cursor.moveToNext());
    		}
    		cursor.close();
    	}
    	
    	// The database is closed even when the query returned no cursor.
    	close();
    	return expressList;
    }
    
    public final int getVersionCode()
    {
    	int versionCode = 0;
    	
    	if (database != null)
    	{
	        Cursor cursor = database.query("version", versionColumns, null, null, null, null, null);
	        // Only the first row is read. The result is 0 when there is no database or the table
	        // is empty.
	        if (cursor != null && cursor.moveToFirst())
	            versionCode = cursor.getInt(1);
            
            if (cursor != null)
                cursor.close();
    	}
    	
        return versionCode;
    }
}
