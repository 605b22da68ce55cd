/*
 * Holds the parsed update reply; the defaults, notably versionCode 0, mean no newer version is
 * offered.
 */
package cn.ralvitor.epai.update;

/**
 * 更新信息
 */
public final class UpdateInfo {

	public int versionCode;
	public String versionName;
	public String description;
	public String url;

	public UpdateInfo() {
		versionName = "";
		description = "";
		url = "";
		versionCode = 0;
	}

}
