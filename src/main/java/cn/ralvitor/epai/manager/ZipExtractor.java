/*
 * Extracts each entry of a zip stream under targetDir. Directory entries create folders and file
 * entries are streamed to disk in 1 KB reads. The input stream is not closed here, so the caller
 * still owns it.
 */
package cn.ralvitor.epai.manager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipExtractor
{
	public static void unzip(InputStream in, String targetDir) throws IOException
	{
		ZipInputStream zin = new ZipInputStream(in);

		File desDir = new File(targetDir);
		desDir.mkdirs();
		
		do
		{
			// A null entry marks the end of the archive and ends the loop.
			ZipEntry ze = zin.getNextEntry();
			if (ze == null)
				break;
			
			// Skip entries that would escape the target directory
			if (ze.getName().contains("../") || ze.getName().contains("..\\"))
			{
				zin.closeEntry();
				continue;
			}
			
			if (ze.isDirectory())
			{
				// Directory entries must appear before the files inside them; otherwise the file's
				// parent folder does not exist and opening it throws an IOException.
				File folder = new File(targetDir, ze.getName());
				if (!folder.exists())
				{
					if (!folder.mkdirs())
						throw new IOException("cannot create " + folder);
				}
				zin.closeEntry();
			}
			
			if (!ze.isDirectory())
			{
				File file = new File(ze.getName());
				// targetDir and the entry name are joined directly, so targetDir must end with a
				// separator: "/data/x/" plus "a/b.txt" gives "/data/x/a/b.txt".
				FileOutputStream fos = new FileOutputStream((new StringBuilder(String.valueOf(targetDir))).append(file.getPath()).toString());
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				byte[] buffer = new byte[1024];
				try
				{
					do
					{
						int count = zin.read(buffer);
						if (count == -1)
							break;
						bos.write(buffer, 0, count);
					} while (true);
				} finally {
					bos.close();
					fos.close();
				}
				// Closing the entry moves the stream to the next entry's boundary before
				// getNextEntry is called.
				zin.closeEntry();
			}
		} while (true);
	}
}
