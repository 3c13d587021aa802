/*
 * Maps the request path onto a file below the base directory and returns that file's stream as the
 * response, with a MIME type taken from the URL extension. Paths that resolve outside the base,
 * and files that fail to open, give null.
 */
package app.zalvinia;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.yx.basic.utils.log.Logger;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import weltemex.WeltemexConstants;

/**
 * Serves the request from a file under WeltemexConstants.baseDir and never calls the next
 * interceptor; null means nothing local was served.
 */
public class LocalResourceInterceptor extends ChainedInterceptor {
    @Override
    public WebResourceResponse intercept(WebResourceRequest request) {
        String urlStr = request.getUrl().getPath();
        try {
            String localResPath = WeltemexConstants.baseDir + urlStr;

            // Both paths are made canonical, which resolves ".." and links. A path such as
            // "/a/../../x" therefore resolves above the base and fails the prefix check below.
            File baseFile = new File("/" + WeltemexConstants.baseDir).getCanonicalFile();
            File localFile = new File("/" + localResPath).getCanonicalFile();
            String basePath = baseFile.getPath();
            // The trailing separator makes the check match whole directory names, so a sibling
            // directory whose name merely begins with the base name is rejected.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!localFile.getPath().startsWith(basePath)) {
                return null;
            }

            URL url = localFile.toURI().toURL();
            URLConnection connection = url.openConnection();

            connection.setRequestProperty("Referer", "*.broker.example");
            // May be null when the extension is empty or not known to MimeTypeMap; the response is
            // still built with that type.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(request.getUrl().toString()));

            // getInputStream throws when the file is missing or unreadable, which lands in the
            // catch and returns null.
            WebResourceResponse response = new WebResourceResponse(type, "utf-8", connection.getInputStream());

            Logger.info("Weltemex", "使用本地资源:线上=" + request.getUrl().toString() + "-->本地=" + url.toString());
            return response;
        } catch (IOException e) {
            Logger.error("NativeInterceptor", e);
        }
        return null;
    }
}
