/*
 * Static helpers shared across the app: a dp-to-pixel size, a small key/value list saved through
 * SettingsStore's widget-ids text, string encryption with an MD5 hex digest, and one reused Toast.
 * saveKeyValue, getStoredValue and removeKeyValue all read and rewrite the same JSON text: an
 * array of single-entry objects keyed by the int key as a string, such as [{"5":12},{"7":3}]. Five
 * of the methods have empty bodies.
 */
package cn.ralvitor.epai.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvitor.epai.common.TripleDesCipher;
import cn.ralvitor.epai.prefs.SettingsStore;

public final class CommonUtils
{
	/**
	 * One toast is kept for the process, so repeated showToast calls change its text instead of
	 * creating new toasts.
	 */
	private static Toast toast = null;
	
	public static int get22DpInPx(Context context)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel; density 1.5 gives
		// 22*1.5+0.5=33.5, which becomes 33.
		return (int)(22F * scale + 0.5F);
	}
	
	// Looks up the value stored under the given key in the JSON array of single-entry objects.
	public static int getStoredValue(Context context, int key)
	{
		// -1 is returned for empty text, an empty array, an absent key or unparseable JSON. It
		// cannot be told apart from a stored value of -1.
		int result = -1;
		String value = SettingsStore.getInstance(context).getWidgetIds();
		if (TextUtils.isEmpty(value))
			return result;
		
		try
		{
			JSONArray array = new JSONArray(value);
			int len = array.length();
			if (len <= 0)
				return result;
			
			for(int index = 0; index < len; index++)
			{
				JSONObject object = array.getJSONObject(index);
				// The first object holding the key wins. saveKeyValue removes any older entry
				// first, so values written through it leave one object per key.
				if (object.has(String.valueOf(key)))
					return object.getInt(String.valueOf(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * This method and the four below have empty bodies, so calling them has no effect.
	 */
	public static void placeholder() {
		
    }

	public static void trace() {
	}

	public static void debugLog() {
	}

	public static void log() {
	}

	public static void logDebug() {
	}
	
	// Encrypted text followed by the MD5 hex of the other encryption variant.
	public static String encryptString(String source)
	{
		// Stays empty if either encryption throws one of the caught exceptions.
		String result = "";
		TripleDesCipher desCipher = new TripleDesCipher();
		
		try
		{
			String hexString = md5Hex(desCipher.encrypt(source, true));
			result = (new StringBuilder(String.valueOf(desCipher.encrypt(source, false)))).append(hexString).toString();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Hashes the UTF-8 bytes and returns 32 lowercase hex characters. If the MD5 lookup or
	 * encoding fails, or text is null, the process exits via System.exit(-1).
	 */
	public static String md5Hex(String text)
	{
		MessageDigest digest = null;
		byte messageDigest[] = null;
		
		try
		{
			digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(text.getBytes("UTF-8"));
		} catch (Exception e) {
			System.exit(-1);
		}
		
		messageDigest = digest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		
		for (int i = 0; i < messageDigest.length; i++)
		{
			// The 0xFF mask maps a negative byte into 0–255 (-1 becomes "ff"). Integer.toHexString
			// drops leading zeros, so 0x0a would give "a" and is padded to "0a".
			if (Integer.toHexString(0xFF & messageDigest[i]).length() == 1)
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & messageDigest[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & messageDigest[i]));
		}
		
		return md5StrBuff.toString();
	}
	
	/**
	 * Note the argument order is value, then key. The old entry is removed and the new one is
	 * appended, so saving 12 for key 5 into [{"5":1},{"7":3}] gives [{"7":3},{"5":12}].
	 */
	public static void saveKeyValue(Context context, int value, int key)
	{
		removeKeyValue(context, key);
		SettingsStore store = SettingsStore.getInstance(context);
		String json = store.getWidgetIds();
		try
		{
			JSONArray array;
			if (TextUtils.isEmpty(json))
				array = new JSONArray();
			else
				array = new JSONArray(json);
			
			JSONObject object = new JSONObject();
			object.put(String.valueOf(key), value);
			array.put(object);
			store.setWidgetIds(array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the first object containing the key is dropped. The stored text is not rewritten when
	 * the key is absent.
	 */
	public static void removeKeyValue(Context context, int key)
	{
		SettingsStore store = SettingsStore.getInstance(context);
		String value = store.getWidgetIds();
		if (TextUtils.isEmpty(value))
			return;
		
		try
		{
			JSONArray array = new JSONArray(value);
			int len = array.length();
			if (len <= 0)
				return;
			
			int valueIndex = -1;
			for(int index = 0; index < len; index++)
			{
				JSONObject object = array.getJSONObject(index);
				if (object.has(String.valueOf(key)))
				{
					valueIndex = index;
					break;
				}
			}
			
			if (valueIndex >= 0)
			{
				ArrayList entries = new ArrayList(len);
				for(int i = 0; i < len; i++)
					entries.add(array.getJSONObject(i));
				
				// valueIndex is an int, so this calls the remove-by-index overload, not
				// remove(Object).
				entries.remove(valueIndex);
				store.setWidgetIds((new JSONArray(entries).toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The first toast is built from the application context. Later calls reuse it and ignore the
	 * context passed in.
	 */
	public static void showToast(Context context, String msg) {
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_LONG);
        } else
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);

        toast.show();
    }
}
