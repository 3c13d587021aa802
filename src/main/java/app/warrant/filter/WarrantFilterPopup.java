/*
 * Collects warrant screening criteria from four single-choice grids and four typed min/max ranges,
 * and writes them into a WarrantRequest.FilterBean. show() takes the caller's filter, keeps that
 * same object and fills every view from it through applyFilter. confirm() reads the views back
 * into that object in place, dismisses the popup and passes the object to the listener. reset()
 * clears it, refreshes the views and notifies without dismissing. The moneyness grid stores its
 * raw position, the other three grids map positions to fixed ranges, and typed values are
 * multiplied by 10000 and stored as longs, with the set* methods reversing this for display.
 */
package app.warrant.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.quote.warrant.api.bean.WarrantRequest;
import com.fentalor.stock.module.quote.warrant.view.NumberInputView;
import com.fentalor.stock.utils.ClickUtils;
import com.yx.basic.utils.log.Logger;

import adapter.SelectableAdapter;
import dialogs.DialogHelper;

import java.util.Arrays;

/**
 * 筛选弹出窗口
 */
public class WarrantFilterPopup extends PopupWindow implements PopupWindow.OnDismissListener{
    //根布局
    private ConstraintLayout rootLayout;
    //价内价外
    private GridView moneynessGrid;
    //内含杠杆
    private GridView leverageGrid;
    //溢价
    private GridView confirmButton;
    //街货比
    private GridView outstandingGrid;
    //行使价
    private NumberInputView strikePriceMin;
    private NumberInputView strikePriceMax;
    //兑换比率
    private NumberInputView exchangeRatioMin;
    private NumberInputView exchangeRatioMax;
    //认购证价格
    private NumberInputView callPriceMin;
    private NumberInputView callPriceMax;
    //引申波幅
    private NumberInputView impliedVolatilityMin;
    private NumberInputView impliedVolatilityMax;
    //重置/确定
    private TextView resetButton;
    private TextView confirmButtonText;

    /**
     * show replaces this with the caller's object, and confirm and reset then write directly into
     * whichever object is held.
     */
    private WarrantRequest.FilterBean filter = new WarrantRequest.FilterBean();
    private Context context;
    /**
     * One listener serves both buttons, so onButtonClick tells them apart by comparing the clicked
     * view with resetButton.
     */
    private View.OnClickListener clickListener = this::onButtonClick;
    private FilterListener listener;

    /**
     * Views must exist before configureWindow runs and before any set* or build* method, since
     * those methods read the grids and inputs directly.
     */
    public WarrantFilterPopup(Context context, FilterListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initViews();
        configureWindow();
        setOnDismissListener(this);
    }

    /**
     * Reset runs on every click; confirm runs only when ClickUtils.isValidClick() returns true.
     */
    private void onButtonClick(View v) {
        if(v ==resetButton){
            reset();
        }else if (ClickUtils.isValidClick()) {
            confirm();
        }

    }

    /**
     * Copies every field of the held filter into the views, so the filter must be non-null. A null
     * condition empties its inputs or selects grid position 0.
     */
    private void applyFilter() {
        setCallPrice(filter.call_price);
        setExchangeRatio(filter.exchange_ratio);
        setImpliedVolatility(filter.implied_volatility);
        setLeverageRatio(filter.leverage_ratio);
        setMoneynessSelection(filter.moneyness);
        setOutstandingRatio(filter.outstanding_ratio);
        setPremium(filter.premium);
        setStrikePrice(filter.strike_price);
    }


    /**
     * Maps the leverage grid position to a range. Position 1 gives 0 to 10000, 2 gives 10000 to
     * 50000, 3 gives 50000 to 100000, and 4 gives low 100000 with up 0. Position 0, or any
     * position outside 1 to 4, yields null, so no condition is set.
     */
    private WarrantRequest.FilterBean.ConditionBean buildLeverageRatioCondition() {
        int i = ((SelectableAdapter)leverageGrid.getAdapter()).getSelectedPosition();
        WarrantRequest.FilterBean.ConditionBean result = null;
        switch (i) {
            case 0: {
                //全部
                result = null;
                break;
            }
            case 1: {
                result = new WarrantRequest.FilterBean.ConditionBean(
                        0l,
                        10000l);
                break;
            }
            case 2: {
                result = new WarrantRequest.FilterBean.ConditionBean(
                        10000l,
                        50000l);
                break;
            }
            case 3: {
                result = new WarrantRequest.FilterBean.ConditionBean(
                        50000l,
                        100000l);
                break;
            }
            case 4: {
                result = new WarrantRequest.FilterBean.ConditionBean(
                        100000l,
                        0l);
                break;
            }
            default: {

            }
        }

        return result;
    }

