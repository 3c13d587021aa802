/*
 * Groups static helpers for a stock app. They pick rise and fall colours, backgrounds and arrows,
 * map codes to localized labels, and launch browsers, app stores, web views and in-app links.
 * Every colour and arrow helper reads the user's lineColorHk setting from SingleManager on each
 * call, choosing between paired resources by whether it equals 1 (2 for getPriceRiseIcon and
 * getPriceFallIcon). Configured jumps go through handleJump, which may take a login detour and
 * then re-enter itself, and banners go through handleBannerJump; both choose a target by an
 * integer type. Browser and store launches catch and log failures instead of throwing.
 */
package com.fentalor.stock.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.fentalor.stock.R;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.module.web.InfoDetailActivity;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.response.UserUIConfigResponse;
import com.yx.basic.utils.log.Logger;

import java.util.List;

import router.LinkOpener;
import app.util.EmptyCheckUtil;

/**
 * 行情涨跌颜色、页面跳转等通用工具方法
 */
public class YxUtils {

    /**
     * 跳转到外部浏览器
     * @param url
     */
    public static void openUrl(Context context,String url){
        // Implicit ACTION_VIEW intent, so the system picks whichever app handles the URL's scheme;
        // any exception from startActivity, such as no handler, is logged and dropped, giving the
        // caller no signal.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("YXUtils",e);
        }
    }

    /**
     * 打开banner，链接同时作为标题
     *
     * @param dimenType banner类型
     */
    public static void openBannerDefault(Context context,int dimenType, String linkedUrl) {
        // Passing linkedUrl twice makes the URL double as the title; openBanner then adds the
        // "ad_banner" click event.
        openBanner(context,dimenType,linkedUrl,linkedUrl);
    }

    /**
     * 跳转到Google Play应用市场
     *
     * @param packageName 包名
     * @return true 调起市场成功，false 调起市场失败
     */
    public static boolean openGooglePlayStore(Activity context,String packageName) {
        String market = "https://play.google.com/store/apps/details?id=" + packageName;
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(market));
            // setPackage limits the intent to the Play Store app; if it is absent, startActivity
            // throws and the method returns false rather than falling back to a browser.
            intent.setPackage("com.android.vending");
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.error("GOOGLEAPI", e);
            return false;
        }
    }

    /**
     * 按涨跌的颜色设置
     *
     * @param number                     设置值
     * @param changeRateValueTv          设置对象
     */
    public static void setChangeTextColor(double number, TextView changeRateValueTv ) {
        // The value set is a resolved colour int from getChangeColor, despite the method name.
        changeRateValueTv.setTextColor(getChangeColorRes(number));

    }

    /**
     * 按涨跌的颜色设置
     *
     * @param number                     设置值
     */
    public static int getChangeColorRes(double number ) {
        // Uses the application context, so callers need no context of their own.
        return getChangeColor( BaseApplication.getInstance(), number);
    }


    /**
     * 按涨跌的颜色设置
     *
     * @param number  设置值
     */
    public static int getChangeColor(Context context, double number ) {
        int color ;
        //跟着app设置走的
        int userRisFall = SingleManager.getUserInfo().getLineColorHk();
        // With lineColorHk 1, a negative change uses R.color.rise and a positive one R.color.fall;
        // any other value keeps the opposite pairing. E.g. -0.8 gives rise under 1 and fall under
        // 2. Zero, including -0.0, gives flat, and NaN fails both comparisons and takes the
        // positive branch.
        if (number  < 0) {
            color = userRisFall == 1 ? R.color.rise : R.color.fall;
        } else if (number  == 0) {
            color = R.color.flat;
        } else {
            color = userRisFall == 1 ? R.color.fall : R.color.rise;
        }

        return ResourceUtils.getColor(context, color);
    }

    /**
     * 按涨跌的背景颜色设置
     *
     * @param number 设置值
     */
    public static int getPriceBgRes(double number) {
        int resId;
        //跟着app设置走的
        int userRisFall = SingleManager.getUserInfo().getLineColorHk();
        // Same sign-and-setting mapping as getChangeColor, but returns a drawable resource id for
        // the caller to resolve.
        if (number  < 0) {
            resId = userRisFall == 1 ? R.drawable.bg_stock_price_rise : R.drawable.bg_stock_price_fall;
        } else if (number == 0) {
            resId = R.drawable.bg_stock_price_flat;
        } else {
            resId = userRisFall == 1 ? R.drawable.bg_stock_price_fall : R.drawable.bg_stock_price_rise;
        }
        return resId;
    }

    /**
     * 按涨跌的背景颜色设置
     *
     * @param number 设置值
     */
    public static Drawable getPriceBackground(double number) {
        int resId;
        //跟着app设置走的
        int userRisFall = SingleManager.getUserInfo().getLineColorHk();
        // Mirrors getPriceBgRes with the shape_ variants and returns the loaded Drawable instead
        // of an id.
        if (number < 0) {
            resId = userRisFall == 1 ? R.drawable.shape_bg_stock_price_rise : R.drawable.shape_bg_stock_price_fall;
        } else if (number == 0) {
            resId = R.drawable.shape_bg_stock_price_flat;
        } else {
            resId = userRisFall == 1 ? R.drawable.shape_bg_stock_price_fall : R.drawable.shape_bg_stock_price_rise;
        }
        return ResourceUtils.getDrawable(BaseApplication.getInstance(),resId);
    }


    /**
     * 获取货币单位
     *
     * @param currencyType
     */
    public static String getCurrencyName(Context mContext, int currencyType) {
        String name = "--";
        // Codes 0, 1 and 2 map to yuan, US dollar and Hong Kong dollar labels; any other code
        // returns the "--" placeholder.
        switch (currencyType) {
            case 0:
                name = ResourceUtils.getString(mContext, R.string.chinese_yuan);
                break;
            case 1:
                name = ResourceUtils.getString(mContext, R.string.us_dollar);
                break;
            case 2:
                name = ResourceUtils.getString(mContext, R.string.hk_dollar);
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * 获取涨跌箭头
     */
    public static Drawable getPriceRiseIcon() {
        int userRisFall = SingleManager.getUserInfo().getLineColorHk();
        // Unlike the colour helpers this tests for 2: setting 2 gives the green rise arrow, every
        // other value, including 1, the red one.
        return ResourceUtils.getDrawable(
                userRisFall == 2 ? R.drawable.ic_price_rise_green : R.drawable.ic_price_rise_red);
    }

    /**
     * 获取涨跌箭头
     */
    public static Drawable getPriceFallIcon() {
        int userRisFall = SingleManager.getUserInfo().getLineColorHk();
        // Mirror of getPriceRiseIcon: setting 2 gives the red fall arrow, anything else the green
        // one.
        return ResourceUtils.getDrawable(
                userRisFall == 2 ? R.drawable.ic_price_fall_red : R.drawable.ic_price_fall_green);
    }

    /**
     * 如果字符串空，则返回 defaultValue 字符串，否则返回 value 字符串
     */
    public static String defaultIfEmpty(String value, String defaultValue) {
        // TextUtils.isEmpty treats both null and "" as empty; a whitespace-only string is returned
        // unchanged.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * 按涨跌的颜色设置
     *
     */
    public static int getRiseColorRes() {
        int userRisFall = SingleManager.getUserInfo().getLineColorHk();
        // Returns a colour resource id, not a colour int; setting 1 maps rising prices to
        // R.color.fall, matching the positive branch of getChangeColor.
        return userRisFall == 1 ? R.color.fall : R.color.rise;
    }

    /**
     * 按涨跌的颜色设置
     *
     */
    public static int getFallColorRes() {
        int userRisFall = SingleManager.getUserInfo().getLineColorHk();
        // Counterpart of getRiseColorRes, matching getChangeColor's negative branch.
        return userRisFall == 1 ? R.color.rise : R.color.fall;
    }

    public static String getStringOrDefault(String value, @StringRes int resId) {
        // The resource string is loaded even when value is non-empty, because the argument is
        // evaluated before defaultIfEmpty runs.
        return defaultIfEmpty(value, ResourceUtils.getString( resId));
    }


    public static boolean isHuaweiChannel() {
        // Compares with the build's channel id; a null id yields false.
        return TextUtils.equals(GlobalConfig.getChannelId(), "huaweiplay");
    }







    public static String getMarketTypeName(String exchangeCode, String type) {
        String des;
        // Switching on a String throws NullPointerException when type is null, so callers must
        // pass a non-null type; unknown types yield an empty string.
        switch (type) {
            case "US_ALL":
                des = ResourceUtils.getString(R.string.us_all);
                break;
            case "CONCEPT_ALL":
                // Only CONCEPT_ALL depends on exchangeCode: "hs" selects the panel concept label,
                // and any other code, including null, selects the general one.
                des = ResourceUtils.getString( TextUtils.equals(exchangeCode,"hs")?R.string.panel_concept:R.string.concept_all);
                break;
            case "HK_ALL":
                des = ResourceUtils.getString( R.string.hk_all);
                break;
            case "GEM_ALL":
                des = ResourceUtils.getString( R.string.gem_all);
                break;
            case "DAILYFUNDING_ALL":
                des = ResourceUtils.getString(R.string.margin_daily);
                break;
            case "MAIN_ALL":
                des = ResourceUtils.getString(R.string.mainboard_all);
                break;
            case "HOTETFSECOND_EBK001":
                des = ResourceUtils.getString(R.string.hot_etf);
                break;
            case "MKTETF_ALL":
                des = ResourceUtils.getString(R.string.hk_etf);
                break;
            case "INDUSTRY_ALL":
                des = ResourceUtils.getString(R.string.hot_industry);
                break;
            case "STAR_ALL":
                des = ResourceUtils.getString(R.string.star_all);
                break;
            case "CONNECT_ALL":
                des = ResourceUtils.getString(R.string.hs_shares_all);
                break;
            case "HS_ALL":
                des = ResourceUtils.getString( R.string.hs_all);
                break;
            case "NEW_ALL":
                des = ResourceUtils.getString( R.string.ipo_center);
                break;
            default:
                des = "";
        }
        return des;
    }


    public static boolean isFeatureEnabled() {
        // Returns true with no condition checked.
        return true;
    }



    public static void openMarketQuotes(Activity activity, String market) {

        // The market parameter is appended after the #/index fragment, so it lands inside the
        // fragment rather than the URL's query, and it is inserted without URL encoding.
        CommonWebViewActivity.startWithTitleAndUrl(activity, "", ApiUrls.
                buildUrl("/transaction/marketing/quotes.html#/index")+"?market="+market);
    }

    public static void openQuotesHome(Activity activity) {

        CommonWebViewActivity.startWithTitleAndUrl(activity, "", ApiUrls.
                buildUrl("/transaction/marketing/quotes.html#/index"));
    }

    public static boolean isFeatureDisabled() {
        // Returns false with no condition checked.
        return false;

    }














    public static void openMarketDetails(Context context, String packageName, Runnable runnable) {
        try {
            // An empty package name skips the market and runs the fallback, as does any failure to
            // start the market below, so runnable must be non-null.
            if (EmptyCheckUtil.isEmptyText(packageName)) {
                runnable.run();
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The intent is pinned to the Huawei app market package so no other store takes it;
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
            intent.setPackage("com.huawei.appmarket");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable throwable) {
            runnable.run();
        }
    }



    /**
     * 获取涨跌箭头
     */

    public static int getTickRiseIcon() {
        int userRisFall = SingleManager.getUserInfo().getLineColorHk();
        // Tests for 1, unlike getPriceRiseIcon which tests for 2: setting 1 gives the red rise
        // tick, any other value the green one.
        return userRisFall == 1 ? R.drawable.ic_tick_rise_red : R.drawable.ic_tick_rise_green;
    }

    /**
     * 获取涨跌箭头
     */
    public static int getTickFallIcon() {
        int userRisFall = SingleManager.getUserInfo().getLineColorHk();
        // Setting 1 gives the green fall tick, any other value the red one.
        return userRisFall == 1 ? R.drawable.ic_tick_fall_green : R.drawable.ic_tick_fall_red;
    }


    public static void handleJump(Context context, int jumpType, String jumpLink,boolean needLogin) {
        // Contexts that are not a BaseActivity, including null, are ignored silently, since the
        // login detour and openInExplorer both need a BaseActivity.
        if (context instanceof BaseActivity) {
            if(needLogin && !SingleManager.getUserInfo().isLogin()) {
                // When login is required but missing, the jump is deferred: the result callback
                // re-runs handleJump with the same arguments, and because the user is then logged
                // in the check passes and the jump proceeds. A cancelled or failed login drops the
                // jump.
                Intent intent = new Intent(context, LoginActivity.class);
                ((BaseActivity) context).startActivityForResult(intent, (activity, requestCode, resultCode, data) -> {
                    //登录成功后重新跳转
                    if (resultCode != Activity.RESULT_OK || !SingleManager.getUserInfo().isLogin()) return;
                    handleJump(context,jumpType,jumpLink,needLogin);
                });
                return;
            }
            // Any jumpType other than these three constants does nothing, and each branch also
            // skips an empty link.
            if (jumpType == UserUIConfigResponse.JUMP_EXPLORER) {
                Logger.info("YXUtils", "setting类型为外部浏览器页：" + jumpLink);
                if (!TextUtils.isEmpty(jumpLink)) {
                    openInExplorer((BaseActivity) context, jumpLink);
                }
            } else if (jumpType == UserUIConfigResponse.JUMP_APP) {
                Logger.info("YXUtils", "setting类型为跳转原生:" + jumpLink);
                if (!TextUtils.isEmpty(jumpLink)) {
                    // Native jumps call LinkOpener without a try/catch.
                    LinkOpener.open(context, jumpLink);
                }
            } else if (jumpType == UserUIConfigResponse.JUMP_H5) {
                Logger.info("YXUtils", "setting类型为内部H5页:" + jumpLink);
                if (!TextUtils.isEmpty(jumpLink)) {
                    CommonWebViewActivity.startWithTitleAndUrl(context, "", jumpLink);
                }
            }
        }
    }


    public static void launchBerich(Activity activity){
        // Returns early for a null, finishing or destroyed activity before building the intent.
        if(activity == null|| activity.isFinishing()||activity.isDestroyed()){
            return;
        }
        try {
            Intent openIntent = new Intent();
            openIntent.setData(Uri.parse("fentaLor-goto://berich.stock.app/main?tag=course"));
            activity.startActivity(openIntent);
        }catch (Throwable t){
            Logger.error("launch Beerich Error",t);
            // Every failure is logged; only ActivityNotFoundException, raised when no installed
            // app handles the link, is also passed to handleActivityNotFound.
            if(t instanceof ActivityNotFoundException){
                handleActivityNotFound(activity);
            }
        }
    }

    private static void handleActivityNotFound(Activity activity) {
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        // Scans the full installed-package list and compares names exactly; an empty list gives
        // false.
        List<PackageInfo> pInfo = context.getPackageManager()
                .getInstalledPackages(0);
        for (PackageInfo info : pInfo) {
            if (TextUtils.equals(info.packageName, pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Google Pay counts as supported when its app is installed.
     */
    public static boolean isSupportGooglePay() {
        // Takes the application context, so it can be called without an activity.
        return isPackageInstalled(BaseApplication.getInstance(), "com.google.android.apps.walletnfcrel");
    }

    public static boolean isHuaweiMarketInstalled(Context context) {
        // Same package that openMarketDetails targets, so callers can check for it before
        // launching.
        return isPackageInstalled(context, "com.huawei.appmarket");
    }

    public static void openInExplorer(Activity activity,String url) {
        // Same lifecycle guard as launchBerich; an empty url is also a no-op, and launch errors
        // are logged, not rethrown.
        if(activity ==null||activity.isFinishing()||activity.isDestroyed()){
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
            activity.startActivity(intent);
        } catch (Throwable t) {
            Logger.error("open explorer Error", t);

        }
    }


    /**
     * 获取涨跌颜色值
     */
    public static int getPriceColorValue() {
        int userRisFall = SingleManager.getUserInfo().getLineColorHk();
        // Returns a resolved colour int: setting 1 gives R.color.rise, the resolved form of
        // getFallColorRes; any other value gives R.color.fall.
        int priceColorId = userRisFall == 1 ? R.color.rise : R.color.fall;
        return ResourceUtils.getColor(BaseApplication.getInstance(), priceColorId);
    }

    /**
     * 获取涨跌颜色
     */
    public static int getPriceColor() {
        int userRisFall = SingleManager.getUserInfo().getLineColorHk();
        // Resolved counterpart of getRiseColorRes: setting 1 gives R.color.fall, any other value
        // R.color.rise.
        int priceColorId = userRisFall == 1 ? R.color.fall : R.color.rise;
        return ResourceUtils.getColor(BaseApplication.getInstance(), priceColorId);
    }










    public static boolean openSelfInGooglePlay(Activity activity){
        // Points the Play Store at this app's own package and returns openGooglePlayStore's
        // success flag.
        return openGooglePlayStore(activity,activity.getPackageName());

    }

    public static void openLink(Context context,int jumpType, String jumpLink) {
           boolean needLogin = jumpLink != null && isIpoCenterLink(jumpLink);
           handleJump(context,jumpType,jumpLink, needLogin);
    }

    public static boolean isIpoCenterLink(String jumpLink) {

        // Exact, case-sensitive match on one deep link; a null argument throws
        // NullPointerException, which openLink guards against.
        switch (jumpLink) {


            case "fentaLor-goto://ipo_center":
                return true;
            default:
                return false;
        }
    }

    public static void openBanner(Context context, int dimenType, String linkedUrl, String title) {
        // Every banner opened through this method reports the "ad_banner" click event.
        handleBannerJump(context,dimenType,linkedUrl,title,"ad_banner");
    }

    public static void handleBannerJump(Context context, int dimenType, String linkedUrl, String title, String clickEvent) {
        // A null context ends the call before any branch, so nothing is logged.
        if (context == null) {
            return;
        }
        //解析广告位类型
        if (dimenType == 0) {
            // Type 0 only logs and opens nothing.
            Logger.debug("YXUtils", "默认Banner类型");
        } else if (dimenType == 1) {
            // Types 1 and 2 open the detail page with the type number, title and clickEvent;
            // linkedUrl is not passed for these types.
            InfoDetailActivity.startWithExtras(context,"",1,title,null,clickEvent);

        } else if (dimenType == 2) {
            InfoDetailActivity.startWithExtras(context,"",2,title,null,clickEvent);
        } else if (dimenType == 5) {
            Logger.info("YXUtils", "banner类型为跳转原生:" + linkedUrl);
            if (!TextUtils.isEmpty(linkedUrl)) {
                // Type 5 goes to LinkOpener, 3 to the internal web view and 4 to an external
                // ACTION_VIEW intent; each skips an empty link, and only type 4 catches launch
                // errors.
                LinkOpener.open(context,linkedUrl);
            }
        } else if (dimenType == 3) {
            Logger.info("YXUtils", "banner类型为内部H5页:" + linkedUrl);
            if (!TextUtils.isEmpty(linkedUrl)) {
               CommonWebViewActivity.startWithTitleAndUrl(context,"",linkedUrl);
            }
        } else if (dimenType == 4) {
            Logger.info("YXUtils", "banner类型为外部H5页:" + linkedUrl);
            if (!TextUtils.isEmpty(linkedUrl)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(linkedUrl));
                intent.setAction(Intent.ACTION_VIEW);
                try {
                    context.startActivity(intent);
                } catch (Throwable t) {
                    Logger.error("YXUtils", t);
                }
            }
        } else {
            // Types outside 0 to 5 are only logged as warnings.
            Logger.warn("YXUtils", "其他未知的banner类型");
        }

    }


}
