/*
 * Copies the content at a url into a local file. downloadFile is static synchronized, so only one
 * download runs at a time across threads. Nothing happens when external storage is not mounted or
 * the url is "" or "null". Data is streamed in 512-byte reads through 1 KB buffers, and any
 * failure is logged and the partly written target is deleted.
 */
package cn.ralvitor.epai.manager;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.ralvitor.epai.common.StoragePaths;

public final class FileDownloader
{
	public static synchronized void downloadFile(Context context, String url, String fileName)
	{
		InputStream in = null;
		BufferedInputStream bin = null;
		BufferedOutputStream bos = null;
		File newfile = null;
		
		try {
			// A null url throws inside the try, so it is only logged.
			if (!isExternalStorageMounted() || url.equals("") || url.equals("null"))
				return;
			
		    in = NetworkClient.getInstance(context).openStream(url, null);
	        bin = new BufferedInputStream(in, 1024);
			
	        // iconDir is created whatever fileName points to. fileName is a full path and is used
	        // as given.
	        newfile = new File(StoragePaths.iconDir);
	        
	        if (!newfile.exists())
                newfile.mkdirs();
	        
	        newfile = new File(fileName);
            if (!newfile.exists())
                newfile.createNewFile();
	        bos = new BufferedOutputStream(new FileOutputStream(newfile), 1024);

	        byte[] dataBuffer = new byte[512];
	        int bytesreaded;

	        while ((bytesreaded = bin.read(dataBuffer)) != -1)
	            bos.write(dataBuffer, 0, bytesreaded);
	        
		} catch (Exception e) {
	        e.printStackTrace();
	        // Drop the partially written file
	        if (newfile != null)
                newfile.delete();
		} finally {
            // Streams are closed in the finally block so they are released on success and on
            // failure alike.
            try {
                if (bos != null)
                    bos.close();
                if (bin != null)
                    bin.close();
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}

	public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
