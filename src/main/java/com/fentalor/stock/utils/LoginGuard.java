package com.fentalor.stock.utils;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.List;

import dialogs.DialogHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Guards the quote screens against a quote permission that another device has taken over (kicked
 * out): instead of the screen, a dialog tells so, and the answer goes to onResult (true when the
 * user confirms), where the callers refresh the account and so take the permission back.
 */
public class LoginGuard {

    private static final String[] MARKETS = {"hk", "us", "hs", "usoption", "usindex"};

    /** True when a permission of any market is kicked out and the dialog was shown instead. */
    public static boolean interceptLogin(Activity activity, @Nullable Function1<Boolean, Unit> onResult) {
        for (String market : MARKETS) {
            if (SingleManager.getUserInfo().isPermissionKickOut(market)) {
                showKickOutDialog(activity, onResult);
                return true;
            }
        }
        return false;
    }

    /** Opens the detail pager on stocks at index, unless the permission of that stock's market is kicked out. */
    public static void openStockDetail(Activity activity, List<Stock> stocks, int index, @Nullable Function1<Boolean, Unit> onResult) {
        Stock stock = stocks.get(index);
        if (SingleManager.getUserInfo().isPermissionKickOut(stock.isHSStock() ? "hs" : stock.getMarket())) {
            showKickOutDialog(activity, onResult);
            return;
        }
        ArrayList<String> ids = new ArrayList<>();
        for (Stock item : stocks) {
            ids.add(item.getId());
        }
        StockDetailActivity.startActivity(activity, ids, index);
    }

    private static void showKickOutDialog(Activity activity, @Nullable Function1<Boolean, Unit> onResult) {
        DialogHelper.showDialog(activity, "", activity.getString(R.string.permission_out_tip),
                activity.getString(R.string.confirm), () -> answer(onResult, true),
                activity.getString(R.string.cancel), () -> answer(onResult, false), false);
    }

    private static void answer(@Nullable Function1<Boolean, Unit> onResult, boolean confirmed) {
        if (onResult != null) {
            onResult.invoke(confirmed);
        }
    }
}