    private void initViews() {
        rootLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.sf, null);
        //蒙层
        View view = new View(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A blank full-size view placed at index 0 lies beneath every other child of the root.
        rootLayout.addView(view, 0, params);

        initGrids();
        //行使价
         strikePriceMin = rootLayout.findViewById(R.id.j0);
         strikePriceMax= rootLayout.findViewById(R.id.j1);
        //兑换比率
         exchangeRatioMin= rootLayout.findViewById(R.id.ei);
        exchangeRatioMax= rootLayout.findViewById(R.id.ed);
        //认购证价格
         callPriceMin= rootLayout.findViewById(R.id.eg);
         callPriceMax= rootLayout.findViewById(R.id.eu);
        //引申波幅
         impliedVolatilityMin= rootLayout.findViewById(R.id.eq);
         impliedVolatilityMax= rootLayout.findViewById(R.id.er);
        resetButton = rootLayout.findViewById(R.id.vvb);
        confirmButtonText =  rootLayout.findViewById(R.id.lan);
        resetButton.setOnClickListener(clickListener);
        confirmButtonText.setOnClickListener(clickListener);
        setContentView(rootLayout);
    }

    /**
     * Both inputs must be filled, or the condition is null. Values are scaled by 10000 and
     * truncated to long, so 1.5 and 2 become 15000 and 20000. Equal bounds are accepted. A min
     * greater than max shows an error dialog and throws, which aborts confirm. Text that
     * Double.valueOf cannot parse throws NumberFormatException instead, with no dialog.
     */
    private WarrantRequest.FilterBean.ConditionBean buildStrikePriceCondition() {
        WarrantRequest.FilterBean.ConditionBean result = null;
        if (TextUtils.isEmpty(strikePriceMin.getText().toString())
                || TextUtils.isEmpty(strikePriceMax.getText().toString())) {
            return null;
        }
        Double min = Double.valueOf(strikePriceMin.getText().toString()) * 10000;
        Double max = Double.valueOf(strikePriceMax.getText().toString()) * 10000;
        if (!(min > max)) {
            result = new WarrantRequest.FilterBean.ConditionBean(
                    min.longValue(), max.longValue());
        } else {
            String message = context.getString(R.string.vq2);
            DialogHelper.showErrorMessage(message);
            throw new IllegalArgumentException(message);
        }

        return result;
    }

    /**
     * Uses the same position scheme as leverage with larger bounds. Position 1 gives 0 to 300000,
     * 2 gives 300000 to 500000, 3 gives 500000 to 700000, and 4 gives low 700000 with up 0.
     * setOutstandingRatio reverses this using only the low value.
     */
    private WarrantRequest.FilterBean.ConditionBean buildOutstandingCondition() {
        int i = ((SelectableAdapter)outstandingGrid.getAdapter()).getSelectedPosition();
        WarrantRequest.FilterBean.ConditionBean result = null;
        switch (i) {
            case 0: {
                //全部
                result = null;
                break;
            }
            case 1: {
                result = new WarrantRequest.FilterBean.ConditionBean(
                        0 * 10000l,
                        30 * 10000l);
                break;
            }
            case 2: {
                result = new WarrantRequest.FilterBean.ConditionBean(
                        30 * 10000l,
                        50 * 10000l);
                break;
            }
            case 3: {
                result = new WarrantRequest.FilterBean.ConditionBean(
                        50 * 10000l,
                        70 * 10000l);
                break;
            }
            case 4: {
                result = new WarrantRequest.FilterBean.ConditionBean(
                        70 * 10000l,
                        0 * 10000l);
                break;
            }
            default: {

            }
        }

        return result;
    }

