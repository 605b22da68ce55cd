/*
 * Toggles the camera torch off the UI thread, then brings the home-screen widgets and the
 * service's running state in line with the result. onPreExecute records the current state in wasOn
 * and shows the off image on flashlight-slot widgets. toggleTorch then runs in the background and
 * asks either the controller or the driver for the opposite state. onPostExecute reads the state
 * back, shows a toast if it did not change, redraws the widgets, and either makes the service
 * foreground or stops it. The fields written in onPreExecute are read in onPostExecute, which
 * relies on AsyncTask running these steps in that order on the main thread.
 */
package cn.ralvitor.epai.unit.light.service;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.common.StoragePaths;
import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.unit.light.widget.TorchWidgetProvider;

// 在子线程中切换闪光灯状态
final class ToggleTorchTask extends AsyncTask {
	/**
	 * Torch state captured before the toggle: the background step requests its opposite and
	 * onPostExecute checks against it; stays false when neither controller nor driver exists.
	 */
	private boolean wasOn;
	/**
	 * Built in onPreExecute and reused in onPostExecute to look up this app's torch widget ids.
	 */
	private ComponentName widgetComponent;
	private AppWidgetManager widgetManager;
	final TorchService service;

	private ToggleTorchTask(TorchService service) {
		super();
		this.service = service;
	}

	/**
	 * The byte argument is ignored; this only delegates to the private constructor.
	 */
	ToggleTorchTask(TorchService service, byte unused) {
		this(service);
	}

	/**
	 * Returns the controller's own result, true for any driver call, and false when the wait is
	 * interrupted or no back end is available.
	 */
	private Boolean toggleTorch() {
		Log.v(TorchService.TAG, "doInBackground");
		if (service.useController) {
			service.lock.lock();
			// Waits on surfaceReady, a condition of service.lock, until the service has a surface
			// holder; the while loop re-checks after every wake-up, so a spurious wake-up cannot
			// continue without a surface.
			try {
				// 等待预览界面就绪
				while (service.surfaceHolder == null)
					service.surfaceReady.await();
			} catch (InterruptedException e) {
				// An interrupt abandons the toggle and reports failure; the finally block still
				// releases the lock.
				Log.e(TorchService.TAG,
						"InterruptedException: "
								+ e.getLocalizedMessage());
				return false;
			}finally {
				// The lock is released before setTorch so the toggle does not hold it.
				service.lock.unlock();
			}
			return service.torchController.setTorch(!wasOn);
		} else if (service.torchDriver != null) {
			// The driver call returns nothing, so success is assumed here and the real state is
			// read back in onPostExecute.
			service.torchDriver.setTorch(!wasOn, service);
			return true;
		}
		return false;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		return toggleTorch();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean toggled = (Boolean) result;
		Log.v(TorchService.TAG,
				"onPostExecute: " + toggled.toString());
		if (!toggled)
			Log.e(TorchService.TAG,
					"Cannot toggle camera LED");
		boolean currState;
		// Reads the actual state back; in controller mode without a controller it returns at once
		// and updates nothing.
		if (service.useController) {
			if (service.torchController == null)
				return;
			currState = service.torchController.isTorchOn();
		} else if (service.torchDriver != null){
			currState = service.torchDriver.isTorchOn(service);
		}else currState = false;
		Log.v(TorchService.TAG,
				"Current torch state should be "
						+ (wasOn ? "off" : "on") + " and it is "
						+ (currState ? "on" : "off"));
		assert (currState == !wasOn);
		// Example: wasOn true and the torch still on gives currState true, equal to wasOn, so the
		// error toast is shown.
		if (currState == wasOn) {
			Log.e(TorchService.TAG,
					"Current torch state after toggle did not change");
			Toast error = Toast.makeText(
					service.getApplicationContext(),
					R.string.err_cannot_toggle,
					Toast.LENGTH_LONG);
			error.setGravity(Gravity.CENTER_VERTICAL, 0,0);
			error.show();
		}
		// Only widgets whose stored position is 0, the flashlight slot, get the torch image; other
		// slots keep their own icon.
		if(StoragePaths.enabled){
			RemoteViews views = service
					.buildWidgetViews(currState ? TorchState.ON : TorchState.OFF);
			int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
			for (int i = 0; i < widgetIds.length; i++){
				int position = CommonUtils.getStoredValue(service.getApplicationContext(), widgetIds[i]);
				if(position==0){
					widgetManager.updateAppWidget(widgetIds[i], views);
				}
			}
		}
		if (currState) {
			Log.v(TorchService.TAG,
					"We toggled on. Creating an ongoing notification and start foreground service.");
			if(StoragePaths.enabled){
				// The notification from TorchService.buildNotification is shown under id 1 while the
				// torch is on.
				service.startForeground(1,service.buildNotification());
			}
		} else {
			Log.v(TorchService.TAG,
					"We toggled off. Stopping service...");
			// Turning the torch off ends the service instead of keeping it in the foreground.
			service.stopSelf();
		}
	
	}

	@Override
	protected final void onPreExecute() {
		Log.v(TorchService.TAG, "onPreExecute");
		// The controller is checked first whatever useController says, and the driver only when
		// there is no controller.
		if (service.torchController != null)
			wasOn = service.torchController.isTorchOn();
		else if (service.torchDriver != null){
			wasOn = service.torchDriver.isTorchOn(service);
		}
		Log.v(TorchService.TAG,"Current torch state: "
		+ (wasOn ? "on" : "off"));
		widgetManager = AppWidgetManager.getInstance(service.getApplicationContext());
		widgetComponent = new ComponentName(service.getApplicationContext(),
				TorchWidgetProvider.class);
		// Before the toggle runs, flashlight-slot widgets are reset to the OFF image;
		// onPostExecute redraws them with the final state.
		RemoteViews views = service.buildWidgetViews(TorchState.OFF);
		int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
		for (int i = 0; i < widgetIds.length; i++){
			int position = CommonUtils.getStoredValue(service.getApplicationContext(), widgetIds[i]);
			if(position==0){
				widgetManager.updateAppWidget(widgetIds[i], views);
			}
		}
	}

}
