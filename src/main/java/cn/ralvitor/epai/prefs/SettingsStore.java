/*
 * Wraps one private SharedPreferences file as a lazily created, process-wide singleton, with a
 * typed getter and setter for each key. The first getInstance call fixes the context, and later
 * calls ignore theirs. Every setter commits synchronously through a single shared editor, and
 * every getter supplies a default when its key is absent.
 */
package cn.ralvitor.epai.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences持久储存
 *
 */
public final class SettingsStore {
	private static SettingsStore instance;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	private Context context;
	private String prefsName = "etouch";

	private SettingsStore(Context currentContext) {
		context = currentContext;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// One editor is reused by every setter; commit writes each change before returning.
		editor = prefs.edit();
	}

	public static SettingsStore getInstance(Context currentContext) {

		if (instance == null) {
			// The first caller's context stays referenced by the static instance for as long as
			// the class lives.
			instance = new SettingsStore(currentContext);
		}
		return instance;
	}

	public final boolean isOpenScanVoice() {
		return prefs.getBoolean("isOpenScanVoice", true);
	}

	public final void setOpenScanVoice(boolean isOpen) {
		editor.putBoolean("isOpenScanVoice", isOpen);
		editor.commit();
	}
	
	
	public final int getFlashLightType() {
		// Returns -2 until a type has been saved.
		return prefs.getInt("flashLightType", -2);
	}

	public final void setFlashLightType(int type) {
		editor.putInt("flashLightType", type);
		editor.commit();
	}

	public final boolean isOpenNotificationScanOrFlashlight() {
		return prefs.getBoolean("isOpenNotificationScanOrFlashlight", true);
	}

	public final void setOpenNotificationScanOrFlashlight(boolean isOpen) {
		editor.putBoolean("isOpenNotificationScanOrFlashlight", isOpen);
		editor.commit();
	}



	public final int getLastSelectedColor() {
		// The default is all ARGB channels at 0xFF, which is opaque white.
		return prefs.getInt("lastSelectedColor", 0xFFFFFFFF);
	}

	public final void setLastSelectedColor(int theColor) {
		editor.putInt("lastSelectedColor", theColor);
		editor.commit();
	}

	public final String getWidgetIds() {
		return prefs.getString("widgetIDs", "");
	}

	public final void setWidgetIds(String widgetIds) {
		editor.putString("widgetIDs", widgetIds);
		editor.commit();
	}

	public final String getUserImei() {
		return prefs.getString("userImei", "");

	}

	public final String getUserImsi() {
		return prefs.getString("userImsi", "");

	}

	/**
	 * Both identifiers are written in one commit, so they are stored together.
	 */
	public final void setUserImeiAndImsi(String theImei,String theImsi) {
		editor.putString("userImei", theImei);
		editor.putString("userImsi", theImsi);
		editor.commit();
	}

	public final String getSignKey() {
		// Returns the fixed default until a value is stored under "signKey"; no setter in this
		// class writes it or "secret".
		return prefs.getString("signKey", "YOUR_SIGN_KEY");
	}

	public final String getSecret() {
		return prefs.getString("secret", "YOUR_SECRET");
	}

}
