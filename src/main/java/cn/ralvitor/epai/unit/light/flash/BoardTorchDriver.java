/*
 * Hands LedTorchDriver the spotlight brightness file and reports type 4 through getType.
 */
package cn.ralvitor.epai.unit.light.flash;

/**
 * 主板方式(sholes/shadow/droid2 等机型)：直接写主板上补光灯的亮度文件；没有该文件的设备不可用。
 */
public final class BoardTorchDriver extends LedTorchDriver {
	public BoardTorchDriver() {
		super("/sys/class/leds/spotlight/brightness", 4);
	}
}
