/*
 * Routes deep-link URIs for the app's own schemes to screens of MainActivity, and builds such
 * URIs. route checks the scheme and host, records the URI, then switches on the path and reads
 * query parameters to pick a tab or start an activity. The accepted scheme and host are fixed
 * strings, and buildUriWithParams produces URIs that pass those checks.
 */
package app.entry;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.util.CommonUtils;
import app.util.EmptyCheckUtil;

import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.quote.market.NewStockCenterActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.module.trade.hold.model.AccountItem;
import com.fentalor.stock.module.trade.hold.model.AccountTypesKt;
import com.fentalor.stock.module.trade.order.AllOrderActivity;
import com.fentalor.stock.module.user.MineCenterActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.StockTradeUtils;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.webview.YXWebView;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.model.Stock;

import app.model.Pair2;

/**
 * 根据scheme检索规则
 */

public abstract class SchemeRouter {
    /**
     * The match is exact and case-sensitive; a null host gives false.
     */
    public static boolean isKnownHost(String host) {
        return "stock.app".equals(host) || "broker.example".equals(host);
    }
    public static boolean isKnownSchemeName(String scheme) {
        return "brokerapp-hk".equals(scheme) || "brokerapp".equals(scheme);
    }
    /**
     * Delegates to isKnownSchemeName, so both accept the same two scheme names.
     */
    public static boolean isSupportedScheme(String scheme) {
        return isKnownSchemeName(scheme);
    }
    /**
     * Returns false only for a null URI, an unknown scheme or an unknown host. Once those pass, it
     * returns true even when the path is empty or unknown, or its parameters are missing.
     */
    public static boolean route(MainActivity activity, Uri uri) {
        if (uri == null || !isKnownSchemeName(uri.getScheme())) {
            return false;
        }

        if (!isKnownHost(uri.getHost())) {
            Logger.error("StockScheme", "host:" + uri.getHost() +" is not find!");
            return false;
        }

        // 存储scheme跳转记录
        SingleManager.getSchemeRecord().record(uri);

        // The URI is recorded before this path check, so a link with only a scheme and host is
        // still recorded.
        String schemePath = uri.getPath();
        if (TextUtils.isEmpty(schemePath)) {
            //规则链接不完整，暂不处理
            Logger.info("StockScheme", "only start app");
            return true;
        }

        switch (schemePath) {
            case "/main":
                // Tags map to MainActivity tab indexes 0, 1, 2, 3 and 5, while me opens a separate
                // activity. An empty or unknown tag does nothing.
                String tag = uri.getQueryParameter("tag");
                if (EmptyCheckUtil.isNotEmptyText(tag)) {
                    switch (tag) {
                        case "optstocks":
                            activity.switchToTab(0, tag);
                            break;
                        case "market":
                        case "hkmarket":
                        case "usmarket":
                        case "hsmarket":
                        case "market_warrants":
                            activity.switchToTab(1, tag);
                            break;
                        case "info":
                            activity.switchToTab(2, tag);
                            break;
                        case "trade":
                        case "trade_cryptos":
                            activity.switchToTab(3, tag);
                            break;
                        case "fund":
                            activity.switchToTab(5, tag);
                            break;
                        case "me":
                            MineCenterActivity.start(activity);
                            break;
                    }
                }
                break;

            case "/stock_trade":
                String tradeMarket = uri.getQueryParameter("market");
                String tradeCode = uri.getQueryParameter("code");
                // An empty market defaults to hk, so ?code=00700 builds the stock from hk and
                // 00700. The code is not checked here, and a null Stock skips the launch.
                Stock stock = Stock.newStock(EmptyCheckUtil.isEmptyText(tradeMarket) ? "hk" : tradeMarket, tradeCode);
                if (stock != null) {
                    TradeOrderActivity.Launcher.launchDefault(activity, stock);
                }
                break;

            case "/stock_detail":
                String market = uri.getQueryParameter("market");
                String code = uri.getQueryParameter("code");
                // The detail screen needs both market and code; if either is empty, nothing opens.
                if (EmptyCheckUtil.isNotEmptyText(market) && EmptyCheckUtil.isNotEmptyText(code)) {
                    StockDetailActivity.startActivity(activity, market, code);
                }
                break;
            case "/h5_page":
                String title = uri.getQueryParameter("title");
                String url = uri.getQueryParameter("url");
                String titleBarVisible = uri.getQueryParameter("titleBarVisible");
                // 非调试环境只允许打开https链接; only the app's own pages
                if (EmptyCheckUtil.isNotEmptyText(url) && CommonUtils.isWebUrl(url) && (GlobalConfig.isDebug() || url.startsWith("https://"))
                        && YXWebView.isAppPage(url)) {
                    // Only the value false, in any case, hides the title bar; a missing or other
                    // value opens the page with the title.
                    if ("false".equalsIgnoreCase(titleBarVisible)) {
                        CommonWebViewActivity.startWithUrl(activity, url);
                    } else {
                        CommonWebViewActivity.startWithTitleAndUrl(activity, title, url);
                    }
                }
                break;
            case "/holding_record":
                String pageName = uri.getQueryParameter("market");
                // The check is case-sensitive, so market=hs stays hs, while HS, null or any other
                // value becomes hk.
                if (!("us".equals(pageName) || "hs".equals(pageName))) {
                    pageName = "hk";
                }
                StockTradeUtils.initPageState(pageName, "frag_hold");
                activity.switchToTab(3, "trade");
                break;
            case "/order_record":
                String masterName = uri.getQueryParameter("market");
                // Starts from the hk account so a missing or unknown market still has one. The
                // matches ignore case, so USOPTION picks the US option account; masterName itself
                // is passed on as given, possibly null.
                AccountItem account = AccountTypesKt.getHk();
                if ("us".equalsIgnoreCase(masterName)) {
                    account = AccountTypesKt.getUs();
                }
                if ("hk".equalsIgnoreCase(masterName)) {
                    account = AccountTypesKt.getHk();
                }
                if ("hs".equalsIgnoreCase(masterName)) {
                    account = AccountTypesKt.getHs();
                }
                if ("usoption".equalsIgnoreCase(masterName)) {
                    account = AccountTypesKt.getUsOption();
                }
                AllOrderActivity.startWithMarket(activity, masterName, AllOrderActivity.OrderType.ORDER, account);
                break;
            case "/ipo_center":
                activity.startActivity(new Intent(activity, NewStockCenterActivity.class));
                break;
            default:
                Logger.error("StockScheme", "path:" + schemePath + " is not find!");
                break;
        }
        return true;
    }
    public static Uri buildUriWithParams(
            String path, Pair2<String,String>... param) {
        Uri.Builder builder = Uri.parse(getSchemeBaseUri()).buildUpon();
        builder.path(path);
        if (param.length > 0) {
            for (Pair2<String, String> pair : param) {
                builder.appendQueryParameter(pair.first, pair.second);
            }
        }
        return builder.build();
    }
    /**
     * This scheme and host are the ones isKnownSchemeName and isKnownHost accept, so built URIs
     * pass route's first checks.
     */
    public static String getSchemeBaseUri() {
        return "brokerapp-hk://stock.app";
    }
}
