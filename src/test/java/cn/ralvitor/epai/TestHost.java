package cn.ralvitor.epai;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.StubServer;

/** The host as a device has it: the stand-in servers up, storage mounted, a Wi-Fi network. */
public final class TestHost {
	private TestHost() {
	}

	public static void setUp() {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NetworkInfo wifi = ReflectionHelpers.callConstructor(NetworkInfo.class,
				ClassParameter.from(int.class, ConnectivityManager.TYPE_WIFI),
				ClassParameter.from(int.class, 0),
				ClassParameter.from(String.class, "WIFI"),
				ClassParameter.from(String.class, ""));
		shadowOf(wifi).setConnectionStatus(NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}
}
