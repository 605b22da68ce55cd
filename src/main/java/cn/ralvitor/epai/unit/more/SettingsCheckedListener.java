/*
 * Saves the two settings check boxes. It tells them apart by comparing the button's identity with
 * the activity's fields.
 */
package cn.ralvitor.epai.unit.more;

import android.content.Intent;
import android.widget.CompoundButton;

final class SettingsCheckedListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final MoreActivity activity;

	SettingsCheckedListener(MoreActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(CompoundButton compoundButton,
			boolean checked) {
		if (compoundButton == this.activity.voiceCheckBox) {
			this.activity.settings.setOpenScanVoice(checked);
		}else if (compoundButton == this.activity.scanFlashCheckBox) {
			// After the value is saved, a broadcast with this action tells its receivers to show
			// or hide the notification entry.
			this.activity.settings.setOpenNotificationScanOrFlashlight(checked);
			this.activity.sendBroadcast(new Intent(
					"CN.ETOUCH.EPAI.NOTIFICATION_SHOWORHIDE"));
		}
	}
}
