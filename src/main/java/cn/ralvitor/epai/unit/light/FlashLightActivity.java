/*
 * Toggles the flashlight through one of two paths chosen in onCreate. When TorchFactory returns a
 * CameraTorchDriver, a TorchController opens the camera and starts the preview once the surface
 * exists. Otherwise the driver is switched directly. The lit flag holds the state read back after
 * each toggle and drives the button image. onDestroy releases the controller or turns a lit torch
 * off.
 */
package cn.ralvitor.epai.unit.light;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.EActivity;
import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.unit.light.flash.CameraTorchDriver;
import cn.ralvitor.epai.unit.light.flash.TorchDriver;
import cn.ralvitor.epai.unit.light.flash.TorchFactory;
import cn.ralvitor.epai.unit.light.service.TorchController;

/**
 * 手电筒：一个开关点亮或熄灭闪光灯。
 */
public class FlashLightActivity extends EActivity implements View.OnClickListener, SurfaceHolder.Callback {
	ImageView switchButton;
	TorchDriver driver;
	TorchController controller;
	boolean lit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_light_activity);
		switchButton = (ImageView) findViewById(R.id.iv_flashlight_switch);
		switchButton.setOnClickListener(this);
		driver = TorchFactory.getDriver(this);
		// 相机方式由本界面打开相机并给它预览画面，其它方式直接开关
		if (driver instanceof CameraTorchDriver) {
			controller = new TorchController(this);
			controller.openCamera();
			((SurfaceView) findViewById(R.id.sv_flashlight_preview)).getHolder().addCallback(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Availability is checked on whichever path is active; a null driver with no controller
		// also shows the error toast.
		if (controller != null ? !controller.hasFlash() : driver == null || !driver.isAvailable(this)) {
			CommonUtils.showToast(this, getString(R.string.open_flashlight_err));
			return;
		}
		if (controller != null) {
			// lit is read back rather than assumed, so the icon follows the state the torch
			// reports.
			controller.setTorch(!lit);
			lit = controller.isTorchOn();
		} else {
			driver.setTorch(!lit, this);
			lit = driver.isTorchOn(this);
		}
		switchButton.setImageResource(lit ? R.drawable.wg_light_on : R.drawable.widget_light);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (controller != null) {
			controller.release();
		} else if (lit) {
			// On the direct path, the torch is turned off only if this screen left it lit.
			driver.setTorch(false, this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The controller's preview needs the surface, so it starts from this callback. The
		// callback is registered only on the camera path, so controller is set whenever this runs.
		controller.startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
