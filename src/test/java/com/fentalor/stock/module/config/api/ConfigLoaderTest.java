package com.fentalor.stock.module.config.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentalor.stock.module.config.bean.OrganizationInfoResponseV2;
import com.yx.basic.model.http.engine.base.BaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.tencent.mmkv.MMKV;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import registry.UrlRegistry;
import stubs.server.StandInServer;

/**
 * The organisation info (names, texts and contacts the About and Me pages show) comes from the
 * config service "CorNa", asked through the app's own loader.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // What the app's Application does first (BaseApplication.onCreate); the user info lives there.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server = StandInServer.start();
        UrlRegistry.register("trade_center", server.baseUrl("trade_center"));
    }

    @After
    public void tearDown() {
        server.stop();
        RxAndroidPlugins.reset();
    }

    @Test(timeout = 30000)
    public void organizationInfoComesFromTheCorNaService() {
        BaseResponse<OrganizationInfoResponseV2> response = new ConfigLoader().requestOrganizationInfoV2().blockingFirst();
        assertTrue(response.isSuccess());
        assertEquals("Stand-in Securities Limited", response.getData().getEnFullName());
    }
}
