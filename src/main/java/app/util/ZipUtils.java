/*
 * Writes files and whole directory trees into one zip file, walking directories recursively and
 * copying each regular file into its own entry through a 1 MiB buffer. zip opens the output and
 * passes each top-level item to addToZip with an empty base path. It closes the output in finally
 * even when a file fails; zipFiles only forwards to zip.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
  public static void zip(Collection<File> files, File zipFile) throws IOException {
    ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile),
        1048576));
    try {
      for (File file : files) {
        addToZip(file, out, "");
      }
    } finally {
      out.close();
    }
  }

  private static void addToZip(File file, ZipOutputStream out, String basePath)
      throws FileNotFoundException, IOException {
    // 如果是目录需要将下面的子文件一并添加进entry
    String entryName = basePath + (basePath.trim().length() == 0 ? "" : "/") + file.getName();
    if (file.isDirectory()) {
      File[] files = file.listFiles();
      for (File fileItem : files) {
        addToZip(fileItem, out, entryName);
      }
    } else {
      byte[] buffer = new byte[1048576];
      BufferedInputStream in = null;

      try {
        in = new BufferedInputStream(new FileInputStream(file), 1048576);
        ZipEntry ze = new ZipEntry(entryName);
        // Two items with the same entry name make putNextEntry throw a ZipException.
        out.putNextEntry(ze);

        int read = 0;
        while ((read = in.read(buffer)) != -1) {
          out.write(buffer, 0, read);
        }
        out.flush();
      } finally {
        if (in != null) {
          in.close();
        }
        out.closeEntry();
      }
    }
  }

  public static void zipFiles(Collection<File> files, File zipFile) throws IOException {
    zip(files, zipFile);
  }
}
