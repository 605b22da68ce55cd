/*
 * Hands LedTorchDriver the flashlight brightness file, reported as type 1.
 */
package cn.ralvitor.epai.unit.light.flash;

/**
 * 最后的办法：写内核通用的闪光灯 LED 亮度文件；没有该文件的设备不可用。
 */
public final class FallbackTorchDriver extends LedTorchDriver {
	public FallbackTorchDriver() {
		super("/sys/class/leds/flashlight/brightness", 1);
	}
}
