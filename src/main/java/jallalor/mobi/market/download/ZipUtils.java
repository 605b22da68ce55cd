/*
 * Unpacks a zip into a target folder, skipping any entry whose resolved path would fall outside
 * that folder, and reports the top-level folder whose name starts with "skin".
 */
package jallalor.mobi.market.download;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {

	/**
	 * @param zipFileName 压缩文件（绝对路径）
	 * @param outPutPath 解压至（绝对路径）
	 * @return 解压后以skin开头的顶层文件夹路径；没有则为空串，压缩文件不存在时为"-1"
	 * @throws IOException 
	 * 
	 * 只关注解压目录下以skin开头的文件夹，防止出现其他文件名而导致误判
	 * 
	 * */
	
	public static String unzipSkin(String zipFileName, String outPutPath) throws IOException {

		File zipFile = new File(zipFileName);
		String skinPath = "";

		if (zipFile.exists()) {

			FileInputStream fis = new FileInputStream(zipFile);
			ZipInputStream zis = new ZipInputStream(fis);

			File outDir = new File(outPutPath);
			outDir.mkdirs();

			ZipEntry zipEntryObj = null;
			while ((zipEntryObj = zis.getNextEntry()) != null) {
				// 创建文件夹
				if (zipEntryObj.isDirectory()) {
					// Entries are resolved against outPutPath and then checked through isWithin,
					// so a name such as "../x/" is skipped rather than written outside the target.
					File entryDir = new File(outPutPath, zipEntryObj.getName());
					if (!isWithin(outDir, entryDir)) {
						zis.closeEntry();
						continue;
					}
					if (!entryDir.exists()) {
						if (!entryDir.mkdirs()) {
							throw new IOException("cannot create " + entryDir);
						}
					}
					zis.closeEntry();
					/*记录解压目录下以skin开头的文件夹*/
					if(entryDir.getParent().equals(outDir.getAbsolutePath()) && zipEntryObj.getName().startsWith("skin")){
						skinPath = entryDir.getAbsolutePath();
					}
				}

				if (!zipEntryObj.isDirectory()) {
					File entryFile = new File(zipEntryObj.getName());
					if (!isWithin(outDir, new File(outPutPath, entryFile.getPath()))) {
						zis.closeEntry();
						continue;
					}

					// The parent folder must already exist, made by an earlier directory entry;
					// the loop never creates it for a file entry.
					FileOutputStream fos = new FileOutputStream(new File(outPutPath, entryFile.getPath()));

					BufferedOutputStream bos = new BufferedOutputStream(fos);

					byte[] data = new byte[1024];
					int x = 0;
					while ((x = zis.read(data)) != -1) {
						bos.write(data, 0, x);
					}
					bos.close();
					fos.close();
					zis.closeEntry();
				}
			}
			zis.close();

		}else skinPath = "-1";

		return skinPath;

	}

	/**
	 * Both paths are made canonical, so "..", "." and symlinks are resolved before the comparison.
	 */
	private static boolean isWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The trailing separator stops a sibling from matching, e.g. base "/data/out" must not
		// accept "/data/outside", which starts with "/data/out" but not with "/data/out/".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
}