    /**
     * 初始化gridview
     */
    private void initGrids() {
        //价内价外
        moneynessGrid = rootLayout.findViewById(R.id.pyv);
        // Each grid gets a SelectableAdapter over a string array. Each array's order must match
        // the positions used by the build* and set* switches, where position 0 is the no-condition
        // choice.
        moneynessGrid.setAdapter(new SelectableAdapter(context, Arrays.asList(context.getResources().getStringArray(R.array.l9))));

        //内含杠杆
        leverageGrid = rootLayout.findViewById(R.id.pfh);
        leverageGrid.setAdapter(new SelectableAdapter(context, Arrays.asList(context.getResources().getStringArray(R.array.l6))));

        //溢价
        confirmButton = rootLayout.findViewById(R.id.pyp);
        // The grid held in confirmButton feeds buildPremiumCondition and setPremium.
        confirmButton.setAdapter(new SelectableAdapter(context, Arrays.asList(context.getResources().getStringArray(R.array.l8))));

        //街货比
        outstandingGrid = rootLayout.findViewById(R.id.py7);
        outstandingGrid.setAdapter(new SelectableAdapter(context, Arrays.asList(context.getResources().getStringArray(R.array.l7))));

    }

    /**
     * Reverses the 10000 scaling for display, so low 15000 shows as 1.5 and up 20000 as 2.0. Null
     * clears both inputs.
     */
    private void setCallPrice(WarrantRequest.FilterBean.ConditionBean callPrice) {
        if (callPrice == null) {
            callPriceMin.setText("");
            callPriceMax.setText("");
        } else {
            callPriceMin.setText(String.valueOf((callPrice.low * 1.0) / 10000));
            callPriceMax.setText(String.valueOf((callPrice.up * 1.0) / 10000));
        }
    }

    /**
     * Premium positions scale by 100, not 10000. Position 1 gives 0 to 300, 2 gives 300 to 600, 3
     * gives 600 to 900, and 4 gives low 900 with up 0. Position 0, or any other position, gives
     * null.
     */
    private WarrantRequest.FilterBean.ConditionBean buildPremiumCondition() {
        int i = ((SelectableAdapter)confirmButton.getAdapter()).getSelectedPosition();
        WarrantRequest.FilterBean.ConditionBean result = null;
        switch (i) {
            case 0: {
                //全部
                result = null;
                break;
            }
            case 1: {
                result = new WarrantRequest.FilterBean.ConditionBean(
                        0 * 100l,
                        3 * 100l);
                break;
            }
            case 2: {
                result = new WarrantRequest.FilterBean.ConditionBean(
                        3 * 100l,
                        6 * 100l);
                break;
            }
            case 3: {
                result = new WarrantRequest.FilterBean.ConditionBean(
                        6 * 100l,
                        9 * 100l);
                break;
            }
            case 4: {
                result = new WarrantRequest.FilterBean.ConditionBean(
                        9 * 100l,
                        0 * 100l);
                break;
            }
            default: {

            }
        }

        return result;
    }

    /**
     * The raw grid position is stored unchanged, and isFilterSet treats 0 as unset.
     */
    private int getMoneynessSelection() {
        return ((SelectableAdapter)moneynessGrid.getAdapter()).getSelectedPosition();
    }

    /**
     * Follows the same rules as buildStrikePriceCondition with its own error string: both fields
     * must be filled, and min must not exceed max.
     */
    private WarrantRequest.FilterBean.ConditionBean buildCallPriceCondition() {
        WarrantRequest.FilterBean.ConditionBean result = null;
        if (TextUtils.isEmpty(callPriceMin.getText().toString())
                || TextUtils.isEmpty(callPriceMax.getText().toString())) {
            return null;
        }
        Double min = Double.valueOf(callPriceMin.getText().toString()) * 10000;
        Double max = Double.valueOf(callPriceMax.getText().toString()) * 10000;

        if (!(min > max)) {
            result = new WarrantRequest.FilterBean.ConditionBean(
                    min.longValue(), max.longValue());
        } else {
            String message = context.getString(R.string.vws);
            DialogHelper.showErrorMessage(message);
            throw new IllegalArgumentException(message);
        }

        return result;
    }

    /**
     * Uses the same scaling and checks, so 20 and 35 become 200000 and 350000. It runs last in
     * confirm, so its error leaves the earlier fields of the filter already updated.
     */
    private WarrantRequest.FilterBean.ConditionBean buildImpliedVolatilityCondition() {
        WarrantRequest.FilterBean.ConditionBean result = null;
        if (TextUtils.isEmpty(impliedVolatilityMin.getText().toString())
                || TextUtils.isEmpty(impliedVolatilityMax.getText().toString())) {
            return null;
        }

        Double min = Double.valueOf(impliedVolatilityMin.getText().toString()) * 10000;
        Double max = Double.valueOf(impliedVolatilityMax.getText().toString()) * 10000;
        if (!(min > max)) {
            result = new WarrantRequest.FilterBean.ConditionBean(
                    min.longValue(), max.longValue());
        } else {
            String message = context.getString(R.string.vwa);
            DialogHelper.showErrorMessage(message);
            throw new IllegalArgumentException(message);
        }

        return result;
    }


