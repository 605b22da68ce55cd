package cn.ralvitor.epai.manager;

/**
 * Called before each GET; it does nothing the app needs.
 */
final class RequestHook {
	static void beforeGet() {
	}
}
