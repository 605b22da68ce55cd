/*
 * Asks the update server for the latest version of a package and parses its XML reply into an
 * UpdateInfo. checkUpdate sends a GET with three query parameters through NetworkClient and feeds
 * the response stream to a SAX parser driving XmlVersionHandler.
 */
package cn.ralvitor.epai.update;

import android.content.Context;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import cn.ralvitor.epai.manager.NetworkClient;

/**
 * 更新检查
 */
public final class UpdateChecker {

	private UpdateInfo info;

	public UpdateChecker() {
		info = new UpdateInfo();
	}

	public UpdateInfo getInfo() {
		return info;
	}

	/**
	 * 检查是否有软件更新
	 */
	public boolean checkUpdate(Context ctx, String pkg) {
		String url = "http://marketing.example/api/ckver";
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("epid", "YOUR_EPID");
		params.put("pkg", pkg);
		params.put("dev", "android_phone");
		NetworkClient client = NetworkClient.getInstance(ctx);
		XmlVersionHandler xmlVersionHandler = new XmlVersionHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser;
		InputStream stream = null;
		try {
			stream = client.openStreamWithParams(url, params);
			parser = factory.newSAXParser();
			parser.parse(stream, xmlVersionHandler);
			// info is replaced only after a full parse. Any failure returns false and leaves the
			// default UpdateInfo with versionCode 0; this includes a null stream from a non-200
			// reply, which makes parse throw.
			info = xmlVersionHandler.getInfo();
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (stream != null)
				try {
					stream.close();
				} catch (Exception e2) {
				}
			return false;
		}
		return true;
	}

}
