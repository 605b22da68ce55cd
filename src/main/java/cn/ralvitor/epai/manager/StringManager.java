package cn.ralvitor.epai.manager;

/**
 * The deployment's 3DES key (at least 24 bytes) and flag for the upload payloads (TripleDesCipher).
 * The values here are placeholders: a deployment puts its own in their place.
 */
public final class StringManager {
	private static final StringManager instance = new StringManager();

	public static StringManager getInstance() {
		return instance;
	}

	public final String getTheEncryptionKey() {
		return "YOUR_3DES_KEY_24_BYTES__";
	}

	public final String getTheEncryptionFlag() {
		return "YOUR_FLAG";
	}
}
