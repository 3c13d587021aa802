package weltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import app.util.KeyValueStore;

/**
 * With the offline web package switched on, the web view's request interceptor serves a page's
 * files from the package on disk, and nothing outside the package's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class WeltemexInterceptorTest {

    private static WebResourceRequest get(String url) {
        Map<String, String> headers = new HashMap<>();
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Before
    public void setUp() {
        KeyValueStore.getInstance().putBoolean("key_weltemex_open", true);
    }

    @After
    public void tearDown() {
        KeyValueStore.getInstance().putBoolean("key_weltemex_open", false);
    }

    @Test
    public void packagedFileIsServedFromDisk() throws Exception {
        write(new File(WeltemexConstants.baseDir + "/webapp/trade/app.js"), "var page = 1;");

        WebResourceResponse response = WeltemexInterceptor.interceptRequest(get("https://m.broker.example/webapp/trade/app.js?v=2"));

        assertEquals("var page = 1;", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
        assertNull(WeltemexInterceptor.interceptRequest(get("https://m.broker.example/webapp/trade/missing.js")));
    }

    @Test
    public void aPathLeavingThePackageFolderGoesOnline() throws Exception {
        File outside = write(new File(new File(WeltemexConstants.baseDir).getParentFile(), "secret.txt"), "secret");

        assertNull(WeltemexInterceptor.interceptRequest(get("https://m.broker.example/../" + outside.getName())));
    }
}
