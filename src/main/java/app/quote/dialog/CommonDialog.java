/*
 * Builds and shows a configurable modal dialog. A nested Builder collects texts, callbacks, a
 * layout choice, input limits and an optional list adapter, and build() hands itself to the
 * constructor. The constructor picks a layout from the Builder's fields, inflates it, binds and
 * fills the views, appends a button footer, then sizes and places the window. The dialog keeps the
 * Builder, so click handling reads callbacks and flags from it at click time, while texts and
 * layout are fixed once the dialog is built. An input box, when the layout has one, is policed by
 * a text watcher that strips leading spaces, truncates over-long text and updates a counter.
 */
package app.quote.dialog;

import app.util.EmptyCheckUtil;
import app.util.UiUtil;

import dialogs.DialogHelper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cni.sec.hk.R;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.yx.basic.utils.log.Logger;

import java.util.Locale;

import lang.TextConverter;
import stock.optional.ui.StringWidthUtils;

/**
 * 通用对话框类
 * 用于显示弹窗，支持自定义标题、消息、按钮和输入功能。
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ViewGroup rootView;
    private LayoutInflater inflater;
    /**
     * Shared configuration; onClick reads its callbacks and flags on every click, not just at
     * construction.
     */
    public Builder builder;
    private TextView titleView;
    private TextView messageView;
    private EditText inputEdit;
    private TextView leftButton;
    private TextView rightButton;
    private TextView confirmButton;
    /**
     * Shows the input's measured width against builder.maxLength as "current/max".
     */
    private TextView counterView;
    private ImageView iconView;
    private CommonDialog.DismissCallback dismissCallback;

    /**
     * Order matters: builder must be stored before getLayoutRes reads it, and initViews must run
     * after inflation because it binds views from rootView.
     */
    public CommonDialog(Builder builder) {
        super(builder.activity, R.style.ha);
        this.builder = builder;
        this.inflater = LayoutInflater.from(builder.activity);
        // Passing the decor view as parent with attachToRoot false lets the root's layout params
        // be resolved without attaching it; setContentView in initViews attaches it.
        this.rootView = (ViewGroup) inflater.inflate(this.getLayoutRes(), (ViewGroup) getWindow().getDecorView(), false);

        this.initViews();
        this.applyWindowParams();
    }

    private void applyWindowParams() {
        // 1. 基础属性设置
        setCancelable(builder.cancelable);
        // Back key and outside taps share one flag, so the dialog cannot be cancellable by one but
        // not the other.
        setCanceledOnTouchOutside(builder.cancelable);

        // 2. 窗口参数与外观
        Window window = getWindow();
        // 获取当前默认的布局参数
        android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();

        // --- 尺寸适配 ---
        // 设置宽度为屏幕宽 - 左右边距的总和
        // 左右各边距 20dp，总共减去 40dp
        int horizontalMargin = UiUtil.dp2px(20.0F) * 2;
        // Example: on a 1080 px wide screen where 20 dp is 60 px, the width becomes 1080 - 120 =
        // 960 px.
        int maxWidth = UiUtil.getScreenWidth(getContext()) - horizontalMargin;
        layoutParams.width = maxWidth;

        // --- 高度限制 ---
        // 最大高度不超过屏幕高度的 3/4
        int maxHeight = (int) (UiUtil.getScreenHeight(getContext()) * 3.0 / 4.0);
        // Takes the smaller of three quarters of the screen height and the height already in the
        // window attributes; a 2400 px screen gives a cap of 1800 px.
        layoutParams.height = Math.min(maxHeight, layoutParams.height);

        // --- 位置对齐 ---
        layoutParams.verticalMargin = builder.getVerticalMargin();

        // 应用参数
        window.setAttributes(layoutParams);

        // 3. 背景
        // 设置透明背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 设置 Window 级别的 Gravity
        window.setGravity(builder.getGravity());
        setOwnerActivity(builder.activity);
    }

    /**
     * 创建 Builder 对象
     *
     * @param activity 当前活动
     * @return Builder 对象
     */
    public static Builder createBuilder(Activity activity) {
        // Equivalent to new Builder(activity); the activity must be non-null because the Builder
        // constructor reads default button texts from it.
        return new Builder(activity);
    }

    /**
     * Called once from initViews for prefilled text and afterwards from the text watcher on every
     * change. Length is the width reported by StringWidthUtils, not the char count, and is
     * compared with builder.maxLength, which stays 0 unless setMaxLength is called.
     */
    private void checkInputLength(CharSequence source) {
        String text = source.toString();

        // 1. 空格处理逻辑
        if (!builder.allowSpaces && text.startsWith(" ")) {
            // 使用工具类去除开头的空格
            String trimmed = StringWidthUtils.trimLeadingSpaces(text);

            // 如果去除后文本发生了变化，更新 EditText
            if (!TextUtils.equals(text, trimmed)) {
                inputEdit.setText(trimmed);
                // 注意：在 TextWatcher 中调用 setText 会导致 onTextChanged 再次被触发，
                // 所以这里 return，让下一次回调去处理后续逻辑。
                return;
            }
        }

        // 2. 长度计数逻辑
        int currentLength = StringWidthUtils.measureWidth(text);

        // Example: with maxLength 10 and a measured width of 12, the text is cut to fit 10 and
        // rewritten; when the watcher is attached, that setText re-enters this method, which now
        // takes the else branch, before the outer call sets the counter and its over-limit colour.
        if (currentLength > builder.maxLength) {
            // 截取超出限制的部分
            String sub = StringWidthUtils.truncate(text, builder.maxLength);
            inputEdit.setText(sub);
            // setText leaves the cursor at the start, so it is moved to the end of the truncated
            // text.
            inputEdit.setSelection(sub.length());

            // 更新计数器显示
            int finalLen = StringWidthUtils.measureWidth(sub);
            // Example: a truncated text measuring 10 with maxLength 10 shows "10/10".
            counterView.setText(String.format(Locale.getDefault(), "%d/%d", finalLen, builder.maxLength));

            // 超出限制时改变计数器颜色
            counterView.setTextColor(ContextCompat.getColor(getContext(), R.color.b_));
        } else {
            // 正常输入状态
            counterView.setText(String.format(Locale.getDefault(), "%d/%d", currentLength, builder.maxLength));
        }
    }

    /**
     * Binds views by id from the layout getLayoutRes chose and fills them from the Builder; a
     * lookup yields null when that layout lacks the id, which is why most blocks check for null
     * first.
     */
    private void initViews() {
        // 获取并设置初始布局
        this.setContentView(this.rootView);

        // 如果外部设置了自定义布局，直接返回
        if (builder.layoutRes > 0) {
            // A custom layout gets no binding, texts or click listeners here; callers reach its
            // views through getView or findChildView.
            return;
        }

        // 根据构建器的配置设置图标、标题、消息和输入框
        iconView = this.rootView.findViewById(R.id.p9a);
        titleView = this.rootView.findViewById(R.id.vuf);
        messageView = this.rootView.findViewById(R.id.lah);
        inputEdit = this.rootView.findViewById(R.id.ex);
        counterView = this.rootView.findViewById(R.id.v02);

        if (iconView != null && builder.iconRes > 0) {
            iconView.setImageResource(builder.iconRes);
        }

        if (titleView != null) {
            // All displayed texts pass through TextConverter first; a null title is shown as empty
            // text.
            titleView.setText(TextConverter.getInstance().convert(builder.title == null ? "" : builder.title.toString()));
        }

        if (inputEdit != null) {
            if (builder.hint != null) {
                inputEdit.setHint(TextConverter.getInstance().convert(builder.hint.toString()));
            }
            if (!TextUtils.isEmpty(builder.inputText)) {
                inputEdit.setText(TextConverter.getInstance().convert(builder.inputText.toString()));
                inputEdit.setSelection(builder.inputText.length());
                inputEdit.requestFocus();
                // The watcher is attached only below, so it never sees this prefill; this explicit
                // call applies the trimming, truncation and counter logic to it once.
                checkInputLength(builder.inputText);
            } else {
                // With no prefilled text the counter starts at zero, e.g. "0/20" for maxLength 20.
                counterView.setText(String.format(Locale.getDefault(), "%d/%d", 0, builder.maxLength));
            }

            // Attached after the initial setText, so from here on every edit, including setText
            // calls made by checkInputLength, goes through the watcher.
            inputEdit.addTextChangedListener(createTextWatcher());
            // The extra text is only applied when the layout has an input box.
            if (builder.extraText != null) {
                ((TextView) (this.rootView.findViewById(R.id.vul))).setText(builder.extraText);
            }
        }

        if (messageView != null) {
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
            // The message is null unless setMessage was called (a list dialog); the view is then hidden.
            messageView.setText(TextConverter.getInstance().convert(builder.message == null ? "" : builder.message.toString()));
            messageView.setGravity(builder.messageGravity);
            // The view's visibility follows whether the message is empty by EmptyCheckUtil's rule.
            messageView.setVisibility(EmptyCheckUtil.isNotEmptyText(builder.message) ? View.VISIBLE : View.GONE);
        }

        // The Builder preloads a left text, so by default the footer is ey (left plus confirm); an
        // empty left text gives eg (confirm only), and left plus right texts give eu.
        if (!builder.hideFooter) {
            // 设置按钮
            if (TextUtils.isEmpty(builder.leftButtonText)) {
                // Footer layouts are appended as the last child of rootView, below the content
                // views.
                this.rootView.addView(inflater.inflate(R.layout.eg, this.rootView, false));
                confirmButton = this.rootView.findViewById(R.id.lan);
            } else {
                if (!TextUtils.isEmpty(builder.rightButtonText)) {
                    this.rootView.addView(inflater.inflate(R.layout.eu, this.rootView, false));
                    leftButton = this.rootView.findViewById(R.id.lsf);
                    leftButton.setText(TextConverter.getInstance().convert(builder.leftButtonText.toString()));
                    leftButton.setOnClickListener(this);

                    rightButton = this.rootView.findViewById(R.id.v92);
                    rightButton.setText(TextConverter.getInstance().convert(builder.rightButtonText.toString()));
                    rightButton.setOnClickListener(this);
                    confirmButton = this.rootView.findViewById(R.id.lan);
                } else {
                    this.rootView.addView(inflater.inflate(R.layout.ey, this.rootView, false));
                    leftButton = this.rootView.findViewById(R.id.lsf);
                    confirmButton = this.rootView.findViewById(R.id.lan);
                    leftButton.setText(TextConverter.getInstance().convert(builder.leftButtonText.toString()));
                    leftButton.setOnClickListener(this);
                }
            }
        } else {
            // 隐藏底部布局
            View buttonLayout = this.rootView.findViewById(R.id.vq6);
            if (buttonLayout != null) {
                buttonLayout.setVisibility(View.GONE);
            }
        }

        if (confirmButton != null) {
            // An empty confirm text keeps whatever text the footer layout defines.
            if (!TextUtils.isEmpty(builder.confirmButtonText)) {
                confirmButton.setText(TextConverter.getInstance().convert(builder.confirmButtonText.toString()));
            }

            confirmButton.setOnClickListener(this);
        }

        // 设置RecyclerView
        if (builder.getAdapter() != null) {
            // In a list dialog an empty title hides the title view instead of showing a blank row.
            if (titleView != null && TextUtils.isEmpty(builder.title)) {
                titleView.setVisibility(View.GONE);
            }

            recyclerView = this.rootView.findViewById(R.id.pik);
            // 根据span count设置不同类型的LayoutManager
            recyclerView.setLayoutManager(builder.getSpanCount() == 1 ? new LinearLayoutManager(this.getContext()) : new GridLayoutManager(this.getContext(), builder.getSpanCount()));
            recyclerView.setAdapter(builder.getAdapter());
        }
    }

    /**
     * Chooses by precedence: a positive custom id, then any nonzero icon, then the simple layout,
     * then by title and adapter. Example: title "Pick" with an adapter and no icon, custom or
     * simple layout gives u_; no title and no adapter gives u8.
     */
    private int getLayoutRes() {
        if (builder.layoutRes > 0) {
            return builder.layoutRes;
        } else if (builder.iconRes != 0) {
            return R.layout.u6;
        } else if (builder.useSimpleLayout) {
            return R.layout.u4;
        } else if (!TextUtils.isEmpty(builder.title)) {
            return builder.getAdapter() != null ? R.layout.u_ : R.layout.u7;
        } else {
            return builder.getAdapter() != null ? R.layout.u5 : R.layout.u8;
        }
    }

    private TextWatcher createTextWatcher() {
        return new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence source, int start, int before, int count) {
                // Runs on each change, including the setText calls that checkInputLength itself
                // makes.
                checkInputLength(source);
            }
        };
    }

    public View getView() {
        // The only handle on a custom layout's views besides findChildView.
        return rootView;
    }

    public TextView getMessageView() {
        // Null when the chosen layout has no message view or a custom layout skipped binding.
        return messageView;
    }

    @Override
    public synchronized void dismiss() {
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger.logException("YXDialog", e);
        }
    }

    public <T extends View> T findChildView(int id) {
        // T is inferred at the call site, so asking for the wrong view type fails there with a
        // ClassCastException.
        return this.rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        // Left and right clicks always dismiss; a confirm click may leave the dialog open.
        // Callbacks are read from builder now, so ones set on the Builder after build() still
        // fire.
        int viewId = v.getId();
        if (viewId != R.id.lsf) {
            if (viewId != R.id.lan) {
                if (viewId == R.id.v92) {
                    if (builder.buttonCallback != null) {
                        builder.buttonCallback.onButtonClick();
                    }
                    if (builder.buttonListener != null) {
                        builder.buttonListener.onRightClicked();
                    }
                    this.dismiss();
                }

            } else {
                // These fire before the input check, so they run even when empty input then blocks
                // submission and dismissal.
                if (builder.confirmCallback != null) {
                    builder.confirmCallback.onConfirm();
                }
                if (builder.buttonListener != null) {
                    builder.buttonListener.onConfirmClicked();
                }

                if (inputEdit != null && builder.inputCallback != null) {
                    String input = inputEdit.getText().toString();

                    // 检查是否允许空格
                    if (builder.allowSpaces) {
                        builder.inputCallback.onInputSubmitted(input);
                    } else {
                        // 如果不允许空格：内容为空时提示，否则去除前后空格
                        if (!EmptyCheckUtil.isNotEmptyText(input)) {
                            DialogHelper.showErrorMessage(builder.warningText);
                            return;
                        }

                        // Leading and trailing spaces are removed, e.g. "  ab " is submitted as
                        // "ab".
                        builder.inputCallback.onInputSubmitted(input.trim());
                    }

                }

                // With autoDismiss false the caller must dismiss the dialog itself after
                // confirming.
                if (builder.autoDismiss) {
                    this.dismiss();
                }

            }
        } else {
            // buttonCallback fires for both left and right, so it cannot tell them apart;
            // buttonListener has one method per button.
            if (builder.buttonCallback != null) {
                builder.buttonCallback.onButtonClick();
            }
            if (builder.buttonListener != null) {
                builder.buttonListener.onLeftClicked();
            }
            this.dismiss();
        }

    }

    @Override
    public synchronized void show() {
        try {
            // Exceptions from super.show are logged and swallowed, so a dialog returned by
            // showDialog may not be on screen.
            super.show();
        } catch (Exception e) {
            Logger.logException("YXDialog", e);
        }
    }

    /**
     * Holds every setting, with defaults from the constructor and field initialisers: cancellable,
     * spaces allowed, dismiss on confirm, one list column, centred window and message. Setters
     * return this for chaining; each build() creates a new dialog that shares this Builder, so
     * later callback changes reach all of them.
     */
    public static class Builder {
        // 设置标题（可选参数）
        private CharSequence title;
        // 设置消息内容
        private CharSequence message;
        // 设置输入框的hint
        private CharSequence hint;
        // 设置左侧按钮文字
        private CharSequence leftButtonText;
        // 设置右侧按钮文字
        private CharSequence rightButtonText;
        // 设置确认按钮文字
        private CharSequence confirmButtonText;
        // 输入内容回调
        private InputListener inputCallback;
        // 输入框额外的文字
        private CharSequence extraText;
        // 确认按钮回调
        private ConfirmCallback confirmCallback;
        // 警告文案
        private String warningText;
        /**
         * Fired by the left and the right button alike.
         */
        private ButtonCallback buttonCallback;
        private ButtonListener buttonListener;
        // 设置自定义布局资源ID（可以用来设置自定义的dialog样式）
        private int layoutRes;
        // 设置是否可以点击外部关闭
        private boolean cancelable = true;
        // 是否允许空格
        private boolean allowSpaces = true;
        // 设置输入长度
        private int maxLength;

        // 点击确认按钮后是否关闭
        private boolean autoDismiss = true;
        // 设置适配器（可以设置自定义的适配器）
        private RecyclerView.Adapter adapter;
        // 设置展示在recyclerview中列表的列数（可以设置列表的列数）
        private int spanCount = 1;
        // 设置是否使用简洁的布局样式（可以设置dialog的样式）
        private boolean useSimpleLayout;
        /**
         * Prefilled input text, run through checkInputLength when the dialog is built.
         */
        private CharSequence inputText;
        private int messageGravity;
        /**
         * Any nonzero value switches getLayoutRes to the icon layout u6.
         */
        private int iconRes;
        // 设置隐藏尾布局
        private boolean hideFooter;
        /**
         * Applied as the window gravity, together with verticalMargin, in applyWindowParams.
         */
        private int gravity = Gravity.CENTER;
        private float verticalMargin;
        private Activity activity;

        /**
         * Default left and confirm texts come from string resources, so a footer with both buttons
         * appears unless the left text is cleared.
         */
        public Builder(Activity activity) {
            this.activity = activity;
            // 设置左侧按钮文字
            leftButtonText = this.activity.getText(R.string.wx);
            // 设置确认按钮文字
            confirmButtonText = this.activity.getText(R.string.pdu);
            messageGravity = Gravity.CENTER;
        }

        /**
         * 设置标题（可选参数）
         *
         * @param title 标题
         * @return Builder
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public float getVerticalMargin() {
            return verticalMargin;
        }

        /**
         * 设置是否在点击确认按钮后自动关闭对话框
         *
         * @param autoDismiss true自动关闭，false不关闭
         * @return Builder
         */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setVerticalMargin(float verticalMargin) {
            this.verticalMargin = verticalMargin;
            return this;
        }

        public Builder setHint(CharSequence hint) {
            this.hint = hint;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setInputCallback(InputListener inputCallback) {
            this.inputCallback = inputCallback;
            return this;
        }

        public Builder setConfirmCallback(ConfirmCallback confirmCallback) {
            this.confirmCallback = confirmCallback;
            return this;
        }

        /**
         * 设置自定义布局资源ID（可以用来设置自定义的dialog样式）
         *
         * @param layoutId 布局资源ID
         * @return Builder
         */
        public Builder setLayoutRes(int layoutId) {
            // Any positive id overrides every other layout choice and skips all view binding in
            // initViews.
            this.layoutRes = layoutId;
            return this;
        }

        public int getSpanCount() {
            return spanCount;
        }

        /**
         * 设置左侧按钮文字
         *
         * @param leftButtonText content
         * @return Builder
         */
        public Builder setLeftButtonText(CharSequence leftButtonText) {
            // A null or empty text switches the footer to the confirm-only layout.
            this.leftButtonText = leftButtonText;
            return this;
        }

        public Builder setInputText(CharSequence inputText) {
            this.inputText = inputText;
            return this;
        }

        public CommonDialog build() {
            // Each call creates a fresh dialog reading the current fields; the Builder is not
            // copied.
            return new CommonDialog(this);
        }

        public Builder setMaxLength(int maxLength) {
            // Limit in the width units of StringWidthUtils.measureWidth, shown as the right-hand
            // number of the counter.
            this.maxLength = maxLength;
            return this;
        }

        public Builder setExtraText(CharSequence extraText) {
            this.extraText = extraText;
            return this;
        }

        public Builder setHideFooter(boolean hide) {
            // True hides the layout's footer container instead of appending a button footer.
            this.hideFooter = hide;
            return this;
        }

        public int getGravity() {
            return gravity;
        }

        public Builder setMessageGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return this;
        }

        /**
         * 设置是否可以点击外部关闭
         */
        public Builder setCancelable2(boolean cancelable) {
            // Covers both the back key and taps outside the dialog.
            this.cancelable = cancelable;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setAllowSpaces(boolean allowSpaces) {
            // When false, leading spaces are stripped while typing, empty input is rejected on
            // confirm, and submitted text is trimmed.
            this.allowSpaces = allowSpaces;
            return this;
        }

        public Builder setWarningText(String warningText) {
            this.warningText = warningText;
            return this;
        }

        /**
         * 设置展示在recyclerview中列表的列数（可以设置列表的列数）
         *
         * @param spanCount 列数
         * @return Builder
         */
        public Builder setSpanCount(int spanCount) {
            // Zero is mapped to one column so the layout manager always gets a positive count;
            // other values pass through unchanged.
            if (spanCount == 0) {
                this.spanCount = 1;
            } else {
                this.spanCount = spanCount;
            }
            return this;
        }

        public Builder setButtonCallback(ButtonCallback buttonCallback) {
            this.buttonCallback = buttonCallback;
            return this;
        }

        /**
         * 设置确认按钮文字
         *
         * @param confirmButtonText content
         * @return Builder
         */
        public Builder setConfirmButtonText(CharSequence confirmButtonText) {
            this.confirmButtonText = confirmButtonText;
            return this;
        }

        /** The confirm button's text, under the names callers also give it. */
        public Builder setConfirmText(CharSequence confirmText) {
            return setConfirmButtonText(confirmText);
        }

        public Builder setPositiveText(CharSequence positiveText) {
            return setConfirmButtonText(positiveText);
        }

        /** The left (cancel) button's text; an empty text leaves the confirm button alone. */
        public Builder setNegativeText(CharSequence negativeText) {
            return setLeftButtonText(negativeText);
        }

        public RecyclerView.Adapter getAdapter() {
            return adapter;
        }

        public CommonDialog showDialog() {
            // Because show() swallows failures, the returned dialog may not be visible.
            CommonDialog dialog = this.build();
            dialog.show();
            return dialog;
        }

        /**
         * 设置是否使用简洁的布局样式（可以设置dialog的样式）
         *
         * @param useSimpleLayout 是否使用简洁的布局样式
         * @return Builder
         */
        public Builder setUseSimpleLayout(boolean useSimpleLayout) {
            this.useSimpleLayout = useSimpleLayout;
            return this;
        }

        /**
         * 设置适配器（可以设置自定义的适配器）
         *
         * @param adapter 适配器
         * @return Builder
         */
        public Builder setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        /**
         * 设置消息内容
         *
         * @param message content
         * @return Builder
         */
        public Builder setMessage(CharSequence message) {
            // Null becomes an empty string, which still hides the message view.
            this.message = message == null ? "" : message;
            return this;
        }
    }

    /**
     * Per-button notifications, fired alongside the other callbacks; left and right are followed
     * by a dismiss.
     */
    public interface ButtonListener {
        void onConfirmClicked();

        void onRightClicked();

        void onLeftClicked();
    }

    public interface InputListener {
        /**
         * Receives the raw text when spaces are allowed, otherwise the trimmed non-empty text.
         */
        void onInputSubmitted(String input);
    }

    public interface ButtonCallback {
        void onButtonClick();
    }

    public interface ConfirmCallback {
        /**
         * Fired on every confirm click, before any input validation.
         */
        void onConfirm();
    }

    public interface DismissCallback {
        /**
         * Called at the start of dismiss, before the window is removed.
         */
        void onDismissed();
    }
}
