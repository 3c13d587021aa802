/*
 * Helpers for the local web layer: reading the stored status flag, which defaults to 0 and means
 * off, and mapping a URL's path onto a file under the app directory.
 */
package weltemex;

import app.util.KeyValueStore;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import manager.RatelsManager;

public class WeltemexUtils {

    public static int getWeltemexStatus() {
        return KeyValueStore.getInstance().getInt("key_weltemex_status", 0);
    }

    public static boolean isWeltemexOff(String scheme) {
        return getWeltemexStatus() == 0;
    }

    public static boolean isWeltemexAllowed(String scheme) {
        return RatelsManager.getInstance().isEnabled();
    }

    /**
     * 获取本地文件的路径
     */
    public static String getLocalPath(Uri url) {
        String path = url.getPath();
        // An empty path yields an empty string, which isLocalFileExists treats as missing; a path
        // of /webapp/a.html maps to baseDir followed by /webapp/a.html.
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        return WeltemexConstants.baseDir + path;
    }

    public static boolean isLocalFileExists(Uri url) {
        String localPath = WeltemexUtils.getLocalPath(url);

        if (TextUtils.isEmpty(localPath)) {
            return false;
        }

        // isFile is false for directories and missing paths, so only an existing regular file
        // counts.
        return new File(localPath).isFile();
    }
}
