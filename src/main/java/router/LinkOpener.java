package router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.option.OptionSearchActivity;
import com.fentalor.stock.module.quote.market.HkEtfRankActivity;
import com.fentalor.stock.module.quote.market.PreAfterStockActivity;
import com.fentalor.stock.module.quote.market.RangeRankActivity;
import com.fentalor.stock.module.quote.market.StockRankListActivity;
import com.fentalor.stock.bean.market.MarketTab;
import com.fentalor.stock.module.quote.optional.OptIntradayStockActivity;
import com.fentalor.stock.module.trade.exchange.CurrencyExchangeActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.yx.basic.utils.log.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.entry.SchemeRouter;

/**
 * Opens the app's native links, "&lt;app&gt;-goto://&lt;route&gt;?&lt;params&gt;" (from banners, pushes, H5 pages and
 * settings). A route with a screen of its own opens that screen; every other route goes to
 * MainActivity as the app scheme's path ("main_trade" becomes "/main?tag=trade"), where
 * SchemeRouter opens it.
 */
public final class LinkOpener {
    private static final String TAG = "LinkOpener";
    private static final String GOTO_SCHEME_SUFFIX = "-goto";
    private static final String GOTO_BASE = "fentaLor-goto://";
    private static final String MAIN_ROUTE_PREFIX = "main_";
    /** Routes that open only for a logged-in user. */
    private static final List<String> LOGIN_ROUTES = Arrays.asList("ipo_center", "currency_exchange");

    private LinkOpener() {
    }

    public static boolean isNativeLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && scheme.toLowerCase(Locale.ROOT).endsWith(GOTO_SCHEME_SUFFIX);
    }

    /** The native link of a route name ("user_login", "main_trade", ...). */
    public static String getRoute(String name) {
        return GOTO_BASE + name;
    }

    public static boolean needLogin(String url) {
        return isNativeLink(url) && LOGIN_ROUTES.contains(Uri.parse(url).getHost());
    }

    /** The intent that opens the link, or null when it is not a native link. */
    public static Intent createIntent(Context context, String url) {
        if (!isNativeLink(url)) {
            Logger.warn(TAG, "not a native link: " + url);
            return null;
        }
        Uri uri = Uri.parse(url);
        String route = uri.getHost() == null ? "" : uri.getHost();
        String market = uri.getQueryParameter("market");
        switch (route) {
            case "user_login":
                return LoginActivity.createIntent(context);
            case "hk_etf":
                return new Intent(context, HkEtfRankActivity.class);
            case "option_search":
                return new Intent(context, OptionSearchActivity.class);
            case "pre_after_rank":
                return new Intent(context, PreAfterStockActivity.class).putExtra("key_market", market);
            case "range_rank":
                return new Intent(context, RangeRankActivity.class).putExtra("key_market", market);
            case "market_rank":
                // the HK market page's GEM link names no market: its rank code is HK's
                String rankMarket = market == null ? "hk" : market;
                String rankCode = uri.getQueryParameter("rankCode");
                return new Intent(context, StockRankListActivity.class).putExtra("market", rankMarket)
                        .putExtra("platecode", rankCode).putExtra("title", new MarketTab(rankCode, rankMarket).getTitle());
            case "intraday_stocks":
                return new Intent(context, OptIntradayStockActivity.class).putExtra("argMarket", market);
            case "currency_exchange":
                return new Intent(context, CurrencyExchangeActivity.class).putExtra("market", market);
            default:
                Uri.Builder scheme = Uri.parse(SchemeRouter.getSchemeBaseUri()).buildUpon();
                if (route.startsWith(MAIN_ROUTE_PREFIX)) {
                    scheme.path("/main").appendQueryParameter("tag", route.substring(MAIN_ROUTE_PREFIX.length()));
                } else {
                    // The web-page route is the scheme's "/h5_page" (url, title as given).
                    String path = "webview".equals(route) ? "h5_page" : route;
                    scheme.path("/" + path).encodedQuery(uri.getEncodedQuery());
                }
                return new Intent(context, MainActivity.class)
                        .setData(scheme.build())
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
    }

    /** Opens the link; a link that is not native is ignored. */
    public static void open(Context context, String url) {
        if (context == null) {
            return;
        }
        Intent intent = createIntent(context, url);
        if (intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openLink(Context context, String url) {
        open(context, url);
    }

    public static void openNative(Context context, String url) {
        open(context, url);
    }
}
