/*
 * Dispatches clicks from the settings screen by view id: close, update check, share, about and
 * feedback. Any other id reaches default and does nothing.
 */
package cn.ralvitor.epai.unit.more;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.manager.CommonUtils;

final class SettingsClickListener implements View.OnClickListener {
	final MoreActivity activity;

	SettingsClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View clickView) {
		switch (clickView.getId()) {
		case R.id.button1:
			// 关闭
			this.activity.finish();
			break;
		case R.id.check_update_textview:
			// 检查更新
			this.activity.checkUpdate(this.activity.getApplicationContext());
			break;

		case R.id.settings_share:
			// 分享给好友
			String shareContent = this.activity.getResources().getString(
					R.string.share_content);
			// startActivity throws when no app can take a plain-text send, and the catch turns
			// that into a toast.
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, shareContent);
				this.activity.startActivity(intent);
			} catch (Exception e) {
				CommonUtils.showToast(this.activity, "手机不支持该操作");
			}
			break;
		case R.id.settings_about:
			// 关于
			this.activity.startActivity(new Intent(this.activity,
					AboutActivity.class));
			break;
		case R.id.settings_feedback:
			PackageInfo packageInfo = null;
			// The package lookup and the mail intent share one try block. A failure in either one
			// logs the trace and shows the feedback error toast.
			try {
				packageInfo = this.activity.getPackageManager()
						.getPackageInfo(this.activity.getPackageName(), 0);
				Uri uri = Uri.parse("mailto:support@mail.example");
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				String subject;
				// The subject is a product label plus the installed versionName, and the label is
				// chosen by package name.
				if ("mobi.jallalor.flashlight".equals(activity.getPackageName())) {
					subject = "“手电筒”" + packageInfo.versionName + "意见反馈";
				} else {
					subject = "“随身扫码”" + packageInfo.versionName + "意见反馈";
				}
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				this.activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtils.showToast(
						this.activity,
						this.activity.getResources().getString(
								R.string.feedback_err));
			}
			break;
		default:
			break;
		}
	}
}
