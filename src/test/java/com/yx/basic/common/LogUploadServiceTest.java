/*
 * With the build mode forced to release through application meta-data, an ELK log entry sent by a
 * web page through JSActionBridge must appear in ElkLogCache. The first LogUploadService.upload
 * sends it and removes it from the cache. A second upload right after must leave a newly inserted
 * entry in the cache. Entries are told apart by their desc field. tearDown destroys the page,
 * stops the server and clears GlobalConfig's cached build mode so forced release does not reach
 * other tests.
 */
package com.yx.basic.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.yx.basic.utils.log.ElkLog;
import com.yx.basic.utils.log.ElkLogCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.webview.JsActionBridge;
import start.AppStart;
import stubs.server.StandInServer;

/**
 * A release build sends the ELK log entries that a web page reports through the JS bridge; a second
 * upload within five minutes sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadServiceTest {
    private StandInServer server;
    private ActivityController<CommonWebViewActivity> page;

    @After
    public void tearDown() throws Exception {
        if (page != null) page.destroy();
        if (server != null) server.stop();
        // the build mode read from the meta-data is kept for the JVM
        Field mode = GlobalConfig.class.getDeclaredField("cachedBuildMode");
        mode.setAccessible(true);
        // The field is static, so the target is null. Clearing it makes the next read go back to
        // the meta-data.
        mode.set(null, null);
    }

    private static BooleanSupplier cached(String desc) {
        // Builds a check that scans the whole cache each time it is called, so AppStart.await can
        // poll it until it changes.
        return () -> ElkLogCache.fetchAll().stream().anyMatch(log -> desc.equals(log.getDesc()));
    }

    @Test
    public void pageLogIsSentOnceInFiveMinutes() throws Exception {
        server = StandInServer.start();
        AppStart.useServer(server);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Bundle metaData = new Bundle();
        metaData.putString("yxstock_build_mode", "release");
        // The meta-data must be in place before GlobalConfig.isRelease is first called, because
        // the mode is cached once it has been read.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData = metaData;
        assertTrue(GlobalConfig.isRelease());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("key_url", "https://example.com/page");
        page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup();
        // This is the object registered on the WebView under "JSActionBridge", so handleAction
        // runs the same path page JavaScript would.
        JsActionBridge bridge = (JsActionBridge) shadowOf(page.get().getWebView()).getJavascriptInterface("JSActionBridge");
        // type, code, name and desc line up with the first four arguments of the ElkLog.insert
        // call below.
        bridge.handleAction("command_upload_elk_log", "{\"type\":\"H5\",\"code\":\"-2\",\"name\":\"pay\",\"desc\":\"page log 1\"}");
        // Waits for the entry to appear instead of checking at once.
        AppStart.await(cached("page log 1"));

        LogUploadService.upload(1);
        // entries leave the cache once the server took them
        AppStart.await(() -> !cached("page log 1").getAsBoolean());

        ElkLog.insert("H5", "-2", "pay", "page log 2", "");
        LogUploadService.upload(1);
        // A single executor runs tasks in order, so waiting for this marker also waits for
        // everything queued on it earlier.
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        SingleManager.getThreadPool().executeSingle(done::countDown);
        done.await();
        // About half a second of main-looper draining, 10 rounds of 50 ms, lets any follow-up
        // main-thread work finish before the cache is read.
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The second entry is still cached because the second upload, inside five minutes, sent
        // nothing. The first entry stays removed.
        assertTrue(cached("page log 2").getAsBoolean());
        assertFalse(cached("page log 1").getAsBoolean());
    }
}
