/*
 * Owns a legacy Camera for the flashlight. openCamera acquires the camera and startPreview
 * attaches a surface, starting preview once. setTorch and hasFlash go through the cached
 * TorchFactory driver and hand it this camera when it is a CameraTorchDriver. release turns the
 * torch off, stops preview and frees the camera.
 */
package cn.ralvitor.epai.unit.light.service;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

import cn.ralvitor.epai.unit.light.flash.CameraTorchDriver;
import cn.ralvitor.epai.unit.light.flash.TorchDriver;
import cn.ralvitor.epai.unit.light.flash.TorchFactory;

/**
 * 
 * 手电管理类
 * 
 *
 */
public class TorchController {

	private boolean previewStarted;
	private Camera camera;
	private boolean torchOn;

	public Context context;
	
	

	public TorchController(Context context) {
		this.context = context;
	}

	public final void startPreview(SurfaceHolder surfaceHolder) {
		assert camera != null;
		if (camera != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!previewStarted && camera != null) {
			camera.startPreview();
			previewStarted = true;
		}
	}

	/**
	 * 判断手电筒是否被打开。
	 * 
	 * @return 手电筒的状态
	 */
	public final boolean isTorchOn() {
		return torchOn;
	}

	/**
	 * 设定手电筒是否被打开。
	 * 
	 * @param state
	 *            true或false
	 * @return 设定结果
	 */
	public final boolean setTorch(boolean state) {
		assert camera != null;
		if (camera == null) {
			return false;
		}
		// hasFlash already hands this camera to a CameraTorchDriver, so the driver has it before
		// the switch below.
		if (!hasFlash()) {
			return false;
		}

		try {
			TorchDriver driver = TorchFactory.getDriver(context);
			if (driver instanceof CameraTorchDriver) {
				CameraTorchDriver cameraDriver = (CameraTorchDriver) driver;
				cameraDriver.camera = camera;
				cameraDriver.setTorch(state, context);
			} else {
				driver.setTorch(state, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Updated only when the driver call did not throw, so a failed switch leaves the recorded
		// state unchanged.
		torchOn = state;
		
		return true;
	}

	/**
	 * 打开相机硬件。
	 * 
	 * @return 操作结果
	 */
	public final boolean openCamera() {
		assert camera == null;
		try {
			// If the connection fails, a RuntimeException is thrown and swallowed here; camera
			// stays null, so the method returns false.
			camera = Camera.open();
		} catch (RuntimeException re) {
			re.printStackTrace();
		}
		return camera != null;
	}

	/**
	 * 关闭手电筒以及占用的硬件。
	 */
	public final void release() {
		if (camera == null) {
			return;
		}
		// The torch must be turned off before camera is released and nulled, because setTorch
		// returns false at once when camera is null.
		if (torchOn) {
			setTorch(false);
			torchOn = false;
		}
		if (previewStarted && camera != null) {
			camera.stopPreview();
			previewStarted = false;
		}
		camera.release();
		camera = null;
	}

	/**
	 * 判断手机是否具备手电筒功能。
	 * 
	 * @return 是否具有手电筒功能
	 */
	public final boolean hasFlash() {
		boolean available = false;
		try {
			TorchDriver driver = TorchFactory.getDriver(context);
			if (driver instanceof CameraTorchDriver) {
				CameraTorchDriver cameraDriver = (CameraTorchDriver) driver;
				cameraDriver.camera = camera;
				available = cameraDriver.isAvailable(context);
			} else {
				available = driver.isAvailable(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			available = false;

		}
		return available;
	}

}