    /**
     * Picks the grid position from the condition's low bound alone, cast to int: 0, 300000, 500000
     * and 700000 select positions 1 to 4. Any other low leaves the current selection unchanged,
     * and null selects position 0.
     */
    private void setOutstandingRatio(WarrantRequest.FilterBean.ConditionBean or) {
        SelectableAdapter adapter = (SelectableAdapter)outstandingGrid.getAdapter();
        if (or == null) {
            adapter.setSelectedPosition(0);
        } else {

            int low = (int)or.low;
            switch (low) {
                case 0: {
                    adapter.setSelectedPosition(1);
                    break;
                }
                case 300000: {
                    adapter.setSelectedPosition(2);
                    break;
                }

                case 500000: {
                    adapter.setSelectedPosition(3);
                    break;
                }
                case 700000: {
                    adapter.setSelectedPosition(4);
                    break;
                }
            }
        }
    }

    /**
     * Reverses buildLeverageRatioCondition using low alone: 0, 10000, 50000 and 100000 select
     * positions 1 to 4. An unmatched low keeps the current selection, and null selects position 0.
     */
    private void setLeverageRatio(WarrantRequest.FilterBean.ConditionBean lr) {
        SelectableAdapter adapter = (SelectableAdapter)leverageGrid.getAdapter();
        if (lr == null) {
            adapter.setSelectedPosition(0);
        } else {
            int low = (int)lr.low;
            switch (low) {
                case 0: {
                    adapter.setSelectedPosition(1);
                    break;
                }
                case 10000: {
                    adapter.setSelectedPosition(2);
                    break;
                }

                case 50000: {
                    adapter.setSelectedPosition(3);
                    break;
                }
                case 100000: {
                    adapter.setSelectedPosition(4);
                    break;
                }
            }
        }
    }

    /**
     * Null clears both inputs. Otherwise each bound is divided by 10000 as a double, so a value
     * entered as 2 comes back as 2.0.
     */
    private void setStrikePrice(WarrantRequest.FilterBean.ConditionBean sp) {
        if (sp == null) {
            strikePriceMin.setText("");
            strikePriceMax.setText("");
        } else {
            strikePriceMin.setText(String.valueOf((sp.low * 1.0) / 10000));
            strikePriceMax.setText(String.valueOf((sp.up * 1.0) / 10000));
        }
    }

    /**
     * Uses the same conversion as setStrikePrice, so low 5000 shows as 0.5.
     */
    private void setExchangeRatio(WarrantRequest.FilterBean.ConditionBean er) {
        if (er == null) {
            exchangeRatioMin.setText("");
            exchangeRatioMax.setText("");
        } else {
            exchangeRatioMin.setText(String.valueOf((er.low * 1.0) / 10000));
            exchangeRatioMax.setText(String.valueOf((er.up * 1.0) / 10000));
        }
    }

    /**
     * A low of 0, 300, 600 or 900 selects positions 1 to 4. The up value is never read here.
     */
    private void setPremium(WarrantRequest.FilterBean.ConditionBean pre) {
        SelectableAdapter adapter = (SelectableAdapter)confirmButton.getAdapter();
        if (pre == null) {
            adapter.setSelectedPosition(0);
        } else {

            int low = (int)pre.low;
            switch (low) {
                case 0: {
                    adapter.setSelectedPosition(1);
                    break;
                }
                case 300: {
                    adapter.setSelectedPosition(2);
                    break;
                }

                case 600: {
                    adapter.setSelectedPosition(3);
                    break;
                }
                case 900: {
                    adapter.setSelectedPosition(4);
                    break;
                }
            }
        }
    }

