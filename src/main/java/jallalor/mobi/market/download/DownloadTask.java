package jallalor.mobi.market.download;

import android.app.Notification;

public final class DownloadTask {
	public int type = 0; 		// 0未定义下载类型 1:常规下载 2:应用市场
	int notifyId = 3;
	public String name = "";
	public String url = ""; 
	public boolean unzip = false;
	public String password = "";
	public long fileSize = 0;//文件大小
	public String md5 = "";//文件md5
	int maxProgress = 1;
	int progress = 0;
	public int state = 0; // 0等待中 1正在下载 2下载完毕 3解压缩中 404错误
	public String extra = "";
	public String localPath = ""; //资源本地地址
	Notification notification = null;
	public boolean started = false;
}
