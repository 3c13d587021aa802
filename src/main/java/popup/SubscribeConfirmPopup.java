package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.bean.CaptitalAccountInfo;
import com.fentalor.stock.module.quote.api.bean.IpoInfo;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.YxUtils;

import java.util.Locale;

import app.util.CommonUtils;
import app.util.UiUtil;

/**
 * The tiers (shares and amount) of an HK IPO to subscribe for, the chosen one checked. A tier the
 * available cash does not cover (cash "1": the amount and the booking fee; financing "2": the
 * tier's least cash) is shown in the fall colour; a tier made unselectable (below a financed
 * subscription being modified) is disabled. A tap dismisses the popup and hands the tier on.
 */
public class SubscribeConfirmPopup extends PopupWindow {

    public interface OnChargeSelectedListener {
        void onChargeSelected(IpoInfo.QtyAndCharge qtyAndCharge);
    }

    private OnChargeSelectedListener listener;

    public SubscribeConfirmPopup(Activity activity, IpoInfo ipoInfo, CaptitalAccountInfo accountInfo,
                                 IpoInfo.QtyAndCharge selected, double availableCash, String type) {
        super(activity);
        String currency = YxUtils.getCurrencyName(activity, ipoInfo.getMoneyType());
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        if (ipoInfo.getQtyAndCharges() != null) {
            for (IpoInfo.QtyAndCharge charge : ipoInfo.getQtyAndCharges()) {
                double needed = "2".equals(type) ? charge.getLeastCash() : charge.getApplied_amount() + ipoInfo.getBookingFee();
                CheckedTextView row = new CheckedTextView(activity);
                row.setText(String.format(Locale.ENGLISH, activity.getString(R.string.subscribe_money_text),
                        charge.getShared_applied(), CommonUtils.formatFixed(2, charge.getApplied_amount()), currency));
                row.setPadding(UiUtil.dp2px(16f), UiUtil.dp2px(12f), UiUtil.dp2px(16f), UiUtil.dp2px(12f));
                row.setBackgroundResource(R.drawable.selector_subscribe_tier_bg);
                row.setChecked(selected != null && selected.getShared_applied() == charge.getShared_applied());
                row.setEnabled(charge.isSelectable());
                if (needed > availableCash) row.setTextColor(ResourceUtils.getColor(R.color.fall));
                row.setOnClickListener(v -> {
                    dismiss();
                    if (listener != null) listener.onChargeSelected(charge);
                });
                rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        ScrollView content = new ScrollView(activity);
        content.addView(rows);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnChargeSelectedListener(OnChargeSelectedListener listener) {
        this.listener = listener;
    }
}
