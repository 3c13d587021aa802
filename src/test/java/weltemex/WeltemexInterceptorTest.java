/*
 * Calls WeltemexInterceptor.interceptRequest with hand-built GET requests and files written under
 * WeltemexConstants.baseDir. With the GlobalConfig switch off nothing is served. With it on, a URL
 * whose path matches a file there gets that file's content, even with a query string, while an
 * unknown path or one climbing out with .. gets null. tearDown turns the switch off again, since
 * GlobalConfig state outlives the test.
 */
package weltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.yx.basic.common.GlobalConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The web view asks the offline package for each request (YXWebView.shouldInterceptRequest). */
@RunWith(RobolectricTestRunner.class)
public class WeltemexInterceptorTest {

    @After
    public void tearDown() {
        GlobalConfig.setWeltemexOpen(false);
    }

    /**
     * Only the URL varies: every request reports a main-frame GET, no redirect, no gesture and an
     * empty header map.
     */
    private static WebResourceRequest request(String url) {
        Map<String, String> headers = new HashMap<>();
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    /**
     * Writes the text as UTF-8 at a path relative to baseDir, creating the parent folders first.
     */
    private static File write(String path, String text) throws Exception {
        File file = new File(WeltemexConstants.baseDir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Reads the whole response stream as UTF-8 and closes it.
     */
    private static String read(WebResourceResponse response) throws Exception {
        InputStream in = response.getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void aPageInTheOfflinePackageIsServedFromDiskOnceTheSwitchIsOn() throws Exception {
        write("webapp/hz-stock/bcan.html", "<p>bcan</p>");
        String url = "https://m.broker.example/webapp/hz-stock/bcan.html?lang=en";
        // Same file and URL, but with the switch still off the result is null.
        assertNull(WeltemexInterceptor.interceptRequest(request(url)));

        GlobalConfig.setWeltemexOpen(true);
        WebResourceResponse response = WeltemexInterceptor.interceptRequest(request(url));
        assertNotNull(response);
        assertEquals("<p>bcan</p>", read(response));
        // not in the package: the web view loads it online
        assertNull(WeltemexInterceptor.interceptRequest(request("https://m.broker.example/webapp/other.html")));
    }

    @Test
    public void aPathLeadingOutOfThePackageIsNotServed() throws Exception {
        // Placed in the parent of baseDir, so the URL path /../secret.txt names it when taken
        // relative to the package root.
        File outside = new File(new File(WeltemexConstants.baseDir).getParentFile(), "secret.txt");
        Files.write(outside.toPath(), "secret".getBytes(StandardCharsets.UTF_8));
        GlobalConfig.setWeltemexOpen(true);

        assertNull(WeltemexInterceptor.interceptRequest(request("https://m.broker.example/../secret.txt")));
    }
}
