/*
 * Relays torch on and off requests to its TorchService. It prefers the service's torchController
 * and falls back to its torchDriver, ignoring the broadcast when both are null. Two custom actions
 * switch the torch on or off, and screen-off on the manufacturer matched below turns the torch off
 * and back on.
 */
package cn.ralvitor.epai.unit.light.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.ralvitor.epai.manager.CommonUtils;

/**
 * 收到广播，开关手电筒
 */
final class TorchReceiver extends BroadcastReceiver {

	final TorchService service;

	TorchReceiver(TorchService service) {
		this.service = service;
	};

	@Override
	public final void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// Turning it off and on leaves the torch on, even if it was off before the screen went
		// off.
		if (Intent.ACTION_SCREEN_OFF.equals(action) && Build.MANUFACTURER.contains("HTC")) {
			// HTC 关屏时先关闭再重新打开手电筒
			CommonUtils.log();

			if (service.torchController != null) {
				service.torchController.setTorch(false);
				service.torchController.setTorch(true);
			} else if (service.torchDriver != null) {
				service.torchDriver.setTorch(false, context);
				service.torchDriver.setTorch(true, context);
			}

		} else if ("CN.ETOUCH.EPAI.OPEN_SERVICE_FLASHLIGHT".equals(action)) {
			CommonUtils.log();

			if (service.torchController != null) {
				service.torchController.setTorch(true);
			} else if (service.torchDriver != null) {
				service.torchDriver.setTorch(true, context);
			}
		} else if ("CN.ETOUCH.EPAI.CLOSE_SERVICE_FLASHLIGHT".equals(action)) {
			CommonUtils.log();

			if (service.torchController != null) {
				service.torchController.setTorch(false);
			} else if (service.torchDriver != null) {
				service.torchDriver.setTorch(false, context);
			}
		}
	}
}
