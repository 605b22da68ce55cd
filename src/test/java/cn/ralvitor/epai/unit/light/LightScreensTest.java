/*
 * Robolectric tests for the light screens: the hub's links, the flashlight through the camera2
 * torch or the older Camera API, the screen light's colour picker and how it is stored, the police
 * light's colour pattern, and Morse signalling with its timing and errors. resetStatics clears the
 * SettingsStore and TorchFactory singletons, so stored settings and the chosen torch do not carry
 * from one test to the next. addFlashCamera is shared with the widget tests. Tests that rely on
 * timed handlers drain the main looper with idle and short sleeps until a wall-clock deadline.
 */
package cn.ralvitor.epai.unit.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.ralvitor.epai.R;
import cn.ralvitor.epai.TestHost;
import cn.ralvitor.epai.prefs.SettingsStore;
import cn.ralvitor.epai.unit.light.flash.TorchFactory;
import cn.ralvitor.epai.unit.more.MoreActivity;

@RunWith(RobolectricTestRunner.class)
public class LightScreensTest {

	@Before
	public void setUp() {
		TestHost.setUp();
		resetStatics();
	}

	/** The singletons outlive a test: each test starts as a fresh install. */
	public static void resetStatics() {
		// The field is reached by name through reflection, so renaming instance in either class
		// makes this call fail.
		ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
		ReflectionHelpers.setStaticField(TorchFactory.class, "instance", null);
	}

