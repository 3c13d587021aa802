package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.response.AssetWarrantResponse;
import com.fentalor.stock.module.quote.market.view.UnderlyingItemView;
import com.fentalor.stock.module.quote.stockquote.views.PankouInfoView;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.bubble.BubbleLayout;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import util.SkinManager;

/**
 * The skin screen stores the picked mode; the night skin (the package the build packs into the assets)
 * turns the skinned colours dark, on the screen's views too, the white skin back to the app's own.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinSettingActivityTest {
    private SkinSettingActivity activity;

    @Before
    public void setUp() {
        // What the app's Application does first (BaseApplication.onCreate); the settings live there.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        SkinManager.setSkinMode(0);
        SkinCompatManager.getInstance().loadSkin("", null, SkinCompatManager.SKIN_LOADER_STRATEGY_NONE);
        activity = Robolectric.buildActivity(SkinSettingActivity.class).setup().get();
        // the icons take one tap per interval, counted from the device's boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void backToTheDefaultSkin() {
        // the skin manager outlives the test in this class loader
        SkinCompatManager.getInstance().loadSkin("", null, SkinCompatManager.SKIN_LOADER_STRATEGY_NONE);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View screen() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static int backgroundOf(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void nightTurnsTheSkinnedColoursDarkAndWhiteBack() {
        int light = ContextCompat.getColor(activity, R.color.mainBackground);
        assertEquals(light, ResourceUtils.getColor(R.color.mainBackground));

        tap(R.id.iv_night_skin);
        assertEquals(1, SkinManager.getSkinMode());
        assertEquals(0xFF1A1C23, ResourceUtils.getColor(R.color.mainBackground));
        // the screen's views (background @color/mainBackground) take the skin's value, as do views inflated now and the window
        assertEquals(0xFF1A1C23, backgroundOf(screen()));
        assertEquals(0xFF1A1C23, backgroundOf(LayoutInflater.from(activity).inflate(R.layout.activity_skin_setting, null)));
        assertEquals(0xFF1A1C23, backgroundOf(activity.getWindow().getDecorView()));
        // the watchlist title's unselected tab and search icon are the skin's light ones
        View title = LayoutInflater.from(activity).inflate(R.layout.layout_optional_title, null);
        assertEquals(0xFFE6E6E6, ((TextView) title.findViewById(R.id.title_intraday)).getCurrentTextColor());
        Drawable search = ((ImageView) title.findViewById(R.id.iv_search)).getDrawable();
        assertEquals(shadowOf(SkinCompatResources.getDrawable(activity, R.drawable.ic_search)).getCreatedFromResId(),
                shadowOf(search).getCreatedFromResId());
        // a colour the night skin has no value for stays the app's
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), ResourceUtils.getColor(R.color.colorPrimary));

        tap(R.id.iv_white_skin);
        assertEquals(0, SkinManager.getSkinMode());
        assertEquals(light, ResourceUtils.getColor(R.color.mainBackground));
        assertEquals(light, backgroundOf(screen()));
    }

    @Test
    @Config(qualifiers = "night")
    public void followingANightSystemTurnsTheColoursDark() {
        tap(R.id.iv_follow_sys_skin);
        assertEquals(2, SkinManager.getSkinMode());
        assertEquals(0xFFE6E6E6, ResourceUtils.getColor(R.color.textColorDefault));
    }

    @Test
    public void nightDarkensTheGroundsUnderTheQuoteOrderAndPopupTexts() {
        tap(R.id.iv_night_skin);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // the stock detail; the order form's and deal statistics' app bars; a list popup's bubble
        View quote = inflater.inflate(R.layout.activity_stock_quote, null);
        assertEquals(0xFF1A1C23, backgroundOf(quote.findViewById(R.id.content_layout)));
        assertEquals(0xFF1A1C23, backgroundOf(quote.findViewById(R.id.stock_title)));
        assertEquals(0xFF111318, backgroundOf(inflater.inflate(R.layout.fragment_trade_order_simple, null).findViewById(R.id.app_bar)));
        assertEquals(0xFF111318, backgroundOf(inflater.inflate(R.layout.fragment_deal_statics_price, null).findViewById(R.id.app_bar_layout)));
        assertEquals(0xFF22252E, ((BubbleLayout) inflater.inflate(R.layout.layout_pop_recycler_view, null).findViewById(R.id.bubble_layout)).getBubbleColor());
        // the warrant overview's underlying card, risen
        UnderlyingItemView card = new UnderlyingItemView(activity, null);
        card.setData(new Gson().fromJson("{\"asset\":{\"market\":\"hk\",\"symbol\":\"HSI\",\"netchng\":100}}", AssetWarrantResponse.class));
        assertTrue(backgroundOf(card) == 0xFF1C3329 || backgroundOf(card) == 0xFF3D2329);
    }

    @Test
    public void nightLightensTheDetailsFigureNamesAndTheFinanceLegends() {
        tap(R.id.iv_night_skin);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // a figure's cell of the detail's header (its name made in code), a finance card's legends
        PankouInfoView cell = (PankouInfoView) inflater.inflate(R.layout.item_pankou, null);
        View finance = inflater.inflate(R.layout.fragment_finance_chart_item, null);
        for (TextView label : new TextView[]{cell.getKeyTv(), finance.findViewById(R.id.tv_finance_legend_1),
                finance.findViewById(R.id.tv_finance_legend_2), finance.findViewById(R.id.tv_finance_legend_3)}) {
            assertTrue(ColorUtils.calculateContrast(label.getCurrentTextColor(), ResourceUtils.getColor(R.color.mainBackground)) >= 4.5);
        }
    }
}