    /**
     * Runs second among the typed ranges in confirm, so a reversed range throws after strike_price
     * has already been written into the filter.
     */
    private WarrantRequest.FilterBean.ConditionBean buildExchangeRatioCondition() {
        WarrantRequest.FilterBean.ConditionBean result = null;
        if (TextUtils.isEmpty(exchangeRatioMin.getText().toString())
                || TextUtils.isEmpty(exchangeRatioMax.getText().toString())) {
            return null;
        }
        Double min = Double.valueOf(exchangeRatioMin.getText().toString()) * 10000;
        Double max = Double.valueOf(exchangeRatioMax.getText().toString()) * 10000;
        if (!(min > max)) {
            result = new WarrantRequest.FilterBean.ConditionBean(
                    min.longValue(), max.longValue());
        } else {
            String message = context.getString(R.string.vwq);
            DialogHelper.showErrorMessage(message);
            throw new IllegalArgumentException(message);
        }
        return result;
    }

    /**
     * Null clears both inputs; otherwise each bound is divided by 10000 for display.
     */
    private void setImpliedVolatility(WarrantRequest.FilterBean.ConditionBean iv) {
        if (iv == null) {
            impliedVolatilityMin.setText("");
            impliedVolatilityMax.setText("");
        } else {
            impliedVolatilityMin.setText(String.valueOf((iv.low * 1.0) / 10000));
            impliedVolatilityMax.setText(String.valueOf((iv.up * 1.0) / 10000));
        }
    }

    /**
     * With a background drawable set and outside touch enabled, touches outside dismiss the popup.
     */
    private void configureWindow() {
        //包裹整个PopupWindow
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window fills the screen's width and takes its height from the content.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.g7)));

    }


    @Override
    public void onDismiss() {
    }

    /**
     * Fields are written straight into the held filter, grids first and typed ranges after. If a
     * build method throws, the catch logs the error and dismiss and the listener are skipped. The
     * popup then stays open, and fields assigned before the failure keep their new values.
     */
    public void confirm() {
        try {

            filter.moneyness = getMoneynessSelection();
            filter.leverage_ratio = buildLeverageRatioCondition();
            filter.premium = buildPremiumCondition();
            filter.outstanding_ratio = buildOutstandingCondition();
            filter.strike_price = buildStrikePriceCondition();//自定义输入
            filter.exchange_ratio = buildExchangeRatioCondition();//自定义输入
            filter.call_price = buildCallPriceCondition();//自定义输入
            filter.implied_volatility = buildImpliedVolatilityCondition();//自定义输入
            dismiss();
            if (listener != null) {
                listener.onFilterChanged(filter);
            }
        } catch (Exception e) {
            Logger.error("MultiFilterPop", e);
        }
    }

    /**
     * The window is shown first, then the caller's filter is kept by reference and copied into the
     * views. The filter must be non-null, and later confirm or reset calls change that same
     * object.
     */
    public void show(View parent, WarrantRequest.FilterBean filter) {
        super.showAsDropDown(parent);
        this.filter = filter;
        applyFilter();
    }

    /**
     * Reads the held filter rather than the views, so edits not yet confirmed do not count.
     * Returns true when moneyness is non-zero or any condition is non-null.
     */
    public boolean isFilterSet() {
        return filter.moneyness != 0 || filter.leverage_ratio != null || filter.premium != null || filter.outstanding_ratio != null
                || filter.strike_price != null || filter.exchange_ratio != null || filter.call_price != null
                || filter.implied_volatility != null;
    }

    /**
     * Only moves the grid highlight; the filter changes on the next confirm.
     */
    public void setMoneynessSelection(int position) {
        ((SelectableAdapter)moneynessGrid.getAdapter()).setSelectedPosition(position);
    }


    /**
     * Clears every field of the held filter, refreshes the views and notifies the listener, but
     * leaves the popup open.
     */
    public void reset() {
        filter.moneyness = 0;
        filter.leverage_ratio = null;
        filter.premium = null;
        filter.outstanding_ratio = null;
        filter.strike_price = null;
        filter.exchange_ratio = null;
        filter.call_price = null;
        filter.implied_volatility = null;
        applyFilter();
        if (listener != null) {
            listener.onFilterChanged(filter);
        }
    }


    /**
     * Receives the same FilterBean object the popup holds, not a copy.
     */
    public interface FilterListener {
        void onFilterChanged(WarrantRequest.FilterBean filter);
    }

    /**
     * Fills the call price inputs only. The values are not checked or scaled until confirm calls
     * buildCallPriceCondition.
     */
    public void setCallPriceRange(String min, String max) {
        callPriceMin.setText(min);
        callPriceMax.setText(max);
    }
}
