/*
 * Picks one TorchDriver per process and caches it in a static field, based on a type code stored
 * in settings. When no code is stored yet, it probes first by device and board names, then by
 * trying candidate drivers in order. It then stores the winner's type, or -1, and maps the stored
 * code to a new driver instance.
 */
package cn.ralvitor.epai.unit.light.flash;

import android.content.Context;
import android.os.Build;

import cn.ralvitor.epai.camera.CameraManager;
import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.prefs.SettingsStore;

public class TorchFactory {

	private static SettingsStore settings;
	private static TorchDriver instance;

	/**
	 * Maps probe positions 0 to 3 to drivers. These positions differ from the type codes in
	 * getDriver's final switch: position 3 builds FallbackTorchDriver, while code 3 builds
	 * CameraTorchDriver. An out-of-range index returns null, and so does a constructor exception,
	 * because driver is still unassigned.
	 */
	private static TorchDriver createDriver(int index) {
		TorchDriver driver = null;
		try {
			switch (index) {
			case 0:
				driver = new PrimaryTorchDriver();
				break;
			case 1:
				driver = new CameraTorchDriver();
				break;
			case 2:
				driver = new BoardTorchDriver();
				break;
			case 3:
				driver = new FallbackTorchDriver();
				break;
			default:
				return null;
			}
			CommonUtils.log();
			return driver;
		} catch (final Exception ex) {
			String message = "匹配异常：" + ex.getMessage();
			CommonUtils.log();
			return driver;
		}

	}

	

	public static synchronized TorchDriver getDriver(Context context) {

		if (instance == null) {
			synchronized (TorchFactory.class) {
				if (instance == null) {

					settings = SettingsStore.getInstance(context);
					int type = settings.getFlashLightType();

					// -2: no driver has been detected yet
					if (type == -2) {

						settings = SettingsStore.getInstance(context);

						if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) &&
								(("sholes".equals(Build.DEVICE)) || ("shadow".equals(Build.BOARD)) || ("droid2".equals(Build.BOARD)))) {
							CommonUtils.log();
							instance = new BoardTorchDriver();
						} else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) &&
								(("U20a".equals(Build.DEVICE)) || ("E10a".equals(Build.DEVICE)))) {
							CommonUtils.log();

							instance = new CameraTorchDriver();
						}

						if (instance == null) {

							for (int index = 0; index < 4; index++) {
								instance = createDriver(index);

								// A camera driver can only check availability with a camera, so it
								// borrows the shared one from CameraManager; if that check fails,
								// later indexes overwrite it.
								if (instance instanceof CameraTorchDriver) {
									((CameraTorchDriver) instance).camera = CameraManager.getInstance().camera;
									if (instance.isAvailable(context)) {
										CommonUtils.log();
										break;
									}

								} else if (instance != null && instance.isAvailable(context)) {
									CommonUtils.log();
									break;
								} else {
									CommonUtils.log();
									instance = null;
								}
							}

						}

						if (instance == null) {
							type = -1;
						} else {
							type = instance.getType();
						}

						// Once stored, the code stops later calls from probing again, even when it
						// is -1.
						settings.setFlashLightType(type);

					}

					// The probed instance is replaced by a new one built from the code, so a
					// CameraTorchDriver returned here has no camera; callers set it. A code such
					// as -1 leaves instance as it is.
					switch (type) {
					case 1:
						instance = new FallbackTorchDriver();
						CommonUtils.log();
						break;
					case 2:
						instance = new PrimaryTorchDriver();
						CommonUtils.log();
						break;
					case 3:
						instance = new CameraTorchDriver();
						CommonUtils.log();
						break;
					case 4:
						instance = new BoardTorchDriver();
						CommonUtils.log();
						break;
					default:
						break;
					}
				}
			}
		}

		return instance;
	}
}
