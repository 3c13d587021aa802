/*
 * Provides a numeric trade input: an EditText between subtract and add buttons, inflated from a
 * layout and set up from XML attributes. In decimal mode, typing is checked against regexPattern,
 * which setRegex rebuilds for a given number of decimals. In integer mode, the view accepts only
 * digits and commas and regroups the text as it changes. The buttons move the value by unit (add)
 * or step (subtract) using long arithmetic on values multiplied by 10000. Holding a button repeats
 * the action, and every internal text callback is passed on to one optional caller TextWatcher.
 * Values produced by add are flagged so that roundPending, also run by setStepAndUnit, can later
 * snap them up to a multiple of unit.
 */
package com.fentalor.stock.views;

import app.util.CommonUtils;
import app.util.UiUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.utils.log.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import trade.order.dialog.DoubleFormatter;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.Disposable;

public class TradeInputViewV3 extends LinearLayout {

    private String hint;
    private boolean settingVisible;
    private int settingIconRes;
    /**
     * Increment used by add and by roundPending for snapping. It may be null when the XML
     * attribute is absent, and setStepAndUnit uses it as the fallback for step.
     */
    private String unit;
    /**
     * Decrement used by subtract, and also the lowest value subtract will write.
     */
    private String step;
    private EditText editText;
    private View focusDivider;
    private ImageView settingView;
    private boolean enabled = true;
    private boolean clickedAdd = false;
    private boolean clickedSub = false;
    /**
     * 是否为小数模式
     */
    private boolean decimalMode;
    /**
     * 小数格式化对象
     */
    private DecimalFormat decimalFormat;
    /**
     * 是否忽略值改变
     */
    private boolean ignoreTextChange;
    private View subLayout;
    private View addLayout;
    private TextWatcher textWatcher;
    private Disposable repeatDisposable;

    /**
     * Holds the decimal-mode text as it was just before each change.
     */
    private String previousText;

    /**
     * 放大系数
     */
    private BigDecimal scale = new BigDecimal("10000");
    /**
     * 小数精度
     */
    private int precision = 3;
    /**
     * Rebuilt by setRegex and matched by filterByRegex against the whole text that a decimal-mode
     * edit would produce.
     */
    public String regexPattern;


    private OnAddOrSubClickListener addOrSubClickListener;

    /**
     * 添加减少数量回调事件
     */
    public interface OnAddOrSubClickListener {
        /**
         * Fires at the start of every add (true) or subtract (false), including each repeated tick
         * while held, before the text changes.
         */
        void onPressChanged(boolean add);
    }

