/*
 * Runs the torch as a started service and picks a driver from TorchFactory once, in onCreate. A
 * CameraTorchDriver is not kept: a TorchController opens the camera instead, and a 1x1 overlay
 * SurfaceView supplies the preview surface. Its creation is published to other threads through
 * lock, surfaceReady and surfaceHolder. Any other driver is kept in torchDriver. Every start
 * request runs a ToggleTorchTask. While the service lives, a TorchReceiver listens for screen-off
 * and two app-specific actions. onDestroy undoes each of these.
 */
package cn.ralvitor.epai.unit.light.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RemoteViews;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.unit.light.flash.CameraTorchDriver;
import cn.ralvitor.epai.unit.light.flash.TorchDriver;
import cn.ralvitor.epai.unit.light.flash.TorchFactory;

/**
 * 后台手电筒：每次启动切换一次闪光灯，亮着时留在前台并显示通知，熄灭后停止。
 */
public class TorchService extends Service implements SurfaceHolder.Callback {
	static final String TAG = "TorchService";

	/** 相机方式：由 torchController 打开相机，并要等本服务的预览画面就绪 */
	boolean useController;
	/**
	 * Guards surfaceHolder; surfaceReady is signalled under it once the preview surface exists and
	 * the preview has started.
	 */
	final Lock lock = new ReentrantLock();
	final Condition surfaceReady = lock.newCondition();
	SurfaceHolder surfaceHolder;
	TorchController torchController;
	TorchDriver torchDriver;
	private TorchReceiver receiver;
	private SurfaceView surfaceView;

	@Override
	public void onCreate() {
		super.onCreate();
		TorchDriver driver = TorchFactory.getDriver(this);
		// Exactly one of torchController and torchDriver is set afterwards, and onDestroy tests
		// them in that order.
		useController = driver instanceof CameraTorchDriver;
		if (useController) {
			torchController = new TorchController(this);
			torchController.openCamera();
			// 1像素的悬浮预览画面，相机的闪光灯要有预览才亮
			surfaceView = new SurfaceView(this);
			surfaceView.getHolder().addCallback(this);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1,
					WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			((WindowManager) getSystemService(WINDOW_SERVICE)).addView(surfaceView, params);
		} else {
			torchDriver = driver;
		}
		receiver = new TorchReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction("CN.ETOUCH.EPAI.OPEN_SERVICE_FLASHLIGHT");
		filter.addAction("CN.ETOUCH.EPAI.CLOSE_SERVICE_FLASHLIGHT");
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new ToggleTorchTask(this, (byte) 0).execute();
		// START_NOT_STICKY means a killed process does not bring the service back, so no toggle
		// runs without an explicit start.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (torchController != null) {
			torchController.release();
		} else if (torchDriver != null && torchDriver.isTorchOn(this)) {
			torchDriver.setTorch(false, this);
		}
		if (surfaceView != null) {
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(surfaceView);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private PendingIntent toggleIntent() {
		// Request code 0 with the same plain service intent, so the widget button and the
		// notification get equal PendingIntents that deliver a start command.
		return PendingIntent.getService(this, 0, new Intent(this, TorchService.class), 0);
	}

	/**
	 * 手电筒小部件的视图：按状态换图，点击再次启动本服务切换。
	 */
	RemoteViews buildWidgetViews(TorchState state) {
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget);
		views.setImageViewResource(R.id.widgetbutton, state.getDrawableRes());
		views.setOnClickPendingIntent(R.id.widgetbutton, toggleIntent());
		return views;
	}

	/**
	 * 手电筒亮着时的常驻通知，点击关闭。
	 */
	@SuppressWarnings("deprecation")
	Notification buildNotification() {
		return new Notification.Builder(this).setSmallIcon(R.drawable.wg_light_on)
				.setContentTitle(getString(R.string.app_name)).setContentText("手电筒已打开，点击关闭")
				.setContentIntent(toggleIntent()).setOngoing(true).getNotification();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		lock.lock();
		try {
			// The preview starts and surfaceHolder is published before signalAll, all while
			// holding lock. A thread waiting on surfaceReady that re-checks surfaceHolder under
			// the same lock therefore cannot miss the signal.
			torchController.startPreview(holder);
			surfaceHolder = holder;
			surfaceReady.signalAll();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
