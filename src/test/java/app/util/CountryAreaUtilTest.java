package app.util;

import static org.junit.Assert.assertEquals;

import com.yx.basic.model.http.api.user.response.CountryAreaResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;
import stubs.server.StandInServer;

/**
 * The start's refresh of the phone area codes (HKApplication calls it once a day): the lists come from
 * the server and are kept for the area-code screen; asked again with the version it has, the app keeps
 * its lists and waits for the next day.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryAreaUtilTest {
    private StandInServer server;

    @After
    public void tearDown() {
        KeyValueStore.getInstance().putLong("KEY_LAST_REQUEST_DATE", 0);
        KeyValueStore.getInstance().putInt("key_country_area_version", 0);
        KeyValueStore.getInstance().putString("key_country_area_code", "");
        if (server != null) server.stop();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    @Test
    public void theAreaCodesComeFromTheServerOnceADay() throws Exception {
        server = StandInServer.start();
        AppStart.useServer(server);
        KeyValueStore.getInstance().putLong("KEY_LAST_REQUEST_DATE", 0);
        CountryAreaUtil.refreshCountryAreaIfStale();
        AppStart.await(() -> !CountryAreaUtil.getCountryArea2().getCommonCountry().isEmpty());
        CountryAreaResponse areas = CountryAreaUtil.getCountryArea2();
        assertEquals("852", areas.getCommonCountry().get(0).getArea());
        assertEquals("Hong Kong", areas.getCommonCountry().get(0).getCountryName());
        assertEquals(3, areas.getOthersCountry().size());

        // a day later: the server has no newer list, the app keeps its own and notes the day
        KeyValueStore.getInstance().putLong("KEY_LAST_REQUEST_DATE", System.currentTimeMillis() - 24 * 3600 * 1000L);
        CountryAreaUtil.refreshCountryAreaIfStale();
        AppStart.await(() -> today().equals(new SimpleDateFormat("yyyyMMdd").format(new Date(KeyValueStore.getInstance().getLong("KEY_LAST_REQUEST_DATE")))));
        assertEquals("852", CountryAreaUtil.getCountryArea2().getCommonCountry().get(0).getArea());
    }
}