    public TradeInputViewV3(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TradeInputViewV3(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read first, because initView uses hint, decimalMode and the setting
        // icon. setRegex comes last so regexPattern exists before any decimal input reaches the
        // filter.
        readAttributes(context, attrs);
        initView(context);
        setRegex(precision);


    }

    /**
     * Rebuilds the text the edit would produce and returns null to accept it unchanged. With
     * precision 3, "12.345" is accepted, while typing a further "6" gives "12.3456", which fails,
     * so the "6" is dropped. An eighth integer digit also fails.
     */
    private CharSequence filterByRegex(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String resultStr = dest.subSequence(0, dstart) + source.toString()
                + dest.subSequence(dend, dest.length());
        if (resultStr.matches(regexPattern)) {
            return null;
        } else {
            // A rejected deletion returns the removed text, so the text stays as it was. For
            // example, deleting "." from "0.5" would leave "05", which fails the pattern, so "."
            // is kept. Any other rejected input is dropped by returning "".
            if (TextUtils.isEmpty(source) && dest.length() > 1) {
                return dest.subSequence(dstart, dend);
            }
            return "";
        }
    }



    /**
     * An unaligned value rounds up to the next multiple of unit, and an aligned one gains one
     * unit. For "1.23" with unit "0.5": 12300 % 5000 = 2300, so (12300/5000 + 1) * 5000 / 10000.0
     * = 1.5. For "1.5": 15000 % 5000 = 0, so 1.5 + 0.5 = 2.0. A null or unparseable value, or a
     * unit below 0.0001 (bigUnitVal 0, giving division by zero), throws and is only logged,
     * leaving the text unchanged.
     */
    private void add() {
        if (addOrSubClickListener != null) {
            addOrSubClickListener.onPressChanged(true);
        }
        // A 0.0001 unit produces four-decimal values, so the pattern is widened first, as in
        // subtract.
        if (decimalMode && "0.0001".equals(unit)) {
            setRegex(4);
        }
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);  //震动30ms
        // Marks the value so roundPending will snap it to unit later; subtract never sets this
        // flag.
        pendingRound = true;
        // Grouping commas from integer mode are removed so BigDecimal can parse the text.
        String text = editText.getText().toString().replace(",", "");
        if (TextUtils.isEmpty(text)) {
            text = "0";
        }
        try {
            BigDecimal bigText = new BigDecimal(text);
            long newVal = bigText.multiply(scale).longValue();

            BigDecimal bigUnit = new BigDecimal(unit);
            long bigUnitVal = bigUnit.multiply(scale).longValue();
            double result;
            if (newVal % bigUnitVal != 0) {
                result = ((newVal / bigUnitVal) + 1) * bigUnitVal / 10000.0;
            } else {
                result = bigText.add(bigUnit).doubleValue();
            }
            // Each mode is capped at its own maximum, matching the widest value its input rules
            // allow.
            if (decimalMode) {
                result = Math.min(result, 9999999.999);
            } else {
                result = result > 99999999999.0 ? 99999999999.0 : result;
            }
            editText.setText(DoubleFormatter.formatScale(result, precision));
            // Leaves the cursor after the new value.
            editText.setSelection(editText.getText().length());
        } catch (Exception e) {
            Logger.error("TradeInputView", e);
        }
    }

