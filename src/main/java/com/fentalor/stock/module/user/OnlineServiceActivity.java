/*
 * Opens the shared web view on a service URL that is extended with language, signing and account
 * query parameters. getUrl signs a fresh nonce and timestamp together with the user id and the
 * caller's params, then appends the signature and values to the URL. createIntent puts the title,
 * the built URL and close-button visibility into the extras that CommonWebViewActivity reads.
 */
package com.fentalor.stock.module.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.SignUtil;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;

public class OnlineServiceActivity extends CommonWebViewActivity {

    /**
     * SDK mode 1 gives zh-cn, 3 gives en-us, and any other mode gives zh-HK. The result starts
     * with "&", so the URL must already carry a query.
     */
    private static String getLocaleLangServiceUrl(){
        int lang = 2;
        if(GlobalConfig.getSdkMode() == 1){
            lang = 0;
        }else if(GlobalConfig.getSdkMode() == 3){
            lang = 1;
        }
        return "&language="+(lang == 0 ? "zh-cn" : lang == 1 ? "en-us" : "zh-HK");
    }

    private static String getUrl(String url,String params) {

        // A new nonce and timestamp are drawn for every URL built.
        long nonce = SingleManager.getSnowflakeIdTools().nextId();
        long timestamp = System.currentTimeMillis();
        long web_token = SingleManager.getUserInfo().getXUid();

        String cFundAccount = SingleManager.getUserInfo().getFundAccount();
        // The signed string puts nonce, timestamp and web_token before params. For example, nonce
        // 7, timestamp 1000, web_token 42 and params "a=1" sign
        // "nonce=7&timestamp=1000&web_token=42&a=1".
        String signContent = "nonce=" + nonce + "&timestamp=" + timestamp + "&web_token=" + web_token + "&" + params;

        String signature = SignUtil.sign(signContent);
        String urlLocale = getLocaleLangServiceUrl();

        // The params are signed but not appended. The user id goes out twice, as web_token and as
        // c_cf_uuid.
        String webUrl = url + urlLocale + "&signature=" + signature + "&nonce=" + nonce + "&timestamp=" + timestamp + "&web_token=" + web_token + "&c_cf_uuid=" + web_token;
        // The fund account is added only when present, and it is not part of the signed string.
        if(!TextUtils.isEmpty(cFundAccount)){
            webUrl += "&c_cf_fundaccount=" + cFundAccount;
        }

        return webUrl;
    }

    public static Intent createIntent(Context context, String title, String url, String params, boolean isCloseShow) {
        Intent intent = new Intent(context, OnlineServiceActivity.class);
        intent.putExtra("key_title",title);
        intent.putExtra("key_url", getUrl(url, params));
        intent.putExtra("key_close_btn_visible", isCloseShow);
        return intent;
    }
    public static void start(Context context,String url,String params){
        // Opens with an empty title and the close button hidden.
        context.startActivity(OnlineServiceActivity.createIntent(context, "", url, params, false));
    }
}
