/*
 * Computes a request signature as the MD5 hex digest of a '&'-joined string built from the secret,
 * a digest of the app key, the api name, the version, the device ids, a digest of the data and the
 * timestamp, with an optional ecode prefixed. Both helpers catch exceptions: digest then returns
 * null and sign returns an empty string.
 */
package cn.ralvitor.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;

public final class SignUtil {

	/** Hex digest of the stream with the given algorithm, or null on failure or an empty digest. */
	private static String digest(InputStream inputstream, String algorithm) {
		try {
			MessageDigest messagedigest = MessageDigest.getInstance(algorithm);
			byte abyte0[] = new byte[1024];

			int i;
			// read returns -1 at the end of the stream, which ends the loop.
			for (i = inputstream.read(abyte0, 0, 1024); i >= 0;) {
				messagedigest.update(abyte0, 0, i);
				i = inputstream.read(abyte0, 0, 1024);
			}

			abyte0 = messagedigest.digest();
			StringBuilder stringbuilder = new StringBuilder("");
			if (abyte0 != null && abyte0.length > 0) {
				i = 0;
				while (i < abyte0.length) {
					// Masking makes the byte unsigned, so toHexString never gives a sign-extended
					// value; a byte of 0x0a gives "a", which is padded to "0a", so every byte adds
					// two characters and an MD5 digest yields 32.
					int j = abyte0[i] & 0xff;
					String hex = Integer.toHexString(j);
					if (hex.length() < 2)
						stringbuilder.append(0);
					stringbuilder.append(hex);
					i++;
				}

				return stringbuilder.toString();
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return null;
	}

	/** Builds the request signature; returns "" when no version is given or signing fails. */
	public static final String sign(Map map) {
		try {
			String appKey = (String) map.get("appKey");
			String appSecret = (String) map.get("appSecret");
			String api = (String) map.get("api");
			String version = (String) map.get("v");
			String imei = (String) map.get("imei");
			String imsi = (String) map.get("imsi");
			String data = (String) map.get("data");
			String timestamp = (String) map.get("t");
			String ecode = (String) map.get("ecode");

			// A missing version means no signature at all, while an empty version is treated as
			// '*'.
			if (version == null) {
				return "";
			}
			if ("".equals(version))
				version = "*";

			String payload;
			if (data == null) {
				payload = "";
			} else {
				payload = data;
			}

			// A null appKey throws here and is caught below, which gives an empty signature.
			String appKeyDigest = digest(new ByteArrayInputStream(appKey.getBytes("UTF-8")), "MD5");
			StringBuffer stringbuffer = new StringBuffer();
			if (ecode != null || "".equals(ecode)) {
				stringbuffer.append(ecode);
				stringbuffer.append("&");
			}
			// Null values here are appended as the text "null" rather than causing a failure.
			stringbuffer.append(appSecret).append("&").append(appKeyDigest).append("&").append(api).append("&").append(version)
					.append("&").append(imei).append("&").append(imsi).append("&");

			// Missing data is hashed as the empty string.
			String dataDigest = digest(new ByteArrayInputStream(payload.getBytes("UTF-8")), "MD5");

			stringbuffer.append(dataDigest).append("&").append(timestamp);
			// The joined text has the shape secret&md5(appKey)&api&v&imei&imsi&md5(data)&t and is
			// hashed once more.
			return digest(new ByteArrayInputStream(stringbuffer.toString().getBytes("UTF-8")), "MD5");

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return "";
	}
}
