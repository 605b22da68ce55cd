/*
 * Shows a single centred TextView with the app name and, on the next line, the installed package's
 * versionName.
 */
package cn.ralvitor.epai.unit.more;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.EActivity;

/**
 * 关于
 */
public class AboutActivity extends EActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays "" if the package lookup throws, so the second line then shows the label with no
		// number.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView aboutText = new TextView(this);
		aboutText.setGravity(Gravity.CENTER);
		aboutText.setText(getString(R.string.app_name) + "\n版本 " + version);
		setContentView(aboutText);
	}
}
