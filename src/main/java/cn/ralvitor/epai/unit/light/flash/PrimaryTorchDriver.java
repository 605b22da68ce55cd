/*
 * Drives the torch through camera2's setTorchMode on the first camera that reports a flash, so no
 * camera has to be opened. Before API level 23, when no such camera is found, or when the lookup
 * throws, flashCameraId yields null. isAvailable is then false and setTorch does nothing.
 */
package cn.ralvitor.epai.unit.light.flash;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * 首选方式：系统的手电筒开关(camera2 的 setTorchMode，Android 6.0 起)，无需打开相机和预览。
 */
public final class PrimaryTorchDriver implements TorchDriver {
	private boolean torchOn;

	@Override
	public final int getType() {
		return 2;
	}

	@Override
	public final void setTorch(boolean on, Context context) {
		try {
			String cameraId = flashCameraId(context);
			if (cameraId != null) {
				((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).setTorchMode(cameraId, on);
				// Only a call that reached setTorchMode without throwing updates torchOn.
				torchOn = on;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean isTorchOn(Context context) {
		return torchOn;
	}

	@Override
	public final boolean isAvailable(Context context) {
		return flashCameraId(context) != null;
	}

	private static String flashCameraId(Context context) {
		if (Build.VERSION.SDK_INT < 23) {
			return null;
		}
		try {
			CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
			for (String id : manager.getCameraIdList()) {
				// Boolean.TRUE.equals also treats a missing (null) characteristic as no flash.
				if (Boolean.TRUE.equals(manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
					return id;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
