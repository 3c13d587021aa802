/*
 * Builds, shows and wires up the app's dialogs, toasts and loading windows on top of the
 * CommonDialog and MaterialDialog builders. Most public show methods are thin wrappers that fill
 * in default titles, labels or flags and end in one of a few builders. buildDialog handles title,
 * message and button dialogs; buildWithOptions and buildFullDialog handle input dialogs;
 * showTimeIntervalPicker and showList handle bottom pickers; showToastOrPost and showToastInternal
 * handle toasts. Builders that check the activity return null when it is null or finishing, so
 * callers must handle null. The fund-account picker chains showFundAccountDialog, bindFundAccount,
 * switchAccount and handleSwitchResult to switch trade accounts over the network and report a
 * Boolean back.
 */
package dialogs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.arch.core.util.Function;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cni.sec.hk.R;
import com.fentalor.stock.bean.IntStringBean;
import com.fentalor.stock.bean.KeyValueBean;
import com.fentalor.stock.module.user.OnlineServiceActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.module.web.OpenAccountActivity;
import com.fentalor.stock.utils.AppConfigHolder;
import com.fentalor.stock.utils.ImageLoader;
import com.fentalor.stock.utils.PasswordEncoder;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.views.itemdivider.CommonItemDivider;
import com.fentalor.stock.views.itemdivider.HorizontalDividerItemDecoration;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import feature.FeatureKey;
import app.net.StockBaseObserver;
import trade.order.dialog.OrderDialogs;
import toast.GetServiceRequest;
import app.util.AppUtils;
import app.util.UiUtil;
import viewholder.ViewOps;
import app.quote.dialog.CommonDialog;
import app.dialog.LoadingWindow;
import com.jakewharton.rxbinding4.view.RxView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Holds no state: every member is static. The two nested listener interfaces are the callback
 * types that most of these dialogs accept.
 */
public final class DialogHelper {

    /**
     * The retry, network and alert variants all go through showMessageDialog. Only the pair of
     * title and tip string resources differs between them.
     */
    public static void showRetryDialog(Activity c, ConfirmListener r) {
        showMessageDialog(c, ResourceUtils.getString(R.string.vr8), ResourceUtils.getString(R.string.l4j), r);
    }

    public static void showNetworkDialog(Activity c, ConfirmListener r) {
        showMessageDialog(c, ResourceUtils.getString(R.string.vr7), ResourceUtils.getString(R.string.l4e), r);
    }

    public static void showAlertDialog(Activity c, ConfirmListener r) {
        showMessageDialog(c, ResourceUtils.getString(R.string.vr6), ResourceUtils.getString(R.string.l4u), r);
    }

    /**
     * The dialog comes from a fixed layout, and its title, tip, close and confirm views are looked
     * up by id. The layout must contain all four, or a lookup returns null and the next call on it
     * throws. There is no finishing-activity guard here, unlike buildDialog.
     */
    public static void showMessageDialog(Activity c, String t, String tip, ConfirmListener l) {
        CommonDialog d = CommonDialog.createBuilder(c).setLayoutRes(R.layout.uo).build();
        TextView t1 = d.findViewById(R.id.vuf);
        TextView t2 = d.findViewById(R.id.v81);
        View iv = d.findViewById(R.id.lsf);
        View btn = d.findViewById(R.id.lan);
        t1.setText(t);
        t2.setText(tip);
        // Close only dismisses and never calls l. Confirm dismisses first and then calls l, which
        // must be non-null because it is invoked without a check.
        iv.setOnClickListener(v -> d.dismiss());
        btn.setOnClickListener(v -> {
            d.dismiss();
            l.onConfirm();
        });
        d.show();
    }

    /**
     * Shows a two-button dialog with a fixed title, message and labels. The left button gets a
     * label but a null cancel listener, so its attached callback runs no caller code.
     */
    public static void showConfirm(Activity ctx, ConfirmListener confirm) {
        showDialog(ctx, ResourceUtils.getString(R.string.vp2), ResourceUtils.getString(R.string.lxh), ResourceUtils.getString(R.string.py0), confirm, ResourceUtils.getString(R.string.wx), null, true);
    }

    /**
     * Returns null and shows nothing when activity is null or finishing. The dialog is a
     * full-width list anchored to the bottom, with a centred title strip padded 8 dp top and
     * bottom at 14 sp. A non-null dividerSize goes to CommonItemDivider as given; a null one gives
     * a 1 dp divider.
     */
    public static MaterialDialog showSingleChoiceDialog(Activity activity, CharSequence title, CharSequence[] items, int[] dividerSize, MaterialDialog.ListCallback onItemClickListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        MaterialDialog d = newDefaultBuilder(activity).title(title).titleGravity(GravityEnum.CENTER).items(items).itemsGravity(GravityEnum.CENTER).itemsCallback(onItemClickListener).backgroundColorRes(R.color.bd).build();
        d.getTitleView().setPadding(0, UiUtil.dp2px(8), 0, UiUtil.dp2px(8));
        d.getTitleView().setTextColor(activity.getResources().getColor(R.color.bl));
        d.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        d.getTitleView().setBackgroundColor(activity.getResources().getColor(R.color.b6));
        d.getRecyclerView().addItemDecoration(dividerSize != null ? new CommonItemDivider(activity, RecyclerView.VERTICAL, dividerSize, activity.getResources().getColor(R.color.b6)) : new CommonItemDivider(activity, RecyclerView.VERTICAL, UiUtil.dp2px(1), activity.getResources().getColor(R.color.b6)));
        d.getRecyclerView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams p = d.getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.windowAnimations = R.style.hh;
        d.getWindow().setGravity(Gravity.BOTTOM);
        d.show();
        return d;
    }

