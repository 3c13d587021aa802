package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files of the app: text read and write, deletes, new file names and content URIs.
 */
public class FileUtils {

    private static String readStream(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The file's text, or null when it cannot be read. */
    public static String readString(String path) {
        try {
            return readStream(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFile(String path) {
        return readString(path);
    }

    /** An asset's text, or null when it cannot be read. */
    public static String readAssetText(String assetPath, Context context) {
        try {
            return readStream(context.getAssets().open(assetPath));
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFile(String assetPath, Context context) {
        return readAssetText(assetPath, context);
    }

    /** Writes the text, making the parent folders; false when it fails. */
    public static boolean writeString(String content, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFile(String content, String path) {
        return writeString(content, path);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        clearDirectory(file);
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    public static boolean delete(String path) {
        return deleteFile(new File(path));
    }

    /** Deletes what a folder holds and keeps the folder. */
    public static void clearDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    public static void clearDirectory(String dir) {
        clearDirectory(new File(dir));
    }

    /** A new file path in {@code dir} named by the current time, with the folder made. */
    public static String generateFilePath(String dir, String suffix) {
        new File(dir).mkdirs();
        return dir + System.currentTimeMillis() + suffix;
    }

    public static String createFilePath(String dir, String suffix) {
        return generateFilePath(dir, suffix);
    }

    /** A content URI for the file through the app's FileProvider. */
    public static Uri getUriForFile(File file, Context context) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static Uri getFileUri(File file, Context context) {
        return getUriForFile(file, context);
    }

    public static Uri getUri(File file, Context context) {
        return getUriForFile(file, context);
    }

    /** The package info of an APK file, or null. */
    public static PackageInfo getPackageInfo(String apkPath, Context context) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }
}