	/** A device whose camera2 service reports a back camera with a flash. */
	public static CameraManager addFlashCamera() {
		CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
		shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
		CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
		// The camera is registered under id "0", the id every torch assertion reads back.
		shadowOf(manager).addCamera("0", characteristics);
		return manager;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int colorOf(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void hubOpensEachScreen() {
		AllLightActivity hub = Robolectric.setupActivity(AllLightActivity.class);
		// entries and screens are paired by index, so both arrays must keep the same order.
		View[] entries = { hub.flashLightText, hub.screenLightText, hub.policeLightText, hub.morseText, hub.settingsText };
		Class<?>[] screens = { FlashLightActivity.class, ScreenLightActivity.class, PolicLightActivity.class,
				MorseCodeActivity.class, MoreActivity.class };
		for (int i = 0; i < entries.length; i++) {
			entries[i].performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own start only.
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void flashLightSwitchTurnsTheTorchOnAndOff() {
		CameraManager manager = addFlashCamera();
		FlashLightActivity activity = Robolectric.setupActivity(FlashLightActivity.class);
		activity.switchButton.performClick();
		assertTrue(shadowOf(manager).getTorchMode("0"));
		assertEquals(R.drawable.wg_light_on, shadowOf(activity.switchButton.getDrawable()).getCreatedFromResId());
		activity.switchButton.performClick();
		assertFalse(shadowOf(manager).getTorchMode("0"));
		assertEquals(R.drawable.widget_light, shadowOf(activity.switchButton.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void flashLightThroughTheCameraSetsTorchFlashMode() {
		// A device where detection found the camera way (type 3): the screen opens the camera itself.
		SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setFlashLightType(3);
		FlashLightActivity activity = Robolectric.setupActivity(FlashLightActivity.class);
		// The screen's own camera is taken from its controller so that torch mode can be listed as
		// supported before the first click.
		Camera camera = ReflectionHelpers.getField(activity.controller, "camera");
		Camera.Parameters parameters = camera.getParameters();
		shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(parameters);
		activity.switchButton.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		activity.switchButton.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}

	@Test
	public void flashLightWithoutFlashSaysSo() {
		// No flash camera is added here, so switching on fails and the error toast is expected.
		FlashLightActivity activity = Robolectric.setupActivity(FlashLightActivity.class);
		activity.switchButton.performClick();
		assertEquals(activity.getString(R.string.open_flashlight_err), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void screenLightShowsAndStoresThePickedColour() {
		ActivityController<ScreenLightActivity> controller = Robolectric.buildActivity(ScreenLightActivity.class).setup();
		ScreenLightActivity activity = controller.get();
		// A fresh install starts the screen white.
		assertEquals(Color.WHITE, colorOf(activity.lightView));
		activity.menuButton.performClick();
		assertEquals(View.VISIBLE, activity.colorPanel.getVisibility());
		// Idling lets the opened panel lay out, so the picker has a size before the touch point is
		// derived from it.
		idle();
		View picker = activity.findViewById(R.id.screen_light_picker);
		long now = SystemClock.uptimeMillis();
		// The touch lands a third of the way across and one pixel above the bottom; a 480 by 300
		// picker would give (160, 299).
		float x = picker.getWidth() / 3f;
		float y = picker.getHeight() - 1;
		// A DOWN and an UP at the same point and time make a tap on the picker.
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		int picked = colorOf(activity.lightView);
		// Any colour other than white counts as a pick.
		assertTrue(picked != Color.WHITE);
		activity.backButton.performClick();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();

		// Dropping the cached SettingsStore makes the second screen read the colour from stored
		// preferences, not from memory.
		resetStatics();
		ScreenLightActivity again = Robolectric.setupActivity(ScreenLightActivity.class);
		assertEquals(picked, colorOf(again.lightView));
	}

	@Test
	public void policeLightFlashesThePattern() throws Exception {
		ActivityController<PolicLightActivity> controller = Robolectric.buildActivity(PolicLightActivity.class).setup();
		PolicLightActivity activity = controller.get();
		// Records every colour the handler paints, so a slow poll misses none.
		final List<Integer> colours = new ArrayList<Integer>();
		// The view is swapped before the first idle, so the handler paints the recording view from
		// its first step.
		activity.lightView = new View(activity) {
			@Override
			public void setBackgroundColor(int color) {
				colours.add(color);
			}
		};
		// If fewer than 13 colours arrive within 5 seconds, subList(0, 13) throws and the test
		// fails.
		long end = System.currentTimeMillis() + 5000;
		while (colours.size() < 13 && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(10);
		}
		controller.pause().stop().destroy();
		int blue = Color.BLUE, black = Color.BLACK, red = Color.RED, white = Color.WHITE;
		List<Integer> cycle = java.util.Arrays.asList(blue, black, blue, black, black, black, red, black, red, black, black,
				black, white);
		// Thirteen steps in a row are the pattern, from whichever step the recording began.
		List<Integer> twice = new ArrayList<Integer>(cycle);
		// Any rotation of the 13-step cycle appears whole inside the doubled list; a recording
		// that starts at the final white step matches indices 12 to 24.
		twice.addAll(cycle);
		assertTrue(colours.toString(), java.util.Collections.indexOfSubList(twice, colours.subList(0, 13)) >= 0);
	}

	@Test
	public void morseSendsTheEncodedWordWithItsTiming() throws Exception {
		// "ET" encodes to a dot, a space and a dash, so the run should give exactly two lit
		// spells.
		assertEquals(". -", MorseEncoder.encode("ET"));
		MorseCodeActivity activity = Robolectric.setupActivity(MorseCodeActivity.class);
		activity.inputEdit.setText("et");
		activity.switchButton.performClick();
		assertTrue(activity.running);
		// Times the white (lit) spells of the screen until the run ends.
		List<Long> litSpells = new ArrayList<Long>();
		// -1 means the screen is dark; otherwise litSince holds when the current lit spell began.
		long litSince = -1;
		long end = System.currentTimeMillis() + 3000;
		// The loop keeps going after running ends while a spell is still open, so the last spell
		// is closed and measured, with a cap of 3 seconds.
		while (System.currentTimeMillis() < end && (activity.running || litSince >= 0)) {
			idle();
			boolean lit = colorOf(activity.screenView) == Color.WHITE;
			if (lit && litSince < 0) {
				litSince = System.currentTimeMillis();
			} else if (!lit && litSince >= 0) {
				litSpells.add(System.currentTimeMillis() - litSince);
				litSince = -1;
			}
			Thread.sleep(5);
		}
		idle();
		assertEquals(2, litSpells.size());
		// The bounds are wide because each poll adds idle work and a 5 ms sleep: a dot must last
		// 150 to under 450 ms and a dash 450 to under 1100 ms.
		assertTrue("dot " + litSpells, litSpells.get(0) >= 150 && litSpells.get(0) < 450);
		assertTrue("dash " + litSpells, litSpells.get(1) >= 450 && litSpells.get(1) < 1100);
		assertFalse(activity.running);
		// Once the run ends, the switch shows its turn_on background again.
		assertEquals(R.drawable.turn_on, shadowOf(activity.switchButton.getBackground()).getCreatedFromResId());
	}

	@Test
	public void morseSosButtonStartsSignalling() throws Exception {
		MorseCodeActivity activity = Robolectric.setupActivity(MorseCodeActivity.class);
		activity.sosButton.performClick();
		assertEquals("SOS", activity.inputEdit.getText().toString());
		long end = System.currentTimeMillis() + 500;
		// The first lit step must appear within 500 ms of pressing the SOS button.
		while (System.currentTimeMillis() < end && colorOf(activity.screenView) != Color.WHITE) {
			idle();
			Thread.sleep(5);
		}
		assertEquals(Color.WHITE, colorOf(activity.screenView));
		// Clicking the switch while a run is going stops it.
		activity.switchButton.performClick();
		assertFalse(activity.running);
	}

	@Test
	public void morseWithoutTextShowsTheError() {
		MorseCodeActivity activity = Robolectric.setupActivity(MorseCodeActivity.class);
		// With the input left empty, the run never starts.
		activity.switchButton.performClick();
		assertFalse(activity.running);
		assertEquals(activity.getString(R.string.morse_err), ShadowToast.getTextOfLatestToast());
	}
}
