package cn.ralvitor.epai.unit.light.flash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 最后的办法：写内核通用的闪光灯 LED 亮度文件；没有该文件的设备不可用。
 */
public final class FallbackTorchDriver implements TorchDriver {
	private static final File LED = new File("/sys/class/leds/flashlight/brightness");
	private boolean torchOn;

	@Override
	public final int getType() {
		return 1;
	}

	@Override
	public final void setTorch(boolean on, Context context) {
		try {
			FileWriter writer = new FileWriter(LED);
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
		return LED.canWrite();
	}
}
