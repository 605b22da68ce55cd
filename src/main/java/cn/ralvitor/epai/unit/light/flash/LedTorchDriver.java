/*
 * Lights a torch by writing into one sysfs brightness file whose path and type number a subclass
 * passes in. Availability means only that the file is writable, and the on/off state is remembered
 * in memory rather than read back from the file.
 */
package cn.ralvitor.epai.unit.light.flash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 写内核 LED 亮度文件点亮闪光灯；没有该文件的设备不可用。
 */
abstract class LedTorchDriver implements TorchDriver {
	private final File led;
	private final int type;
	private boolean torchOn;

	LedTorchDriver(String path, int type) {
		this.led = new File(path);
		this.type = type;
	}

	@Override
	public final int getType() {
		return type;
	}

	@Override
	public final void setTorch(boolean on, Context context) {
		try {
			// torchOn changes only after the write and close succeed, so after an IOException it
			// still holds the previous state.
			FileWriter writer = new FileWriter(led);
			writer.write(on ? "255" : "0");
			writer.close();
			torchOn = on;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean isTorchOn(Context context) {
		return torchOn;
	}

	@Override
	public final boolean isAvailable(Context context) {
		return led.canWrite();
	}
}
