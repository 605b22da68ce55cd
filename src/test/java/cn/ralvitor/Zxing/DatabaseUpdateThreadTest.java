/*
 * Checks when DatabaseUpdateThread copies the bundled express database into storage, running it
 * synchronously by calling run() on the test thread. Also checks that ZipExtractor reports a
 * target folder it cannot create. Row counts come from companies, which opens the stored file
 * directly.
 */
package cn.ralvitor.Zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.TestHost;
import cn.ralvitor.epai.common.StoragePaths;
import cn.ralvitor.epai.manager.ZipExtractor;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpdateThreadTest {

	@Before
	public void setUp() {
		TestHost.setUp();
	}

	@Test
	public void assetIsUnpackedOnceAndAgainOnlyForANewerVersion() {
		Context context = RuntimeEnvironment.getApplication();
		File db = new File(StoragePaths.expressInfoDir + "etouch_express.db");
		// Deleting the stored copy forces the first run to unpack it.
		db.delete();
		new DatabaseUpdateThread(null, context).run();
		assertTrue(companies(db, null) > 9);

		// With every company row deleted and the version unchanged, a second run must leave the
		// table empty, so an up-to-date copy is not unpacked again.
		companies(db, "DELETE FROM expressInfoTable");
		new DatabaseUpdateThread(null, context).run();
		assertEquals(0, companies(db, null));

		int bundled = Integer.parseInt(context.getString(R.string.datadbVersionCode));
		SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, 0);
		// Marking the stored copy one version below the bundled datadbVersionCode makes the next
		// run replace it, restoring the rows.
		database.execSQL("UPDATE version SET versioncode = ?", new Object[] { bundled - 1 });
		database.close();
		new DatabaseUpdateThread(null, context).run();
		assertTrue(companies(db, null) > 9);
	}

	@Test(expected = IOException.class)
	public void aFolderThatCannotBeMadeIsReported() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File plain = new File(context.getCacheDir(), "plain");
		// A plain file sits where unzip must create a folder, so it has to throw IOException.
		plain.createNewFile();
		ZipExtractor.unzip(context.getAssets().open("etouch_express.zip"), plain.getPath() + "/");
	}

	/** Runs the given statement, if any, on the stored copy and counts its companies. */
	private static int companies(File db, String sql) {
		// Flag 0 is SQLiteDatabase.OPEN_READWRITE, needed for the optional statement.
		SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, 0);
		if (sql != null) {
			database.execSQL(sql);
		}
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM expressInfoTable", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		database.close();
		return count;
	}
}
