package com.fentalor.stock.module.share.hold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.trade.TradeUser;
import com.yx.basic.common.SingleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import feature.FeatureKey;
import start.AppStart;

/**
 * The share button of a Trade-tab account card shows the market's P/L as share cards; "More" hands the
 * card's picture to the system's share chooser; "Save photo" puts it into the media store's pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHoldMarketDialogTest {
    @ClassRule
    public static final TradeUser.Server stand = new TradeUser.Server();
    private ActivityController<MainActivity> controller;

    @Before
    @After
    public void forgetFileRoots() throws Exception {
        // FileProvider keeps the first app's directories for the JVM; each test has an app of its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        TradeUser.tearDown();
    }

    @Test
    public void theAccountCardIsSharedAsAPicture() throws Exception {
        AppStart.useServer(stand.server);
        TradeUser.signUp(stand.server, "62345900");
        TradeUser.navigationConfig(FeatureKey.TRADE_ACCOUNT_HK);
        TradeUser.call(stand.server, "POST", "/intel-trade/api/order/stock-order-create/v1",
                "{\"market\":\"hk\",\"symbol\":\"00700\",\"entrustSide\":\"B\",\"entrustProp\":\"MKT\",\"entrustQty\":\"100\"}",
                SingleManager.getUserInfo().getToken());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.get().findViewById(R.id.radio_trade).performClick();
        View root = controller.get().getWindow().getDecorView();
        TradeUser.waitFor(() -> TradeUser.findText(root, "HK stock account(1)") != null);

        ((View) TradeUser.findText(root, "HK stock account(1)").getParent().getParent()).findViewById(R.id.ivShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the share dialog (the screen's other dialogs, the genuine-copy check's, may have come later)
        View card = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            View decor = d.getWindow().getDecorView();
            if (TradeUser.findText(decor, controller.get().getString(R.string.today_profit)) != null) card = decor;
        }
        assertNotNull(card);
        // Save photo puts the card into the media store's pictures
        MediaStoreImages images = Robolectric.setupContentProvider(MediaStoreImages.class, "media");
        View save = TradeUser.findText(card, controller.get().getString(R.string.lwr));
        while (!(save.getParent() instanceof RecyclerView)) save = (View) save.getParent();
        save.performClick();
        assertEquals(1, images.pictures.size());
        Map.Entry<String, ByteArrayOutputStream> picture = images.pictures.entrySet().iterator().next();
        assertTrue(picture.getKey().endsWith(".PNG") && picture.getValue().size() > 0);

        ((View) TradeUser.findText(root, "HK stock account(1)").getParent().getParent()).findViewById(R.id.ivShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        card = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            View decor = d.getWindow().getDecorView();
            if (d.isShowing() && TradeUser.findText(decor, controller.get().getString(R.string.today_profit)) != null) card = decor;
        }
        View more = TradeUser.findText(card, controller.get().getString(R.string.lmf));
        while (!(more.getParent() instanceof RecyclerView)) more = (View) more.getParent();
        more.performClick();

        Intent[] chooser = new Intent[1];
        TradeUser.waitFor(() -> (chooser[0] = shadowOf(controller.get()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Uri shared = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.cni.sec.hk.provider", shared.getAuthority());
    }

    /** The system's media store for images: a row takes a concrete image type only (as the device's does); its bytes kept by name. */
    public static final class MediaStoreImages extends ContentProvider {
        public final Map<String, ByteArrayOutputStream> pictures = new HashMap<>();
        private final Map<Uri, String> names = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String type = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
            if (type == null || !type.matches("image/[a-z]+")) throw new IllegalArgumentException("Unsupported MIME type " + type);
            Uri row = ContentUris.withAppendedId(uri, names.size() + 1);
            names.put(row, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            pictures.put(names.get(row), bytes);
            shadowOf(getContext().getContentResolver()).registerOutputStream(row, bytes);
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{"/sdcard/Pictures/fentalor/" + names.get(uri)});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return names.containsKey(uri) ? 1 : 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return pictures.remove(names.remove(uri)) == null ? 0 : 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
