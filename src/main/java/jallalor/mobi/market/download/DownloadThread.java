/*
 * Downloads one queued URL on its own thread into the download folder of external storage. It
 * reports the total length and running byte count to DownloadQueue by URL. If a zip file came with
 * an unzip flag and a password, it is extracted as well. Every exit path adds 1 back to
 * DownloadQueue.activeCount to return the slot processQueue took, and marks the task finished (2)
 * or failed (404) unless it was removed.
 */
package jallalor.mobi.market.download;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class DownloadThread extends Thread {
	private int index = 0;
	private String saveDir = "";
	private String url = "";
	private Context context = null;
	private boolean unzip = false;
	private String password = "";

	private DownloadEventListener listener = null;

	public DownloadThread(Context context, int index, boolean unzip, String password,
			String url, DownloadEventListener listener) {
		this.context = context;
		// index is the task's notifyId and is handed back to the listener when the task is
		// removed.
		this.index = index;
		this.unzip = unzip;
		this.password = password;
		saveDir = Environment.getExternalStorageDirectory().getPath() + "/download/";
		this.url = url;
		this.listener = listener;
	}

	@Override
	public final void run() {
		int fileLength = 0;
		String filePath = "";//包括文件名的文件路径
		String fileOriginName = "";
		String urlLastName = "";
		final int DefaultStreamBuffer = 256;
		DownloadQueue.setState(url, 1);
		HttpURLConnection connection = null;
		BufferedOutputStream out = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);//设置连接超时时间
		    connection.setReadTimeout(20000);//设置读取数据超时时间
	        connection.connect(); 
	        int serverCode = connection.getResponseCode();
	        urlLastName = connection.getURL().toString();
	        
			fileLength = connection.getContentLength(); //获取文件次大小
			
			// A false return means the task has left the queue, so the thread gives back its slot
			// and stops without writing a file.
			if(!DownloadQueue.setMaxProgress(url, fileLength)){ //设置总进度
				connection.disconnect();
				DownloadQueue.changeActiveCount(1);
				return;					
			}
			
			in = connection.getInputStream();
			PushbackInputStream pin = new PushbackInputStream(	
					new BufferedInputStream(in, DefaultStreamBuffer));
			
			File file = new File(saveDir);			
			if(!file.exists()){       
				file.mkdirs();
			}
		
			if (urlLastName.contains("?")) {
				String urlPath = urlLastName.substring(0, urlLastName.indexOf("?"));
				fileOriginName = urlPath.substring(urlPath.lastIndexOf("/") + 1);
			} else {
				fileOriginName = urlLastName
						.substring(urlLastName.lastIndexOf("/") + 1);
			}
			
			filePath = saveDir + fileOriginName;
			file = new File(filePath);
			if (!file.exists()) {//创建文件  				
				file.createNewFile();
			}
			
			out = new BufferedOutputStream(new FileOutputStream(file), DefaultStreamBuffer);
			
			int len;
			byte[] buff = new byte[128];
			int downloaded = 0;
			while ((len = pin.read(buff)) != -1) {
				out.write(buff, 0, len);
				downloaded += len;
				// Progress is checked after every chunk of up to 128 bytes; once the task has been
				// removed, the thread closes the streams, frees its slot and tells the listener.
				if(!DownloadQueue.setProgress(this.url, downloaded)){ //设置进度
					pin.close();
					in.close();
					connection.disconnect();
					out.close();
					DownloadQueue.changeActiveCount(1);
					if (listener != null) {
						listener.onTaskRemoved(index, this.url);	
					}
					return;
				}
			}
			
			//关闭资源
			pin.close();
			in.close();
			connection.disconnect();
			out.close();
			// Unzipping needs a .zip name in any letter case, unzip set and a non-empty password;
			// the folder that unzipSkin returns is stored as the task's localPath.
			if ((fileOriginName.toLowerCase()).endsWith(".zip") && unzip && !password.equals("")) {
				DownloadQueue.setState(url, 3);
				String localDir = ZipUtils.unzipSkin(file.getAbsolutePath(),saveDir);
				DownloadQueue.setLocalPath(url, localDir);
			}
			// The listener hears of the finish before the state becomes 2.
			if (listener != null) {
				listener.onTaskFinished(file.getAbsolutePath(),url);
			}
			DownloadQueue.changeActiveCount(1);
			DownloadQueue.setState(url, 2);
		} catch (MalformedURLException e) {
			// A bad URL or any failed connect, read, write or unzip frees the slot and marks the
			// task 404; addTask can then reset it to waiting.
			DownloadQueue.changeActiveCount(1);
			DownloadQueue.setState(url, 404);
			e.printStackTrace();
		} catch (Exception e) {
			DownloadQueue.changeActiveCount(1);
			DownloadQueue.setState(url, 404);
			e.printStackTrace();
		} finally {
			// A failed read or write skips the closes above; closing again does no harm.
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
			if (connection != null)
				connection.disconnect();
		}		
	}

}
