package lpu;

import android.content.Context;
import android.text.TextUtils;

import app.util.KeyValueStore;

import com.fentalor.stock.module.config.api.ConfigLoader;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.response.AdvertisementData;
import com.yx.basic.model.http.engine.https.FileLoader;
import com.yx.basic.utils.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * The launcher's splash ad: the ad the server names is kept with its image in the app's files, the
 * launcher shows it at a later start and then asks for the next one.
 */
public class SplashAdManager {
    private static final String TAG = "SplashAdManager";
    private static final String KEY_AD_DATA = "key_splash_ad_data";
    private static final String KEY_AD_DOWNLOADED = "key_splash_ad_downloaded";

    private static volatile boolean loading;

    public static boolean isLoading() {
        return loading;
    }

    public static boolean isDownloaded() {
        return KeyValueStore.getInstance().getBoolean(KEY_AD_DOWNLOADED, false);
    }

    public static File getAdFile(Context context) {
        return new File(context.getFilesDir(), "splash_ad");
    }

    public static AdvertisementData.Data getAdData() {
        return SingleManager.getGson().fromJson(KeyValueStore.getInstance().getString(KEY_AD_DATA), AdvertisementData.Data.class);
    }

    /** A shown ad is not shown again; the next one comes from requestAd. */
    public static void markShown() {
        KeyValueStore.getInstance().putBoolean(KEY_AD_DOWNLOADED, false);
    }

    /** Asks for the current ad and downloads its image; one request at a time. */
    public static void requestAd(Context context) {
        if (loading) {
            return;
        }
        loading = true;
        File file = getAdFile(context.getApplicationContext());
        new ConfigLoader().querySplashImg()
                .observeOn(Schedulers.io())
                .flatMap(response -> {
                    List<AdvertisementData.Data> ads = response.isSuccess() && response.getData() != null ? response.getData().getList() : null;
                    AdvertisementData.Data ad = ads == null || ads.isEmpty() ? null : ads.get(0);
                    if (ad == null || TextUtils.isEmpty(ad.getImageUrl())) {
                        return Observable.<Boolean>empty();
                    }
                    return new FileLoader().downloadFile(ad.getImageUrl()).map(body -> save(body, file, ad));
                })
                .doFinally(() -> loading = false)
                .subscribe(saved -> Logger.i(TAG, "splash ad saved"), e -> Logger.w(TAG, "splash ad failed: " + e.getMessage()));
    }

    private static boolean save(ResponseBody body, File file, AdvertisementData.Data ad) throws Exception {
        try (ResponseBody b = body; OutputStream out = new FileOutputStream(file)) {
            out.write(b.bytes());
        }
        KeyValueStore.getInstance().putString(KEY_AD_DATA, SingleManager.getGson().toJson(ad));
        KeyValueStore.getInstance().putBoolean(KEY_AD_DOWNLOADED, true);
        return true;
    }
}
