/*
 * Switches the flash LED through a legacy Camera object's parameters and reports type 3. Each
 * method does nothing or returns false while the public camera field is null, so callers must
 * assign it first. Each call reads the current parameters before writing them back.
 */
package cn.ralvitor.epai.unit.light.flash;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

public final class CameraTorchDriver implements TorchDriver {
	public Camera camera;

	@Override
	public final int getType() {
		return 3;
	}

	@Override
	public final void setTorch(boolean status, Context context) {
		if (camera != null) {
			Camera cam = camera;
			String newMode = status ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
			Camera.Parameters p = cam.getParameters();
			p.setFlashMode(newMode);
			cam.setParameters(p);
		}
	}

	@Override
	public final boolean isTorchOn(Context context) {
		return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
	}

	@Override
	public final boolean isAvailable(Context context) {
		if (camera != null) {
			List<String> modes = camera.getParameters().getSupportedFlashModes();
			// A device that lists no flash modes returns null here, which counts as unavailable.
			return modes != null && modes.indexOf(Camera.Parameters.FLASH_MODE_TORCH) >= 0;
		}
		return false;
	}
}
