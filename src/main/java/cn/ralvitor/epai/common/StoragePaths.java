/*
 * Holds the app's external-storage directory paths, built from the storage root when the class
 * loads, and iconDir is where captured and compressed images are written. It also keeps mutable
 * static fields for flashlight, sensor, notification, scan mode and active, locked and enabled
 * state, which other classes can read and change directly.
 */
package cn.ralvitor.epai.common;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * 路径管理类
 * 
 */
public final class StoragePaths {
	// sd卡根路径
	public static final String rootDir = Environment.getExternalStorageDirectory().getPath()
			+ "/etouch/.scancode/";

	// 图片文件存储目录
	public static final String iconDir = rootDir + ".icon/";
	
	// 扫码后返回的物流信息
	public static final String expressInfoDir = rootDir + ".expressInfo/";
	
	
	
	
	
	//控制闪光灯
	public static boolean is_open_flashlight = true;
	public static String lastUrl = "";
	public static Bitmap photoBitmap = null;
	public static int flashlightonOrSensor = 0;
	public static boolean isSensorFired = false;
	public static boolean isFlashlightOn = false;

	public static boolean notificationChanged = false;
	
	public static int currentFlashlightType = 0;		//当前使用的闪光类型

	// 扫码模式: 0 商品条码, 1 快递单号, 2 二维码内容
	public static int mode = 0;
	public static boolean active = false;
	public static boolean locked = false;
	public static boolean enabled = true;
	
}
