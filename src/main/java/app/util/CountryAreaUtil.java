/*
 * Keeps a local cache of country and area data in the key-value store, and asks the user API for
 * it at most once per local calendar day. refreshCountryAreaIfStale compares today's date with the
 * stored last-request day and, if they differ, sends the cached version. The response handler
 * saves the new version, the data as JSON and the request time. getCountryArea2 only reads that
 * cached JSON back.
 */
package app.util;

import android.text.TextUtils;

import app.tasks.TaskFutures;

import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.CountryAreaRequest;
import com.yx.basic.model.http.api.user.response.CountryAreaResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CountryAreaUtil {
    /**
     * 每天最多请求一次国家地区数据
     */
    public static void refreshCountryAreaIfStale() {
        // The stored value is the epoch-millisecond time of the last stamped request. Both it and
        // now are reduced to yyyyMMdd in the default time zone, so only the calendar day is
        // compared.
        long l = KeyValueStore.getInstance().getLong("KEY_LAST_REQUEST_DATE");
        Date date1 = new Date(System.currentTimeMillis());
        String s1 = new SimpleDateFormat("yyyyMMdd").format(date1);
        Date date2 = new Date(l);
        String s2 = new SimpleDateFormat("yyyyMMdd").format(date2);
        if (s1.compareTo(s2) != 0) {
            // The request carries the cached version, which is 0 when none is stored. Results go
            // to the two handlers below.
            new UserLoader().getCountryArea(new CountryAreaRequest(KeyValueStore.getInstance().getInt("key_country_area_version", 0)))
                    .subscribeOn(TaskFutures.getImmediate()).subscribe(r -> onCountryAreaResponse(r), e -> {
                onCountryAreaError(e);
            });
        }
    }

    private static void onCountryAreaError(Throwable e) throws Throwable {
        // Errors are only logged. The day stamp is left as it was, so the next call asks again.
        Logger.error("CountryAreaUtil", e);
    }

    private static void onCountryAreaResponse(BaseResponse response) throws Throwable {
        // Data is cached only on success with non-null data. The cast expects getData to hold a
        // CountryAreaResponse.
        if (response.isSuccess() && response.getData() != null) {
            CountryAreaResponse r = (CountryAreaResponse) response.getData();
            KeyValueStore.getInstance().putInt("key_country_area_version", r.getVersion());
            String json = SingleManager.getGson().toJson(response.getData());
            KeyValueStore.getInstance().putString("key_country_area_code", json);
            // The day stamp is written last, after the version and the JSON.
            KeyValueStore.getInstance().putLong("KEY_LAST_REQUEST_DATE", System.currentTimeMillis());
        } else if (response.getCode() == 102127) {
            // For response code 102127 nothing is cached, but the day is stamped, so no request is
            // sent again until the date changes.
            KeyValueStore.getInstance().putLong("KEY_LAST_REQUEST_DATE", System.currentTimeMillis());
        }
    }

    /**
     * Reads only the cache. With nothing stored it returns a new empty CountryAreaResponse instead
     * of null.
     */
    public static CountryAreaResponse getCountryArea2() {
        String code = KeyValueStore.getInstance().getString("key_country_area_code");
        CountryAreaResponse response;
        if (!TextUtils.isEmpty(code)) {
            response = SingleManager.getGson().fromJson(code, CountryAreaResponse.class);
        } else {
            response = new CountryAreaResponse();
        }
        return response;
    }

}
