/*
 * Starts an update check on a background UpdateThread. The manager holds the context, package info
 * and server info that the thread fills in and UpdateHandler reads.
 */
package cn.ralvitor.epai.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

/**
 * 更新管理器
 */
public final class UpdateManager {

	Context ctx;
	PackageInfo pkgInfo;
	UpdateInfo info;
	Handler handler;

	public UpdateManager() {
		// Handler() binds to the constructing thread's Looper, so this must be constructed on a
		// thread that has one, such as the main thread.
		handler = new UpdateHandler(this);
	}

	public void startCheck(Context ctx) {
		this.ctx = ctx;
		UpdateThread thread = new UpdateThread(this, ctx);
		thread.start();
	}

}