    /**
     * Uses the default builder, so it is light-themed and cancelable. Taps are reported through
     * the same single itemsCallback as the list dialogs. items is varargs, so callers may pass
     * strings directly.
     */
    public static MaterialDialog showMultiChoiceDialog(Activity activity, CharSequence title, MaterialDialog.ListCallback onItemClickListener, @NonNull CharSequence... items) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return newDefaultBuilder(activity).title(title).items(items).itemsCallback(onItemClickListener).show();
    }

    /**
     * Inflates layoutId as the MaterialDialog's custom view, and wrapInScrollView is passed to the
     * library unchanged. cancelable reaches the builder through newMaterialBuilder.
     */
    public static MaterialDialog showCustomViewDialog(Activity activity, @LayoutRes int layoutId, boolean wrapInScrollView, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return newMaterialBuilder(activity, cancelable).customView(layoutId, wrapInScrollView).show();
    }

    /**
     * confirmText labels the confirm button and cancelText the left button. hideButtons hides
     * the footer.
     */
    public static CommonDialog showCustomDialog(Activity act, CharSequence title, CharSequence content, CharSequence confirmText, ConfirmListener confirm, CharSequence cancelText, CancelListener cancel, int iconRes, boolean cancelable, int contentGravity, boolean hideButtons) {
        // Follows the same steps as buildDialog but also forwards hideButtons to setHideFooter.
        // The confirm lambda checks for null, so confirm may be null.
        if (act == null || act.isFinishing()) {
            return null;
        }
        CommonDialog.Builder b = CommonDialog.createBuilder(act).setTitle(title).setMessage(content).setConfirmButtonText(confirmText).setHideFooter(hideButtons).setConfirmCallback(() -> {
            if (confirm != null) {
                confirm.onConfirm();
            }
        }).setLeftButtonText(cancelText).setIconRes(iconRes).setCancelable2(cancelable).setMessageGravity(contentGravity);
        // The left button's callback is attached only when it has text. With an empty
        // cancelText, cancel is never called.
        if (!TextUtils.isEmpty(cancelText)) {
            b.setButtonCallback(() -> {
                if (cancel != null) {
                    cancel.onCancel();
                }
            });
        }
        return b.showDialog();
    }

    /**
     * Passes icon 0 and centred message gravity to buildDialog. canceledOnTouchOutside becomes the
     * cancelable flag given to setCancelable2.
     */
    public static CommonDialog showDialog(Activity ctx, CharSequence title, CharSequence content, CharSequence positiveText, ConfirmListener confirm, CharSequence negativeText, CancelListener cancel, boolean canceledOnTouchOutside) {
        return buildDialog(ctx, title, content, positiveText, confirm, negativeText, cancel, 0, canceledOnTouchOutside, Gravity.CENTER);
    }

    /**
     * Single-button form. The empty cancel label means buildDialog attaches no left-button
     * callback.
     */
    public static CommonDialog showDialogConfirm(Activity ctx, CharSequence title, CharSequence content, ConfirmListener confirm) {
        return showDialog(ctx, title, content, ResourceUtils.getString(R.string.hx), confirm, "", null, true);
    }

    /**
     * Same single-button form as showDialogConfirm, but the caller picks the message gravity, for
     * example Gravity.START for long text.
     */
    public static CommonDialog showTextDialog(Activity ctx, CharSequence title, CharSequence content, ConfirmListener confirm, int gravity) {
        return buildDialog(ctx, title, content, ResourceUtils.getString(R.string.hx), confirm, "", null, 0, true, gravity);
    }

    /**
     * Uses an empty title. The left button gets a label only when cancel is non-null, because
     * showConfirmWithCancel decides that.
     */
    public static CommonDialog showCancelableDialog(Activity ctx, CharSequence msg, ConfirmListener confirm, CancelListener cancel) {
        return showConfirmWithCancel(ctx, "", msg, confirm, cancel);
    }

    /**
     * Uses the fixed title string and a null confirm listener, so the button runs no caller code.
     */
    public static CommonDialog showInfoDialog(Activity ctx, CharSequence msg) {
        return showDialogConfirm(ctx, ResourceUtils.getString(R.string.vp2), msg, null);
    }

    /** The form callers use for {@link #showInfoDialog}. */
    public static CommonDialog showTip(Activity ctx, CharSequence msg) {
        return showInfoDialog(ctx, msg);
    }

    /**
     * Uses an empty title and the default confirm label.
     */
    public static CommonDialog showConfirmNoTitle(Activity ctx, CharSequence msg, ConfirmListener confirm) {
        return showDialogConfirm(ctx, "", msg, confirm);
    }

    /**
     * otherText takes the place of the default confirm label. The dialog has no cancel button
     * callback, because the cancel label is empty.
     */
    public static CommonDialog showConfirmWithAlt(Activity ctx, CharSequence title, CharSequence msg, ConfirmListener confirm, CharSequence otherText) {
        return showDialog(ctx, title, msg, otherText, confirm, "", null, true);
    }

    /**
     * The cancelable flag passed down is false, unlike most wrappers here, which pass true.
     */
    public static CommonDialog showConfirmWithButton(Activity ctx, CharSequence msg, ConfirmListener confirm, String confirmText) {
        return showDialog(ctx, "", msg, confirmText, confirm, "", null, false);
    }

    /** The form most callers use for {@link #showConfirmWithButton}. */
    public static CommonDialog showTitledDialog(Activity ctx, CharSequence msg, ConfirmListener confirm, String confirmText) {
        return showConfirmWithButton(ctx, msg, confirm, confirmText);
    }

    /**
     * Empty title and centred message. cancel is attached only if cancelText is non-empty, as
     * decided in buildDialog.
     */
    public static CommonDialog showDialogWithButtons(Activity ctx, CharSequence msg, CharSequence confirmText, ConfirmListener confirm, CharSequence cancelText, CancelListener cancel) {
        return buildDialog(ctx, "", msg, confirmText, confirm, cancelText, cancel, 0, true, Gravity.CENTER);
    }

    /** The form most callers use for {@link #showDialogWithButtons}. */
    public static CommonDialog showWithHint(Activity ctx, CharSequence msg, CharSequence confirmText, ConfirmListener confirm, CharSequence cancelText, CancelListener cancel) {
        return showDialogWithButtons(ctx, msg, confirmText, confirm, cancelText, cancel);
    }

    /**
     * When cancel is null the cancel label is null too, so buildDialog attaches no left callback.
     * For example, showCancelableDialog with a null cancel gives a dialog with only a confirm
     * callback.
     */
    public static CommonDialog showConfirmWithCancel(Activity ctx, CharSequence title, CharSequence msg, ConfirmListener confirm, CancelListener cancel) {
        return showDialog(ctx, title, msg, ResourceUtils.getString(R.string.hx), confirm, cancel != null ? ResourceUtils.getString(R.string.wx) : null, cancel, true);
    }

    /**
     * ctx must be non-null, because ctx.getString runs before the null check inside buildDialog.
     */
    public static CommonDialog showStringDialog(Activity ctx, @StringRes int msgRes, ConfirmListener confirm) {
        return showDialogConfirm(ctx, "", ctx.getString(msgRes), confirm);
    }

    /**
     * Offers 5, 10, 20, 30 and 60 minutes, stored in milliseconds. For example, 300000 / 60000
     * shows as 5. time picks the highlighted row only when it equals one of these values exactly.
     */
    public static void showDefaultIntervalPicker(Activity ctx, int time, Function<Integer, Unit> callback) {
        List<Integer> values = new ArrayList<>();
        values.add(300000);
        values.add(600000);
        values.add(1200000);
        values.add(1800000);
        values.add(3600000);
        showTimeIntervalPicker(ctx, time, values, callback);
    }

    /**
     * Input dialog that starts with defAnswer and has no warning text. It delegates to
     * showDialogWithArgs, which allows spaces and uses no custom confirm label.
     */
    public static CommonDialog showOptionsDialog(Activity activity, String title, String defAnswer, String hint, int maxLength, CommonDialog.InputListener listener, ConfirmListener confirmListener, CancelListener cancelListener) {
        return showDialogWithArgs(activity, title, defAnswer, hint, null, maxLength, listener, confirmListener, cancelListener);
    }

    /**
     * Input dialog that starts with no text, because value is null, and has a caller-chosen
     * confirm label.
     */
    public static CommonDialog showWithOptions(Activity activity, String title, String hint, int maxLength, CommonDialog.InputListener listener, ConfirmListener confirmListener, String confirmText, CancelListener cancelListener) {
        return buildWithOptions(activity, title, null, hint, maxLength, listener, confirmListener, confirmText, cancelListener);
    }

    /**
     * Passes allSpace true and a null btnMsg to buildFullDialog. Its activity check matches the
     * one there.
     */
    public static CommonDialog showDialogWithArgs(Activity activity, String title, String value, String hint, String warning, int maxLength, CommonDialog.InputListener listener, ConfirmListener confirmListener, CancelListener cancelListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return buildFullDialog(activity, title, value, hint, warning, maxLength, listener, confirmListener, cancelListener, true, null);
    }

    /**
     * Has no activity check, and callback and cancel are both invoked without null checks, so all
     * three must be non-null.
     */
    public static void showTradeConfirm(Activity context, String msgTxt, String tradeDirection, Function0<Unit> callback, Function0<Unit> cancel) {
        CommonDialog d = CommonDialog.createBuilder(context).setLayoutRes(R.layout.t5).build();
        // Neither back nor an outside touch closes this dialog. One of the two buttons must end
        // it: close runs cancel, and confirm runs callback.
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        TextView msg = d.findViewById(R.id.vpu);
        View des = d.findViewById(R.id.pva);
        View ckb = d.findViewById(R.id.p95);
        View iconClose = d.findViewById(R.id.lsf);
        TextView confirmBtn = d.findViewById(R.id.lan);
        // "B" gets its own background and label, and "S" and "Y" share the other style. Any other
        // value, including null, keeps the layout's defaults.
        if ("B".equalsIgnoreCase(tradeDirection)) {
            confirmBtn.setBackground(ResourceUtils.getDrawable(R.drawable.p6_));
            confirmBtn.setText(R.string.hj);
        }
        if ("S".equalsIgnoreCase(tradeDirection) || "Y".equalsIgnoreCase(tradeDirection)) {
            confirmBtn.setBackground(ResourceUtils.getDrawable(R.drawable.p7t));
            confirmBtn.setText(R.string.cb);
        }
        msg.setText(ResourceUtils.getFormattedString(R.string.lgz, msgTxt));
        // The check view's selected state is the inverse of the stored quick-order double-check
        // flag. Selected therefore means that double check is off.
        ckb.setSelected(!OrderDialogs.isQuickOrderDoubleCheck());
        // Tapping the description toggles the check view, not the description itself.
        des.setOnClickListener(v -> ckb.setSelected(!ckb.isSelected()));
        iconClose.setOnClickListener(v -> {
            d.dismiss();
            cancel.invoke();
        });
        // The preference is written only on confirm, after callback has run. Closing with the icon
        // leaves the stored flag unchanged whatever the check view shows.
        confirmBtn.setOnClickListener(v -> {
            d.dismiss();
            callback.invoke();
            OrderDialogs.setQuickOrderDoubleCheck(!ckb.isSelected());
        });
        d.show();
    }

    /**
     * Shared MaterialDialog styling: light theme, fixed colour resources for the background,
     * title, content, both action buttons and dividers, and the caller's cancelable flag.
     */
    public static MaterialDialog.Builder newMaterialBuilder(Activity ctx, boolean cancelable) {
        return new MaterialDialog.Builder(ctx).theme(Theme.LIGHT).cancelable(cancelable).backgroundColorRes(R.color.b2).titleColorRes(R.color.b8).contentColorRes(R.color.b4).positiveColorRes(R.color.b_).negativeColorRes(R.color.b_).dividerColorRes(R.color.by);
    }

    /**
     * Returns null, showing nothing, when the activity is null or finishing. Callers must handle
     * null. confirmText labels the confirm button, cancelText the left one.
     */
    public static CommonDialog buildDialog(Activity act, CharSequence title, CharSequence content, CharSequence confirmText, final ConfirmListener confirm, CharSequence cancelText, CancelListener cancel, int iconRes, boolean cancelable, int contentGravity) {
        if (act == null || act.isFinishing()) {
            return null;
        }
        // confirm is wrapped so that a null listener is allowed. The builder's showDialog both
        // builds and shows the dialog, so the returned dialog is already visible.
        CommonDialog.Builder b = CommonDialog.createBuilder(act).setTitle(title).setMessage(content).setConfirmButtonText(confirmText).setConfirmCallback(() -> {
            if (confirm != null) {
                confirm.onConfirm();
            }
        }).setLeftButtonText(cancelText).setIconRes(iconRes).setCancelable2(cancelable).setMessageGravity(contentGravity);
        // With empty or null cancelText no left callback is attached, so cancel is never
        // invoked.
        if (!TextUtils.isEmpty(cancelText)) {
            b.setButtonCallback(() -> {
                if (cancel != null) {
                    cancel.onCancel();
                }
            });
        }
        return b.showDialog();
    }

    /**
     * sideMargin in pixels is turned into a fraction of screen height for setVerticalMargin. For
     * example, 200 px on a 2000 px tall screen gives 0.1. addFooter is handed to setHideFooter as
     * is.
     */
    public static CommonDialog buildAdapterDialog(Activity activity, String title, RecyclerView.Adapter adapter, int spanCount, int gravity, boolean addFooter, int sideMargin) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return CommonDialog.createBuilder(activity).setTitle(title).setAdapter(adapter).setSpanCount(spanCount).setGravity(gravity).setVerticalMargin((float) (sideMargin * 1.0 / UiUtil.getScreenHeight(activity))).setHideFooter(addFooter).showDialog();
    }

    /**
     * Same as buildAdapterDialog with no vertical margin.
     */
    public static CommonDialog showAdapterDialog(Activity activity, String title, RecyclerView.Adapter adapter, int spanCount, int gravity, boolean addFooter) {
        return buildAdapterDialog(activity, title, adapter, spanCount, gravity, addFooter, 0);
    }

    public static CommonDialog buildWithOptions(
            Activity activity,
            String title,
            String value,
            String hint,
            int maxLength,
            CommonDialog.InputListener listener,
            ConfirmListener confirmListener,
            String btnMsg,
            CancelListener cancelListener
    ) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // Input dialog in the simple layout. Both the confirm and cancel callbacks are attached
        // unconditionally, each checking its own listener for null. This differs from buildDialog,
        // where the left callback depends on the label text. showWithOptions passes a null value
        // here.
        return CommonDialog.createBuilder(activity)
                .setTitle(title)
                .setHint(hint)
                .setInputText(value)
                .setUseSimpleLayout(true)
                .setMaxLength(maxLength)
                .setConfirmCallback(() -> {
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                })
                .setConfirmButtonText(btnMsg)
                .setButtonCallback(() -> {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                })
                .setInputCallback(listener)
                .showDialog();
    }

    public static CommonDialog buildFullDialog(
            Activity activity,
            String title,
            String value,
            String hint,
            String warning,
            int maxLength,
            CommonDialog.InputListener listener,
            ConfirmListener confirmListener,
            CancelListener cancelListener,
            boolean allSpace,
            String btnMsg
    ) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // Follows buildWithOptions but adds warning as extra text, an allow-spaces flag and btnMsg
        // as warning text. No custom confirm label is set.
        return CommonDialog.createBuilder(activity)
                .setTitle(title)
                .setHint(hint)
                .setExtraText(warning)
                .setInputText(value)
                .setUseSimpleLayout(true)
                .setMaxLength(maxLength)
                .setAllowSpaces(allSpace)
                .setWarningText(btnMsg)
                .setConfirmCallback(() -> {
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                })
                .setButtonCallback(() -> {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                })
                .setInputCallback(listener)
                .showDialog();
    }

    /**
     * Single-choice list with the default 1 dp divider, because dividerSize is null.
     */
    public static MaterialDialog showListDialog(Activity activity, CharSequence title, CharSequence[] items, MaterialDialog.ListCallback onItemClickListener) {
        return showSingleChoiceDialog(activity, title, items, null, onItemClickListener);
    }

    /**
     * Has no activity check, so ac must be a live activity. Each row shows its text and reports a
     * tap through onSelection, whose dialog argument is always null here, so listeners must not
     * use it.
     */
    public static CommonDialog showList(Activity ac, List<CharSequence> items, MaterialDialog.ListCallback itemClickListener, boolean showTitle, CharSequence titleText) {
        CommonDialog d = CommonDialog.createBuilder(ac).setLayoutRes(R.layout.y6).build();
        // The animation style and bottom gravity are applied before show, so the sheet opens from
        // the bottom edge.
        d.getWindow().getAttributes().windowAnimations = R.style.hh;
        d.getWindow().setGravity(Gravity.BOTTOM);
        // The title and the divider below it are shown only when showTitle is true. Otherwise they
        // keep the visibility set in the layout.
        if (showTitle) {
            TextView title = (TextView) d.findChildView(R.id.lxu);
            title.setText(titleText);
            title.setVisibility(View.VISIBLE);
            d.findChildView(R.id.n0).setVisibility(View.VISIBLE);
        }
        RecyclerView recyclerView = (RecyclerView) d.findChildView(R.id.l7_);
        recyclerView.setLayoutManager(new LinearLayoutManager(ac));
        // The last row's divider is made invisible rather than gone, so its space stays. The check
        // compares with items.size().
        SlimAdapter.create().register(R.layout.um, new SlimInjector<String>() {
            @Override
            public void onInject(String data, ViewOps<? extends ViewOps> holder) {
                holder.setText3(R.id.lwt, data);
                if (holder.getAdapterPosition() == items.size() - 1) {
                    holder.setInvisible(R.id.n0);
                } else {
                    holder.setVisible(R.id.n0);
                }
                // The position is read when the row is tapped, not when it is bound, so it
                // reflects the row's current place in the adapter. The dialog is dismissed after
                // the listener runs, even when the listener is null.
                holder.setOnClickListener2(R.id.p84, (View v) -> {
                    if (itemClickListener != null) {
                        itemClickListener.onSelection(null, null, holder.getAdapterPosition(), data);
                    }
                    d.dismiss();
                });
            }
        }).attachTo(recyclerView).updateData(items);
        d.show();
        return d;
    }

    /** The form callers use for {@link #showList}. */
    public static CommonDialog showPickerList(Activity ac, List<CharSequence> items, MaterialDialog.ListCallback itemClickListener, boolean showTitle, CharSequence titleText) {
        return showList(ac, items, itemClickListener, showTitle, titleText);
    }

    /**
     * Has no activity check. Each row with a positive value shows whole minutes by integer
     * division, so 90000 shows as 1. Zero and negative values show a separate label instead. The
     * row whose value equals time is coloured as selected.
     */
    public static void showTimeIntervalPicker(Activity ctx, int time, List<Integer> values, Function<Integer, Unit> callback) {
        CommonDialog d = CommonDialog.createBuilder(ctx).setLayoutRes(R.layout.uh).build();
        d.getWindow().getAttributes().windowAnimations = R.style.hh;
        d.getWindow().setGravity(Gravity.BOTTOM);
        View iv = d.findViewById(R.id.lsf);
        RecyclerView rv = d.findViewById(R.id.l_l);
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        // Sorts in place, so the caller's list is reordered ascending as well as the displayed
        // rows.
        Collections.sort(values);
        SlimAdapter.create().registerType(R.layout.m4, Integer.class, (data, holder) -> {
            // data is an Integer and time is an int, so == unboxes data and compares values, not
            // references.
            boolean selected = data == time;
            // Values are milliseconds, shown in minutes
            holder.setText3(R.id.tv_time, data > 0 ? String.format("%s %s", data / 60000, ResourceUtils.getString(R.string.psx)) : ResourceUtils.getString(R.string.p6e));
            holder.setTextColor3(R.id.tv_time, ResourceUtils.getColor(selected ? R.color.v4 : R.color.f_));
            // Tapping a row passes its millisecond value to callback and then dismisses. The close
            // icon only dismisses and never calls callback.
            holder.setOnClickListener2(R.id.tv_time, v -> {
                callback.apply(data);
                d.dismiss();
            });
        }).attachTo(rv).updateData(values);
        iv.setOnClickListener(v -> d.dismiss());
        d.show();
    }

    /**
     * Same choices as showDefaultIntervalPicker plus 0. Because of the data > 0 check, 0 is shown
     * with its own label rather than as 0 minutes.
     */
    public static void showIntervalPickerWithZero(Activity ctx, int time, Function<Integer, Unit> callback) {
        List<Integer> values = new ArrayList<>();
        values.add(0);
        values.add(300000);
        values.add(600000);
        values.add(1200000);
        values.add(1800000);
        values.add(3600000);
        showTimeIntervalPicker(ctx, time, values, callback);
    }

    /**
     * options needs at least two entries: [0] is the price, [1] the last close. A shorter array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static CommonDialog showPrice(Activity ac, final CharSequence[] options, CharSequence selectedText, boolean showIcons, int gravity, int verticalMargin, MaterialDialog.ListCallback itemClickListener) {
        // Has no activity check. verticalMargin is in pixels and becomes a fraction of screen
        // height: 100 px on a 2000 px screen gives 0.05.
        CommonDialog d = CommonDialog.createBuilder(ac)
                .setLayoutRes(R.layout.p8b)
                .setGravity(gravity)
                .setVerticalMargin(verticalMargin * 1.0f / UiUtil.getScreenHeight(ac))
                .setCancelable2(true)
                .build();
        TextView price = d.findViewById(R.id.p74);
        TextView lastClose = d.findViewById(R.id.p76);
        price.setText(options[0]);
        lastClose.setText(options[1]);
        int priceImgId;
        int lastCloseImgId;
        // The entry whose text equals selectedText gets the primary colour and the selected icon.
        // The other gets the muted colour and icon.
        if (price.getText().equals(selectedText)) {
            price.setTextColor(ResourceUtils.getColor(com.yx.basic.R.color.textColorPrimary));
            priceImgId = R.drawable.pgc;
        } else {
            price.setTextColor(ResourceUtils.getColor(R.color.f7));
            priceImgId = R.drawable.pge;
        }
        if (lastClose.getText().equals(selectedText)) {
            lastClose.setTextColor(ResourceUtils.getColor(com.yx.basic.R.color.textColorPrimary));
            lastCloseImgId = R.drawable.po8;
        } else {
            lastClose.setTextColor(ResourceUtils.getColor(R.color.f7));
            lastCloseImgId = R.drawable.po9;
        }
        // setCompoundDrawables draws each drawable with the bounds already set on it, so each
        // drawable gets explicit 16 by 20 dp bounds first. Without icons both sides are cleared,
        // so no stale drawables from the layout remain.
        if (showIcons) {
            Drawable leftDrawable = ac.getDrawable(priceImgId);
            Drawable rightDrawable = ac.getDrawable(lastCloseImgId);
            int width = UiUtil.dp2px(16);
            int height = UiUtil.dp2px(20);
            if (null != leftDrawable) {
                leftDrawable.setBounds(0, 0, width, height);
            }
            if (null != rightDrawable) {
                rightDrawable.setBounds(0, 0, width, height);
            }
            price.setCompoundDrawables(leftDrawable, null, null, null);
            lastClose.setCompoundDrawables(rightDrawable, null, null, null);
        } else {
            price.setCompoundDrawables(null, null, null, null);
            lastClose.setCompoundDrawables(null, null, null, null);
        }
        // The price row reports index 2 and the last-close row reports index 1, each with the
        // tapped TextView and its text. The dialog argument is null. Either tap dismisses, even
        // without a listener.
        d.findViewById(R.id.p73).setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onSelection(null, price, 2, price.getText());
            }
            d.dismiss();
        });
        d.findViewById(R.id.p75).setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onSelection(null, lastClose, 1, lastClose.getText());
            }
            d.dismiss();
        });
        d.show();
        return d;
    }

    /**
     * Returns null for a null or finishing activity. This is a cancelable, full-width list
     * anchored to the bottom. Each row shows the key as its title and shows the value only when it
     * is non-empty.
     */
    public static CommonDialog showSelectionList(Activity activity, List<KeyValueBean> values, String title, MaterialDialog.ListCallback onItemClickListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        CommonDialog dlg = CommonDialog.createBuilder(activity).setLayoutRes(R.layout.yp).setCancelable2(true).build();
        WindowManager.LayoutParams p = dlg.getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.windowAnimations = R.style.hh;
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        BaseApplication.getInstance().getResources();
        RecyclerView recyclerView = (RecyclerView) dlg.findChildView(R.id.l7_);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        SlimAdapter.create().register(R.layout.y5, new SlimInjector<KeyValueBean>() {
            @Override
            public void onInject(KeyValueBean data, ViewOps<? extends ViewOps> holder) {
                // The last row's divider is GONE here, which removes its space, whereas showList
                // keeps that space by using invisible.
                if (holder.getAdapterPosition() == values.size() - 1) {
                    holder.setGone(R.id.n0);
                } else {
                    holder.setVisible(R.id.n0);
                }
                holder.setText3(R.id.lwt, data.getKey());
                TextView tv = (TextView) holder.findView(R.id.p38);
                if (!TextUtils.isEmpty(data.getValue())) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(data.getValue());
                } else {
                    tv.setVisibility(View.GONE);
                }
                // onSelection receives the entry's value, not its key, so an entry with an empty
                // value reports empty text.
                holder.getItemView().setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onSelection(null, holder.getItemView(), holder.getAdapterPosition(), data.getValue());
                    }
                    dlg.dismiss();
                });
            }
        }).attachTo(recyclerView).updateData(values);
        dlg.show();
        return dlg;
    }

    /**
     * Passes false where createLoadingDialog passes its cancelable flag. A non-null config is
     * bound to act before it is applied to the window.
     */
    public static LoadingWindow showBottomSheetWithTitle(Activity act, CharSequence title, LoadingWindow.LoadingConfig loadingConfig) {
        LoadingWindow dlg = LoadingWindow.showLoading(act, title, false);
        if (loadingConfig != null) {
            loadingConfig.setActivity(act);
            dlg.setConfig(loadingConfig);
        }
        return dlg;
    }

    public static void showLoadingDialog(Activity activity) {
        // Cancelable loading window with the default configuration; the returned window is
        // discarded.
        showLoadingWithConfig(activity, new LoadingWindow.DefaultConfig(), true);
    }

    /**
     * dialog may be null, which is checked here. In that case the config is not applied and null
     * is returned.
     */
    public static LoadingWindow showLoadingWithConfig(Activity activity, LoadingWindow.LoadingConfig config, boolean cancelable) {
        LoadingWindow dialog = createLoadingDialog(activity, cancelable);
        if (config != null && dialog != null) {
            config.setActivity(activity);
            dialog.setConfig(config);
        }
        return dialog;
    }

    /**
     * Uses a fixed loading text from the activity's resources, so activity must be non-null.
     */
    public static LoadingWindow createLoadingDialog(Activity activity, boolean cancelable) {
        return LoadingWindow.showLoading(activity, activity.getString(R.string.vk8), cancelable);
    }

    /** The form callers use for {@link #createLoadingDialog}. */
    public static LoadingWindow createBottomSheet(Activity activity, boolean cancelable) {
        return createLoadingDialog(activity, cancelable);
    }

    /**
     * Takes no window argument; it closes through LoadingWindow's static dismiss.
     */
    public static void dismissLoading() {
        LoadingWindow.dismissLoading();
    }

    /**
     * Short toast. The text is resolved from the application instance, so no activity is needed.
     */
    public static void showStringToast(@StringRes int msg) {
        showToast(BaseApplication.getInstance().getString(msg));
    }

    /**
     * Goes through showErrorMessage to showToastInternal, which drops empty strings.
     */
    public static void showStringMessage(@StringRes int msg) {
        showErrorMessage(BaseApplication.getInstance().getString(msg));
    }

    /**
     * Short toast. It reaches showToastOrPost with false for both flags.
     */
    public static void showToast(String msg) {
        showToastWithFlag(msg, false);
    }

    /** The form the toast callers use for {@link #showToast}. */
    public static void show(String msg) {
        showToast(msg);
    }

    /** The form the toast callers use for {@link #showStringToast}. */
    public static void show(@StringRes int msg) {
        showStringToast(msg);
    }

    /**
     * Long toast: isLong is true.
     */
    public static void showLongToast(String msg) {
        showToastWithFlag(msg, true);
    }

    /**
     * isLong is passed on as showToastOrPost's callOnTop argument, with emphasize false.
     */
    public static void showToastWithFlag(String msg, boolean isLong) {
        showToastOrPost(msg, isLong, false);
    }

    public static void showErrorMessage(String msg) {
        showMessage(msg, false);
    }

    /**
     * isLong becomes showToastInternal's callOnTop. That path drops empty messages.
     */
    public static void showMessage(final String msg, boolean isLong) {
        showToastInternal(msg, isLong, false);
    }

    /**
     * The toast is shown at once on the main thread. From any other thread it is posted to the
     * shared handler. Empty or null messages are not filtered here, unlike showToastInternal.
     */
    public static void showToastOrPost(String message, boolean callOnTop, boolean emphasize) {
        if (AppUtils.isMainThread()) {
            GetServiceRequest.show(BaseApplication.getInstance(), message, callOnTop, emphasize, 0, 0);
        } else {
            SingleManager.getHandlerTools().post(() -> GetServiceRequest.show(BaseApplication.getInstance(), message, callOnTop, emphasize, 0, 0));
        }
    }

    /**
     * Returns quietly on a null act. Otherwise it shows the info dialog, which still shows nothing
     * for a finishing activity.
     */
    public static void showMessageRes(Activity act, @StringRes int msg) {
        if (act == null) {
            return;
        }
        showInfoDialog(act, act.getString(msg));
    }

    /**
     * Same as showMessageRes but takes text directly.
     */
    public static void showMessage(Activity act, String msg) {
        if (act == null) {
            return;
        }
        showInfoDialog(act, msg);
    }

    /**
     * Unlike showStringToast, passes true for the long flag.
     */
    public static void showToastRes(@StringRes int msg) {
        showToastWithFlag(ResourceUtils.getString(msg), true);
    }

    /**
     * Returns early for null or empty text. Otherwise it follows showToastOrPost's thread
     * handling, but passes 1 rather than 0 as the fifth argument.
     */
    public static void showToastInternal(final String msg, boolean callOnTop, boolean emphasize) {
        if (msg == null || msg.isEmpty()) {
            return;
        }
        if (AppUtils.isMainThread()) {
            GetServiceRequest.show(BaseApplication.getInstance(), msg, callOnTop, emphasize, 1, 0);
        } else {
            SingleManager.getHandlerTools().post(() -> GetServiceRequest.show(BaseApplication.getInstance(), msg, callOnTop, emphasize, 1, 0));
        }
    }

    /**
     * Left-button callback. buildDialog and showCustomDialog attach it only when the left label is
     * non-empty.
     */
    public interface CancelListener {
        void onCancel();
    }

    /**
     * Confirm-button callback. Most builders here accept null, but showMessageDialog and
     * showSingleButtonDialog call it without a check.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Has no activity check. Close only dismisses. Confirm dismisses and then runs action, which
     * must be non-null.
     */
    public static void showConfirmActionDialog(Activity activity, Function0<Unit> action) {
        CommonDialog dialog = CommonDialog.createBuilder(activity).setLayoutRes(R.layout.u1).build();
        View close = dialog.findViewById(R.id.lsf);
        View confirm = dialog.findViewById(R.id.lan);
        close.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            action.invoke();
        });
        dialog.show();
    }

    /**
     * callback receives the check view's selected state at the moment of confirm. Closing sends
     * nothing.
     */
    public static void showCheckConfirmDialog(Activity activity, Function<Boolean, Unit> callback) {
        CommonDialog dialog = CommonDialog.createBuilder(activity).setLayoutRes(R.layout.u2).build();
        View close = dialog.findViewById(R.id.lsf);
        View confirm = dialog.findViewById(R.id.lan);
        View check = dialog.findViewById(R.id.p93);
        View checkLabel = dialog.findViewById(R.id.lah);
        // The selected state stands in for a checked state and starts from the layout's value.
        check.setOnClickListener(v -> v.setSelected(!v.isSelected()));
        // Tapping the label toggles the check view
        checkLabel.setOnClickListener(v -> check.performClick());
        close.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            callback.apply(check.isSelected());
        });
        dialog.show();
    }

    /**
     * Privacy consent dialog. It cannot be cancelled, and it is already shown by
     * createLayoutDialog when returned. Closing it never calls onConfirmed.
     */
    public static void showPrivacyDialog(Activity activity, Function0<Unit> onConfirmed) {
        // Not cancelable by back or an outside touch. The method returns without wiring anything
        // when the activity is null or finishing.
        CommonDialog dialog = createLayoutDialog(activity, R.layout.ka, false);
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Leaves 32 dp on each side. On a 1080 px screen at 3 px per dp this gives 1080 - 96 * 2 =
        // 888 px. setAttributes applies the changed width.
        layoutParams.width = UiUtil.getScreenWidth(BaseApplication.getInstance()) - UiUtil.dp2px(32) * 2;
        window.setAttributes(layoutParams);
        TextView content = dialog.findViewById(R.id.mp);
        // The TextView scrolls its own long content through the movement method.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        content.setText(ResourceUtils.getFormattedString(R.string.pgv, ResourceUtils.getString(com.yx.basic.R.string.app_name)));
        dialog.findViewById(R.id.i3).setOnClickListener(view -> {
            dialog.dismiss();
        });
        TextView confirmTextView = dialog.findViewById(R.id.wz);
        // Confirm goes through the network call in confirmGreyRisk. The dialog stays open until
        // the server answers with success.
        confirmTextView.setOnClickListener(view -> confirmGreyRisk(activity, dialog, onConfirmed, view));
        CheckBox checkBox = dialog.findViewById(R.id.l74);
        dialog.findViewById(R.id.o6).setOnClickListener(view -> checkBox.setChecked(!checkBox.isChecked()));
        // Confirm's enabled state follows the checkbox, so its click listener fires only while the
        // box is checked. Its state before the first change comes from the layout.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> confirmTextView.setEnabled(isChecked));
    }

    private static void confirmGreyRisk(Activity act, CommonDialog dialog, Function0<Unit> onConfirmed, View view) {
        // Sends the update with DelayedTipTransformer on the stream. Only onNext is handled here.
        new UserLoader().updateGreyRiskStatus().compose(new DelayedTipTransformer<>(act)).subscribe(new StockBaseObserver<BaseResponse<Object>>() {
            @Override
            public void onNext(BaseResponse<Object> objectBaseResponse) {
                if (objectBaseResponse.isSuccess()) {
                    UserInfo userInfo = SingleManager.getUserInfo();
                    // OR keeps every other bit of the extended status. For example, 0x05 | 0x20
                    // gives 0x25. The in-memory user info changes only after the server reports
                    // success.
                    userInfo.setExtendStatus(userInfo.getExtendStatus() | 0x20);
                    dialog.dismiss();
                    onConfirmed.invoke();
                } else {
                    // On failure the dialog stays open and onConfirmed is not called, so the
                    // user can retry.
                    DialogHelper.showToast(objectBaseResponse.getMsg());
                }
            }
        });
    }

    /**
     * Image dialog with a null cancel listener.
     */
    public static CommonDialog showDefaultImageDialog(Activity act, @DrawableRes int imgId, ConfirmListener confirmListener) {
        return showImageDialog(act, imgId, confirmListener, null);
    }

    /**
     * Image dialog 300 dp wide, converted to pixels, that an outside touch does not cancel.
     */
    public static CommonDialog showImageDialog(Activity act, @DrawableRes int imgId, ConfirmListener confirmListener, CancelListener cancelListener) {
        return showImageDialogSized(act, imgId, UiUtil.dp2px(300), confirmListener, cancelListener, false);
    }

    public static CommonDialog showImageDialogSized(Activity act, @DrawableRes int resource, int width, ConfirmListener confirmListener, CancelListener cancelListener, boolean canceledOnTouchOutside) {
        if (act == null || act.isFinishing()) {
            return null;
        }
        // canceledOnTouchOutside drives both back-key and outside-touch cancelling. It is set on
        // the builder and again on the dialog.
        CommonDialog d = CommonDialog.createBuilder(act).setLayoutRes(R.layout.ag).setCancelable2(canceledOnTouchOutside).build();
        ImageView iv = (ImageView) d.findChildView(com.yx.basic.R.id.image);
        // Loads the drawable into the image view with rounded corners of 10.
        ImageLoader.loadRound(act, resource, 10, iv);
        // throttleFirst drops taps that come within 500 ms of the last accepted one, so a quick
        // double tap runs confirmListener once.
        RxView.clicks(iv).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new NextObserver<Unit>() {
            @Override
            public void onNext(Unit unit) {
                super.onNext(unit);
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                d.dismiss();
            }
        });
        View iv_close = d.findChildView(R.id.p49);
        // The close view runs cancelListener if it is non-null and then dismisses.
        iv_close.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            d.dismiss();
        });
        d.setCancelable(canceledOnTouchOutside);
        d.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Width is in pixels, and the image height is 1.2 times it. For example, 300 dp gives a
        // 360 dp-equivalent image. The window height wraps the content.
        d.getWindow().getAttributes().width = width;
        iv.getLayoutParams().height = (int) (width * 1.2);
        d.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        d.show();
        return d;
    }

    public static CommonDialog showOnlineService(Activity activity) {
        // Builds the contact sheet but never shows it, so the caller must call show. Rows come
        // from the organisation info in a fixed order: service link, phones, then e-mail. Empty
        // fields are skipped.
        CommonDialog dialog = CommonDialog.createBuilder(activity).setLayoutRes(R.layout.ud).setGravity(Gravity.BOTTOM).build();
        AppConfigHolder instance = AppConfigHolder.instance;
        String onlineServiceUrl = instance.getOrganizationInfo().getOnlineServiceUrl();
        String csEmail = instance.getOrganizationInfo().getCsEmail();
        String csTel = instance.getOrganizationInfo().getCsTel();
        List<String> csTelArr = instance.getOrganizationInfo().getCsTelArr();
        List<IntStringBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(onlineServiceUrl)) {
            list.add(new IntStringBean(2, ResourceUtils.getString(R.string.l5e), onlineServiceUrl));
        }
        // A non-empty phone list takes priority over the single number. With more than one entry,
        // labels are numbered from 1: label+"1", label+"2". With exactly one entry there is no
        // suffix.
        if (csTelArr != null && !csTelArr.isEmpty()) {
            boolean isShowNo = csTelArr.size() > 1;
            String no = "";
            int index = 1;
            for (String s : csTelArr) {
                if (isShowNo) {
                    no = String.valueOf(index++);
                }
                list.add(new IntStringBean(1, ResourceUtils.getString(R.string.lxp) + no, s));
            }
        } else {
            if (!TextUtils.isEmpty(csTel)) {
                list.add(new IntStringBean(1, ResourceUtils.getString(R.string.lxp), csTel));
            }
        }
        if (!TextUtils.isEmpty(csEmail)) {
            list.add(new IntStringBean(3, ResourceUtils.getString(R.string.lx_), csEmail));
        }
        RecyclerView recyclerView = (RecyclerView) dialog.findChildView(R.id.l7_);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity).setColor(ResourceUtils.getColor(R.color.bd)).build());
        SlimAdapter.create().registerType(R.layout.qc, IntStringBean.class, new SlimInjector<IntStringBean>() {
            @Override
            public void onInject(IntStringBean data, ViewOps<? extends ViewOps> holder) {
                // count holds the row type, tag the target and name the label. Link rows hide the
                // secondary label and show only the name. Other rows show the name above the tag.
                if (data.getCount() == 2) {
                    holder.setGone(R.id.lx_);
                    holder.setText3(R.id.lwt, data.getName());
                } else {
                    holder.setVisible(R.id.lx_);
                    holder.setText3(R.id.lx_, data.getName());
                    holder.setText3(R.id.lwt, data.getTag());
                }
                holder.getItemView().setOnClickListener(v -> {
                    // 2: online service link, 1: phone number, 3: e-mail copied to clipboard
                    if (data.getCount() == 2) {
                        String url = data.getTag();
                        if (!TextUtils.isEmpty(url)) {
                            String imkey = AppConfigHolder.instance.getOrganizationInfo().getImUserKey();
                            // The URL's content decides the target. A URL containing the first
                            // marker, with an IM key configured, opens the in-app chat. A URL
                            // containing the second marker goes to the external browser. Anything
                            // else opens the in-app web view with an empty title.
                            if (url.contains(".udesk") && !TextUtils.isEmpty(imkey)) {
                                OnlineServiceActivity.start(activity, url, imkey);
                            } else {
                                if (url.contains("weixin")) {
                                    YxUtils.openInExplorer(activity, url);
                                } else {
                                    CommonWebViewActivity.startWithTitleAndUrl(activity, "", url);
                                }
                            }
                        }
                    } else if (data.getCount() == 1) {
                        // The cast needs a FragmentActivity, so a plain Activity throws
                        // ClassCastException here.
                        AppUtils.callPhone((FragmentActivity) activity, data.getTag());
                    } else if (data.getCount() == 3) {
                        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText(null, data.getTag()));
                        showStringToast(R.string.e7);
                    }
                    // Dismisses after any row tap, including rows with an unrecognised count.
                    dialog.dismiss();
                });
            }
        }).attachTo(recyclerView).updateData(list);
        dialog.findViewById(R.id.lsf).setOnClickListener(view -> dialog.dismiss());
        return dialog;
    }

    /** The form callers use for {@link #showOnlineService}; the caller shows it. */
    public static CommonDialog createContactDialog(Activity activity) {
        return showOnlineService(activity);
    }

    /**
     * Has no activity check. The view with id vfr dismisses and then calls confirm, which must be
     * non-null. The view with id lan only dismisses.
     */
    public static void showSingleButtonDialog(Activity ctx, String content, ConfirmListener confirm) {
        CommonDialog d = CommonDialog.createBuilder(ctx).setLayoutRes(R.layout.ut).build();
        TextView t1 = d.findViewById(R.id.lah);
        View ok = d.findViewById(R.id.vfr);
        View confirmText = d.findViewById(R.id.lan);
        t1.setText(content);
        ok.setOnClickListener(v -> {
            d.dismiss();
            confirm.onConfirm();
        });
        confirmText.setOnClickListener(v -> d.dismiss());
        d.show();
    }

    /**
     * Has no activity check and is cancelable. Both buttons dismiss first and then call their
     * listener if it is non-null.
     */
    public static CommonDialog showSimpleDialog(Activity act, String text, ConfirmListener confirmListener, CancelListener cancelListener) {
        CommonDialog d = CommonDialog.createBuilder(act).setLayoutRes(R.layout.gc).setCancelable2(true).build();
        TextView t1 = (TextView) d.findChildView(R.id.lah);
        TextView ok = (TextView) d.findChildView(R.id.lck);
        TextView cancel = (TextView) d.findChildView(R.id.vlc);
        t1.setText(text);
        ok.setOnClickListener(v -> {
            d.dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        cancel.setOnClickListener(v -> {
            d.dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
        d.show();
        return d;
    }

    /**
     * One-button notice: the lan view only dismisses.
     */
    public static void showNoticeDialog(Activity act) {
        CommonDialog dialog = CommonDialog.createBuilder(act).setLayoutRes(R.layout.ub).build();
        dialog.findViewById(R.id.lan).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The dialog is built and shown in one step. Nothing is shown when the activity is null or
     * finishing.
     */
    public static CommonDialog createLayoutDialog(Activity act, @LayoutRes int layoutId, boolean cancelable) {
        if (act == null || act.isFinishing()) {
            return null;
        }
        CommonDialog dialog = CommonDialog.createBuilder(act).
                setLayoutRes(layoutId).
                setCancelable2(cancelable).
                showDialog();
        return dialog;
    }

    /**
     * Cancelable MaterialDialog builder with the shared styling.
     */
    protected static MaterialDialog.Builder newDefaultBuilder(Activity act) {
        return newMaterialBuilder(act, true);
    }

    /**
     * Shows a loading window, then subscribes to the account switch. The result path and the error
     * path each dismiss loading and report to resultCall. Returns null as the Unit value that the
     * Function2 lambda in showFundAccountDialog returns.
     */
    private static Unit switchAccount(Activity act, final CommonDialog dialog, final Function resultCall, String fundAccount, String fundAccountType) {
        DialogHelper.showLoadingDialog(act);
        new UserLoader().switchTradeAccount(fundAccount, fundAccountType).subscribe(objectBaseResponse -> handleSwitchResult(dialog, resultCall, objectBaseResponse), throwable -> handleSwitchError(resultCall, throwable));
        return null;
    }

    /**
     * On failure the account dialog stays open, resultCall gets false and no message is shown
     * here.
     */
    private static void handleSwitchError(Function resultCall, Throwable throwable) throws Throwable {
        dismissLoading();
        resultCall.apply(false);
    }

    /**
     * On success the response data, cast to UserInfoResponse, is saved into the shared user info.
     * On failure the server message is shown as a toast. Either way loading and the dialog close,
     * then resultCall gets the success flag.
     */
    private static void handleSwitchResult(CommonDialog dialog, Function resultCall, BaseResponse objectBaseResponse) throws Throwable {
        if (objectBaseResponse.isSuccess()) {
            SingleManager.getUserInfo().saveUserInfo((UserInfoResponse) objectBaseResponse.getData());
        } else {
            showErrorMessage(objectBaseResponse.getMsg());
        }
        dismissLoading();
        dialog.dismiss();
        resultCall.apply(objectBaseResponse.isSuccess());
    }

    /**
     * Has no activity check. This is a bottom sheet at 0.3 dim listing the user's available fund
     * accounts.
     */
    public static CommonDialog showFundAccountDialog(Activity act, Function<Boolean, Unit> resultCall) {
        CommonDialog dialog = CommonDialog.createBuilder(act).setLayoutRes(R.layout.tb).build();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.windowAnimations = R.style.hh;
        p.dimAmount = 0.3f;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        UserInfo userInfo = SingleManager.getUserInfo();
        View iv = dialog.findViewById(R.id.lsf);
        RecyclerView rv = dialog.findViewById(R.id.l_l);
        rv.setLayoutManager(new LinearLayoutManager(act));
        // A copy of the list, so appending the placeholder leaves the user info's own list
        // unchanged.
        List<LoginResponse.FundAccount> list = new ArrayList<>(userInfo.getAvailableFundAccountList());
        // When the feature is on and the account is not yet opened, a placeholder with an empty
        // account number is appended. bindFundAccount treats that empty number as the open-account
        // row.
        if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.ORDER_DAYMARGIN_HK) && !userInfo.isOpenedHKDailyMarginAccount()) {
            LoginResponse.FundAccount dailyMargin = new LoginResponse.FundAccount();
            dailyMargin.setFundAccount("");
            dailyMargin.setAssetProp("M");
            dailyMargin.setAccountBusinessType("700");
            list.add(dailyMargin);
        }
        // Each switch goes through this callback with the account number and either an encoded
        // password or an empty string.
        Function2<String, String, Unit> lockCallback = (fundAccount, fundAccountType) -> switchAccount(act, dialog, resultCall, fundAccount, fundAccountType);
        SlimAdapter.create().registerType(R.layout.nh, LoginResponse.FundAccount.class,
                (fundAccount, holder) -> bindFundAccount(act, lockCallback, fundAccount, holder))
                .attachTo(rv).updateData(list);
        iv.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }

    /**
     * Encodes the password before passing it on. Returns null as Unit for the password dialog's
     * callback.
     */
    private static Unit invokeAccountCallback(Function2 lockCallback, LoginResponse.FundAccount fundAccount, String password) throws Throwable {
        lockCallback.invoke(fundAccount.getFundAccount(), PasswordEncoder.encode(password));
        return null;
    }

    private static void bindFundAccount(final Activity act, final Function2 lockCallback, final LoginResponse.FundAccount fundAccount, ViewOps holder) {
        String fundName = TradeAuthUtil.getAccountTypeName(fundAccount);
        String accountNo = "(" + fundAccount.getFundAccount() + ")";
        String dailyText = TradeAuthUtil.getAccountLabel(fundAccount);
        // The selected row is the one whose number equals the current fund account. For example,
        // "(12345)" is shown beside the type name, and nothing is shown for the placeholder.
        boolean isSelect = TextUtils.equals(fundAccount.getFundAccount(), SingleManager.getUserInfo().getFundAccount());
        // getFundAccount must be non-null, because isEmpty is called on it.
        boolean isOpenDaily = fundAccount.getFundAccount().isEmpty();
        boolean isEstablished = "D".equalsIgnoreCase(fundAccount.getFundAccountStatus());
        boolean showDaily = !TextUtils.isEmpty(dailyText);
        holder.setText3(R.id.v3n, fundName);
        holder.setText3(R.id.v9i, fundAccount.getFundAccount().isEmpty() ? "" : accountNo);
        holder.setText3(R.id.v6p, dailyText);
        // The check mark shows only for the selected real account. The placeholder shows its own
        // marker, and status D shows the established marker.
        holder.setVisibility(R.id.p95, isSelect && !isOpenDaily ? View.VISIBLE : View.INVISIBLE);
        holder.setVisibility(R.id.v6p, showDaily ? View.VISIBLE : View.INVISIBLE);
        holder.setVisibility(R.id.u2, isOpenDaily ? View.VISIBLE : View.INVISIBLE);
        holder.setVisibility(R.id.v1w, isEstablished ? View.VISIBLE : View.INVISIBLE);
        holder.getItemView().setSelected(isSelect);
        holder.setOnClickListener2(R.id.p7x, view -> {
            // Tapping the current account does nothing.
            if (isSelect) return;
            // The placeholder never switches accounts. It opens account opening only when it
            // reports daily margin, and otherwise does nothing.
            if (isOpenDaily) {
                if (fundAccount.isDailyMargin()) {
                    OpenAccountActivity.startDailyMarginAccount(act);
                }
                return;
            }
            // Authorised accounts switch at once with an empty password. Other accounts first ask
            // for a password through TradeAuthUtil.
            if (fundAccount.isAuthStatus()) {
                lockCallback.invoke(fundAccount.getFundAccount(), "");
            } else {
                TradeAuthUtil.showSwitchAccountPasswordDialog(act, fundAccount.getFundAccount(), password -> invokeAccountCallback(lockCallback, fundAccount, password));
            }
        });
    }
}
