/*
 * Writes a downsampled copy of an image file into iconDir and returns the new path. The sample
 * size grows with the file's byte size. A .png source is saved as PNG and anything else as JPEG,
 * at quality 90. The name is either the source's own or a millisecond timestamp plus the source
 * extension.
 */
package cn.ralvitor.epai.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 图片压缩类
 */
public final class ImageCompressor {
	private Bitmap bitmap;
	private String defaultPath = "/sdcard/photo.jpg";
	/**
	 * 保存压缩后的图片
	 * @param originPath 原文件
	 * @param isTempFile 是否以时间戳重新命名
	 */
	public final String saveScaledImage(String originPath, boolean isTempFile) {
		String resultPath = "";
		if (isTempFile) {
			// The extension is taken only when the last dot comes after the last slash; for
			// example, "/a/b.png" gives ".png", but "/a.b/c" gives ".jpg".
			resultPath = originPath.lastIndexOf(".") > originPath.lastIndexOf("/") ? originPath.substring(originPath.lastIndexOf(".")) : ".jpg";
			resultPath = new Date().getTime() + resultPath;
		} else {
			resultPath = originPath.substring(originPath.lastIndexOf("/") + 1);
		}
		String targetPath = StoragePaths.iconDir + resultPath;

		BitmapFactory.Options options = new BitmapFactory.Options();
		
		int sampleSize = 1;
		File imageFile = new File(originPath);
		if (imageFile.exists()) {
			long imageSize = imageFile.length();
			// One sample step per 300000 bytes, plus one when the remainder exceeds 150000; for
			// example, 800000 bytes gives 2+1 = 3. A missing file, or one of at most 150000 bytes,
			// decodes at 1.
			sampleSize = (int) (imageSize / 300000);
			sampleSize+= (imageSize % 300000 > 150000) ? 1 : 0;
		}
		options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
		bitmap = BitmapFactory.decodeFile(originPath, options);

		File targetFile = new File(targetPath);
		File tempDir = targetFile.getParentFile();
		// Creates iconDir when it is missing, so the output stream can open.
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(targetFile);
			if (originPath.toLowerCase().endsWith(".png")) {
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
					out.flush();
					out.close();
				}
			} else {
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
					out.flush();
					out.close();
				}
			}
			bitmap.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The target path is returned even when the write failed, so callers must not assume the
		// file exists.
		return targetPath;
	}
}
