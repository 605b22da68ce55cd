/*
 * Robolectric tests for the home-screen widget and TorchService. configure creates a widget
 * through ShadowAppWidgetManager, clicks a choice on ConfigWidgetActivity, and checks the result
 * the launcher needs. The provider then draws the matching icon and click target. The torch choice
 * starts TorchService, which lights the camera2 torch or, on the camera way, the Camera flash once
 * its preview surface exists, and also follows open and close broadcasts. waitUntil polls the main
 * looper for up to 3 seconds while the service works.
 */
package cn.ralvitor.epai.unit.light.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import cn.ralvitor.Zxing.CaptureActivity;
import cn.ralvitor.epai.R;
import cn.ralvitor.epai.TestHost;
import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.prefs.SettingsStore;
import cn.ralvitor.epai.unit.light.FlashLightActivity;
import cn.ralvitor.epai.unit.light.LightScreensTest;
import cn.ralvitor.epai.unit.light.MorseCodeActivity;
import cn.ralvitor.epai.unit.light.PolicLightActivity;
import cn.ralvitor.epai.unit.light.ScreenLightActivity;
import cn.ralvitor.epai.unit.light.service.TorchService;

@RunWith(RobolectricTestRunner.class)
public class TorchWidgetTest {
	private Application app;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		TestHost.setUp();
		LightScreensTest.resetStatics();
		app = RuntimeEnvironment.getApplication();
		// The shadow manager creates widgets and returns the views they render.
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	private static void waitUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 3000;
		// After the deadline the condition is checked once more, so a condition that never came
		// true fails the test here.
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue(done.call());
	}

	/** Places a widget and picks its function on the configure screen, as the launcher does. */
	private int configure(int choice) {
		int id = widgets.createWidget(TorchWidgetProvider.class, R.layout.widget);
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		ConfigWidgetActivity activity = Robolectric.buildActivity(ConfigWidgetActivity.class, intent).setup().get();
		activity.findViewById(choice).performClick();
		// The configure screen must return RESULT_OK carrying the same widget id, as the
		// app-widget configure contract asks.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// Idling lets the provider's update run before the widget view is read.
		shadowOf(Looper.getMainLooper()).idle();
		return id;
	}

	private ImageView button(int id) {
		return (ImageView) widgets.getViewFor(id).findViewById(R.id.widgetbutton);
	}

	private int icon(int id) {
		return shadowOf(button(id).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void eachWidgetShowsItsIconAndOpensItsScreen() {
		// The torch choice on a device with a camera but no flash opens the flashlight screen.
		FeatureInfo camera = new FeatureInfo();
		camera.name = PackageManager.FEATURE_CAMERA;
		// Only the camera feature is added, with no flash feature, so the torch choice opens the
		// screen instead of the service.
		shadowOf(app.getPackageManager()).addSystemAvailableFeature(camera);
		// choices, icons and screens are paired by index, so all three arrays must keep the same
		// order.
		int[] choices = { R.id.tv_widget_flashLight, R.id.tv_widget_screenLight, R.id.tv_widget_police, R.id.tv_widget_morse,
				R.id.tv_widget_scan };
		int[] icons = { R.drawable.widget_light, R.drawable.effect_screen, R.drawable.effect_police, R.drawable.effect_camera,
				R.drawable.wg_scan };
		Class<?>[] screens = { FlashLightActivity.class, ScreenLightActivity.class, PolicLightActivity.class,
				MorseCodeActivity.class, CaptureActivity.class };
		for (int i = 0; i < choices.length; i++) {
			int id = configure(choices[i]);
			assertEquals(icons[i], icon(id));
			button(id).performClick();
			// Idling lets the click's pending intent fire before the started activity is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void torchWidgetTapLightsTheTorchAndASecondTapPutsItOut() throws Exception {
		final CameraManager camera = LightScreensTest.addFlashCamera();
		FeatureInfo flash = new FeatureInfo();
		flash.name = PackageManager.FEATURE_CAMERA_FLASH;
		// With a flash camera and the flash feature both present, the torch choice starts
		// TorchService instead.
		shadowOf(app.getPackageManager()).addSystemAvailableFeature(flash);
		int id = configure(R.id.tv_widget_flashLight);

		button(id).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(TorchService.class.getName(), start.getComponent().getClassName());
		// The recorded start is not run by itself, so the service is built from the recorded
		// intent and started with start id 1.
		ServiceController<TorchService> controller = Robolectric.buildService(TorchService.class, start).create().startCommand(0, 1);
		final TorchService service = controller.get();
		// The foreground notification shows once the service has lit the torch.
		waitUntil(() -> shadowOf(service).getLastForegroundNotification() != null);
		assertTrue(shadowOf(camera).getTorchMode("0"));
		assertEquals(R.drawable.wg_light_on, icon(id));

		button(id).performClick();
		// The second tap's intent goes to the same service instance with start id 2, after which
		// the service stops itself.
		controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
		assertFalse(shadowOf(camera).getTorchMode("0"));
		assertEquals(R.drawable.widget_light, icon(id));
		controller.destroy();
	}

	@Test
	public void openAndCloseBroadcastsDriveTheRunningTorch() throws Exception {
		final CameraManager camera = LightScreensTest.addFlashCamera();
		// Started without an intent, the service still lights the torch.
		ServiceController<TorchService> controller = Robolectric.buildService(TorchService.class).create().startCommand(0, 1);
		final TorchService service = controller.get();
		waitUntil(() -> shadowOf(service).getLastForegroundNotification() != null);
		assertTrue(shadowOf(camera).getTorchMode("0"));
		// A close broadcast puts the torch out, an open broadcast lights it again, and destroying
		// the service puts it out.
		app.sendBroadcast(new Intent("CN.ETOUCH.EPAI.CLOSE_SERVICE_FLASHLIGHT"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(camera).getTorchMode("0"));
		app.sendBroadcast(new Intent("CN.ETOUCH.EPAI.OPEN_SERVICE_FLASHLIGHT"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(camera).getTorchMode("0"));
		controller.destroy();
		assertFalse(shadowOf(camera).getTorchMode("0"));
	}

	@Test
	public void onTheCameraWayTheServiceLightsOnceItsPreviewSurfaceIsReady() throws Exception {
		SettingsStore.getInstance(app).setFlashLightType(3);
		ServiceController<TorchService> controller = Robolectric.buildService(TorchService.class).create();
		final TorchService service = controller.get();
		// The camera sits inside the service's torchController and is read by reflection to give
		// it a torch flash mode.
		final Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "torchController"), "camera");
		Camera.Parameters parameters = camera.getParameters();
		shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(parameters);
		// startCommand alone does not light the torch; the test then fires the surfaceCreated
		// callbacks as the system would.
		controller.startCommand(0, 1);
		// The system creates the service's overlay surface.
		SurfaceView surface = ReflectionHelpers.getField(service, "surfaceView");
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		waitUntil(() -> shadowOf(service).getLastForegroundNotification() != null);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		controller.destroy();
		// Destroying the service releases the camera.
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void reconfiguringAWidgetKeepsItsNewChoice() {
		int id = configure(R.id.tv_widget_police);
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		Robolectric.buildActivity(ConfigWidgetActivity.class, intent).setup().get().findViewById(R.id.tv_widget_morse).performClick();
		// Reconfiguring the same id to Morse replaces the stored police value 2 with 3.
		assertEquals(3, CommonUtils.getStoredValue(app, id));
	}

	@Test
	public void removingAWidgetForgetsItsChoice() {
		int id = configure(R.id.tv_widget_police);
		assertEquals(2, CommonUtils.getStoredValue(app, id));
		// The host delivers the removal to the provider itself.
		new TorchWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		// -1 means no choice is stored once the provider has handled the removal.
		assertEquals(-1, CommonUtils.getStoredValue(app, id));
	}
}
