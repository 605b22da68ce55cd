/*
 * Records installed or updated packages. Added, changed, replaced and install broadcasts all take
 * the same path: open DownloadRecordStore for this context, then report the package name with the
 * current time.
 */
package jallalor.mobi.market.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//监听软件包的安装、变更、替换
public class DownLoadMarketReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("android.intent.action.PACKAGE_ADDED")){
			// The data URI has the form package:name, so its scheme-specific part is the bare
			// package name; package:a.b gives a.b.
			String packageName = intent.getData().getSchemeSpecificPart();
			DownloadRecordStore.ensureOpen(context);
			DownloadRecordStore.onPackageChanged(packageName, System.currentTimeMillis());
		}else if(action.equals("android.intent.action.PACKAGE_CHANGED")){
			String packageName = intent.getData().getSchemeSpecificPart();
			DownloadRecordStore.ensureOpen(context);
			DownloadRecordStore.onPackageChanged(packageName, System.currentTimeMillis());
		}else if(action.equals("android.intent.action.PACKAGE_REPLACED")){
			String packageName = intent.getData().getSchemeSpecificPart();
			DownloadRecordStore.ensureOpen(context);
			DownloadRecordStore.onPackageChanged(packageName, System.currentTimeMillis());
		}else if(action.equals("android.intent.action.PACKAGE_INSTALL")){
			String packageName = intent.getData().getSchemeSpecificPart();
			DownloadRecordStore.ensureOpen(context);
			DownloadRecordStore.onPackageChanged(packageName, System.currentTimeMillis());
		}
	}
}