    private void initView(Context context) {
        // 加载输入框视图
        LayoutInflater.from(context).inflate(R.layout.trade_input_view_v3, this, true);
        editText = findViewById(R.id.edit);
        focusDivider = findViewById(R.id.layout_input);
        settingView = findViewById(R.id.iv_setting);
        subLayout = findViewById(R.id.sub_layout);
        addLayout = findViewById(R.id.add_layout);

        editText.setOnFocusChangeListener(this::onFocusChanged);
        editText.setHint(hint);

        settingView.setVisibility(settingVisible ? VISIBLE : INVISIBLE);
        settingView.setImageResource(settingIconRes);

        // Decimal branch: input is checked by the regex, and the watcher only forwards callbacks
        // and records previousText, with no regrouping.
        if (decimalMode) {
            // 小数模式
            editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) ->  filterByRegex(source, start, end, dest, dstart, dend)});
            // 小数不支持千分位输入
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    if (textWatcher != null) {
                        textWatcher.afterTextChanged(s);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    super.beforeTextChanged(s, start, count, after);
                    previousText = s.toString();
                    if (textWatcher != null) {
                        textWatcher.beforeTextChanged(s, start, count, after);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                    if (textWatcher != null) {
                        textWatcher.onTextChanged(s, start, before, count);
                    }
                }
            });
        } else {
            // 整数模式取1到99999999999的区间
            editText.setFilters(new InputFilter[]{new RangeInputFilter(1.0, 99999999999.0), new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    String resultStr = dest.subSequence(0, dstart) + source.toString()
                            + dest.subSequence(dend, dest.length());
                    // A deletion that would leave a leading zero once commas are removed is undone
                    // by returning the deleted text. Deleting "1" from "1,000" would leave
                    // "000", so the "1" stays, while deleting the comma is allowed. Emptying a
                    // one-character text is allowed because dest.length() must exceed 1.
                    if (TextUtils.isEmpty(source) && !resultStr.replaceAll(",", "").matches("^[1-9]\\d*$") && dest.length() > 1) {
                        return dest.subSequence(dstart, dend);
                    }
                    return null;
                }
            }});
            // 输入逗号
            editText.setKeyListener(DigitsKeyListener.getInstance("1234567890,"));

            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    if (textWatcher != null) {
                        textWatcher.afterTextChanged(s);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    super.beforeTextChanged(s, start, count, after);
                    if (textWatcher != null) {
                        textWatcher.beforeTextChanged(s, start, count, after);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Caller callbacks are skipped for the call caused by this watcher's own
                    // setText.
                    if (!ignoreTextChange && textWatcher != null) {
                        textWatcher.onTextChanged(s, start, before, count);
                    }

                    // Text shorter than 3 characters is not regrouped. The nested call triggered
                    // by the setText below arrives with ignoreTextChange true; it clears the flag
                    // and returns here, which stops the reformat from running again.
                    if (ignoreTextChange || TextUtils.isEmpty(s) || s.length() < 3) {
                        ignoreTextChange = false;
                        return;
                    }

                    // Commas are counted before and after the reformat so the cursor can move by
                    // the number added or removed.
                    int beforeCount = countMatches(s.toString(), ",");
                    String newStr = s.toString().trim().replaceAll(",", "");
                    ignoreTextChange = true;
                    editText.setText(CommonUtils.formatDecimalString(newStr));

                    // The cursor goes after the inserted characters, shifted by the change in
                    // comma count. For example, inserting 1 character at 3 when the reformat adds
                    // one comma gives 3 + 1 + 1 = 5.
                    int cursorEnd = start + count + (countMatches(editText.getText().toString(), ",") - beforeCount);
                    // Clamped to the new text length, or to 0, because setSelection rejects
                    // positions outside the text.
                    if (cursorEnd > editText.getText().length()) {
                        editText.setSelection(editText.getText().length());
                    } else if (cursorEnd < 0) {
                        editText.setSelection(0);
                    } else {
                        editText.setSelection(cursorEnd);
                    }
                }
            });
        }


        addLayout.setOnTouchListener(this::onAddTouch);
        subLayout.setOnTouchListener(this::onSubTouch);
    }


    /**
     * target is compiled as a regex, so it is counted literally only when it has no special regex
     * meaning, as with ",". A new pattern is compiled on every call.
     */
    private int countMatches(String input, String target) {
        // 使用正则表达式编译字符串
        Pattern pattern = Pattern.compile(target);
        Matcher matcher = pattern.matcher(input);

        int count = 0;
        while (matcher.find()) {
            count++; // 完整匹配计数
        }
        return count;
    }

    /**
     * ACTION_DOWN subtracts once at once, then starts a repeater whose first tick comes after 1000
     * ms and then every 100 ms. Any earlier repeater is disposed first, so only one runs at a
     * time. UP or CANCEL stops it, and other actions are not consumed.
     */
    private boolean onSubTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.clickedSub = true;
                view.setPressed(true);
                if (repeatDisposable != null && !repeatDisposable.isDisposed()) {
                    repeatDisposable.dispose();
                }
                subtract();
                // Ticks are moved to the main thread because interval emits on RxJava's
                // computation scheduler, while subtract touches views.
                repeatDisposable = Observable.interval(1000, 100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onSubTick);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (repeatDisposable != null && !repeatDisposable.isDisposed()) {
                    repeatDisposable.dispose();
                }
                this.clickedSub = true;
                view.setPressed(false);
                return true;
            default:
                this.clickedSub = false;
                return false;
        }
    }

    private void onSubTick(Long aLong) throws Throwable {
        subtract();
    }

    /**
     * Does nothing while the value is below one step. An unaligned value rounds down to a multiple
     * of step, and an aligned one loses one step. For "1.23" with step "0.5": 12300 / 5000 * 5000
     * / 10000.0 = 1.0. For "0.5": 0.0 is raised to the floor of 0.5, so the result never drops
     * below step.
     */
    private void subtract() {
        if (addOrSubClickListener != null) {
            addOrSubClickListener.onPressChanged(false);
        }
        // This check reads step, while the matching check in add reads unit.
        if (decimalMode && "0.0001".equals(step)) {
            // 数量精确到4位小数支持最小值0.0001
            setRegex(4);
        }
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);
        String text = editText.getText().toString().replace(",", "");
        if (TextUtils.isEmpty(text)) {
            text = "0";
        }
        try {
            BigDecimal bigText = new BigDecimal(text);
            long newVal = bigText.multiply(scale).longValue();

            BigDecimal bigUnit = new BigDecimal(step);
            long bigUnitVal = bigUnit.multiply(scale).longValue();
            if (newVal < bigUnitVal) {
                return;
            }

            double result;
            if (newVal % bigUnitVal != 0) {
                result = newVal / bigUnitVal * bigUnitVal / 10000.0;
            } else {
                result = bigText.subtract(bigUnit).doubleValue();
            }

            if (result < Double.valueOf(step)) {
                result = Double.valueOf(step);
            }
            editText.setText(DoubleFormatter.formatScale(result, precision));
            editText.setSelection(editText.getText().length());
        } catch (Exception e) {
            Logger.error("TradeInputView", e);
        }
    }

    private void onAddTick(Long aLong) throws Throwable {
        add();
    }

    /**
     * unit and step stay null when their attributes are missing. The setting icon is visible by
     * default and falls back to the default drawable.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TradeInputView);
        hint = typedArray.getString(R.styleable.TradeInputView_tiv_hint);
        unit = typedArray.getString(R.styleable.TradeInputView_tiv_unit);
        step = typedArray.getString(R.styleable.TradeInputView_tiv_step);
        settingVisible = typedArray.getBoolean(R.styleable.TradeInputView_tiv_settingVisible, true);
        settingIconRes = typedArray.getResourceId(R.styleable.TradeInputView_tiv_settingIcon, R.drawable.icon_trade_setting);
        decimalMode = typedArray.getBoolean(R.styleable.TradeInputView_tiv_decimalMode, false);
        if (decimalMode) {
            decimalFormat = new DecimalFormat("0.000");
        } else {
            decimalFormat = new DecimalFormat("0");
        }
        typedArray.recycle();
    }

    private void onFocusChanged(View view, boolean b) {
        focusDivider.setBackground(ResourceUtils.getDrawable(getContext(), b ? R.drawable.shape_bottom_divider_line_focus_1dp : R.drawable.shape_bottom_divider_line_1dp));
    }

    /**
     * Mirrors onSubTouch for the add button, with the same delays and disposal of any earlier
     * repeater.
     */
    private boolean onAddTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.clickedAdd = true;
                view.setPressed(true);
                if (repeatDisposable != null && !repeatDisposable.isDisposed()) {
                    repeatDisposable.dispose();
                }
                add();
                repeatDisposable = Observable.interval(1000, 100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onAddTick);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (repeatDisposable != null && !repeatDisposable.isDisposed()) {
                    repeatDisposable.dispose();
                }
                this.clickedAdd = true;
                view.setPressed(false);
                return true;
            default:
                this.clickedAdd = false;
                return false;
        }
    }

    /**
     * Set only by add and cleared by every roundPending call.
     */
    private boolean pendingRound;

    /**
     * Acts only when add has flagged the value and the view is in decimal mode; otherwise it just
     * clears the flag. An exact "1.0000" returns to 3 decimals as "1". Any other value rounds up
     * to a multiple of unit without adding one. For "1.2345" with unit "0.001": 12345 % 10 = 5, so
     * (1234 + 1) * 10 / 10000.0 = 1.235, capped at 9999999.999.
     */
    public void roundPending(){
        if(pendingRound && decimalMode){
            pendingRound = false;
            if("1.0000".equals(getText())){
                setRegex(3);
                setText("1");
                return;
            }
            String text = editText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            try {
                BigDecimal bigText = new BigDecimal(text);
                long newVal = bigText.multiply(scale).longValue();
                BigDecimal bigUnit = new BigDecimal(unit);
                long bigUnitVal = bigUnit.multiply(scale).longValue();
                double result;
                if (newVal % bigUnitVal != 0) {
                    // 向上取整到单位的整数倍
                    result = (newVal / bigUnitVal + 1) * bigUnitVal / 10000.0;
                } else {
                    result = bigText.doubleValue();
                }
                result = Math.min(result, 9999999.999);
                editText.setText(DoubleFormatter.formatScale(result, precision));
                editText.setSelection(editText.getText().length());
            } catch (Exception e) {
                Logger.error("TradeInputView", e);
            }
        }else {
            pendingRound = false;
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getSetting() {
        return settingView;
    }

    /**
     * Removes grouping commas, so callers get a parseable number in both modes.
     */
    public String getText() {
        return editText.getText().toString().replaceAll(",", "");
    }

    public String getUnit() {
        return unit;
    }

    /**
     * An empty unit falls back to step. A step of "0" sets both step and unit to "1", whatever
     * unit was passed. Any value left pending by add is then snapped to the new unit.
     */
    public void setStepAndUnit(String step, String unit) {
        if (TextUtils.isEmpty(unit)) {
            unit = step;
        }
        setEnable(true);
        if ("0".equals(step)) {
            step = "1";
            unit = "1";
        }
        this.unit = unit;
        this.step = step;
        roundPending();
    }

    /**
     * Only changes the enabled state of the two button layouts; the touch listeners do not check
     * it.
     */
    public void setAddSubEnable(boolean enable) {
        findViewById(R.id.add_layout).setEnabled(enable);
        findViewById(R.id.sub_layout).setEnabled(enable);
    }

    /**
     * Acts on the trade_add_layout and trade_sub_layout containers and gives content_layout an
     * 18dp right padding only when they are GONE.
     */
    public void setAddSubVisibility(int visibility) {
        findViewById(R.id.trade_add_layout).setVisibility(visibility);
        findViewById(R.id.trade_sub_layout).setVisibility(visibility);
        findViewById(R.id.content_layout).setPadding(0, 0, visibility == GONE ? UiUtil.dp2px(18.0F) : 0, 0);
    }

    /**
     * Colors the inner root_view instead of this layout's own background.
     */
    @Override
    public void setBackgroundColor(int color) {
        findViewById(R.id.root_view).setBackgroundColor(color);
    }

    public void setClickedAdd(boolean clickedAdd) {
        this.clickedAdd = clickedAdd;
    }

    public void setClickedSub(boolean clickedSub) {
        this.clickedSub = clickedSub;
    }

    /**
     * Disabling resets step and unit to the smallest default for the mode, "0.001" or "1".
     * Enabling only sets the flag.
     */
    public void setEnable(boolean enable) {
        this.enabled = enable;
        if (!enable) {
            String _step = this.decimalMode ? "0.001" : "1";
            this.unit = _step;
            this.step = _step;
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        this.editText.setHint(hint);
    }

    public void setOnAddOrSubClickListener(OnAddOrSubClickListener listener) {
        this.addOrSubClickListener = listener;
    }

    /**
     * Accepts an integer part of "0" or 1 to 7 digits with no leading zero, plus an optional point
     * with up to precision decimals. With precision 4, "0.1234" and "12." match and "01" does not.
     * Text already in the field is not checked again. Any precision other than 4, 2 or 1 selects
     * the three-decimal format.
     */
    public void setRegex(int precision) {
        this.precision = precision;
        regexPattern = String.format(Locale.CHINA, "^([1-9]\\d{0,6}|0)(\\.\\d{0,%d})?$", precision);
        if (decimalMode) {
            if (precision == 4) {
                decimalFormat = new DecimalFormat("0.0000");
            } else if (precision == 2) {
                decimalFormat = new DecimalFormat("0.00");
            } else if (precision == 1) {
                decimalFormat = new DecimalFormat("0.0");
            } else {
                decimalFormat = new DecimalFormat("0.000");
            }
        }
    }

    public void setText(CharSequence text) {
        this.editText.setText(text);
        this.editText.setSelection(this.editText.getText().length());
    }

    /**
     * Holds a single watcher, replacing any earlier one; the internal watchers forward to it.
     */
    public void setTextChangedListener(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    /**
     * Toggles sub_layout and add_layout, which are different views from the ones
     * setAddSubVisibility changes.
     */
    public void setAddSubShown(boolean shown) {
        subLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
        addLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
