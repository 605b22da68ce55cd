/*
 * Installs the bundled express database from the etouch_express.zip asset into
 * StoragePaths.expressInfoDir on a background thread. It unpacks only when external storage is
 * mounted and the database file is missing or reports a version code different from the
 * datadbVersionCode string resource.
 */
package cn.ralvitor.Zxing;

import android.content.Context;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.StoragePaths;
import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.manager.ExpressInfoDao;
import cn.ralvitor.epai.manager.FileDownloader;
import cn.ralvitor.epai.manager.ZipExtractor;

import java.io.File;

final class DatabaseUpdateThread extends Thread
{
  final CaptureActivity activity;
  private final Context context;

  DatabaseUpdateThread(CaptureActivity activity, Context context)
  {
    this.activity = activity;
    this.context = context;
  }

  @Override
  public final void run()
  {
    try
    {
      boolean mounted = FileDownloader.isExternalStorageMounted();
      boolean needsExtract = true;
      if (mounted)
      {
        File dbFile = new File(StoragePaths.expressInfoDir + "etouch_express.db");
        if (dbFile.exists())
        {
          ExpressInfoDao expressInfoDao = new ExpressInfoDao();
          // The DAO is closed right after reading the version, before any unzip writes into that
          // directory.
          int installedVersion = expressInfoDao.getVersionCode();
          expressInfoDao.close();
          // A resource that is not a number throws here and is caught below, so nothing is
          // extracted.
          int bundledVersion = Integer.valueOf(this.context.getResources().getString(R.string.datadbVersionCode)).intValue();
          if (installedVersion == bundledVersion)
            needsExtract = false;
        }
      }
      else
      {
        needsExtract = false;
      }
      if (needsExtract)
      {
        CommonUtils.debugLog();
        ZipExtractor.unzip(this.context.getResources().getAssets().open("etouch_express.zip"), StoragePaths.expressInfoDir);
      }
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
