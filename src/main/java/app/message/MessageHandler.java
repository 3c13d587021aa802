package app.message;

import app.util.AppUtils;
import app.util.UiUtil;
import app.util.KeyValueStore;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.update.view.PermissionKickActivity;
import com.fentalor.stock.utils.NotificationHelper;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.bean.MessageStrategy;
import com.yx.basic.model.http.api.user.bean.PushPloy;
import com.yx.basic.model.http.api.user.response.MessageResponse;
import com.yx.basic.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import io.reactivex.rxjava3.schedulers.Schedulers;

import model.ForegroundEvent;

import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.Unit;

import event.AssetChangeEvent;
import router.LinkOpener;
import com.jakewharton.rxbinding4.view.RxView;
import badge.BadgeView;
import badge.Listener;

/**
 * Keeps the badges attached to views, type-specific filters, the in-app popup and the pending
 * forced-logout wait for push messages.
 */
public class MessageHandler {
    private Context context;

    /**
     * Keys are msgType and pushType joined by a dash, e.g. type 12 with push type 1 gives "12-1".
     */
    private HashMap<String, MessageCenter.MessageFilter> filters = new HashMap<>();

    private ArrayList<Listener> popups = new ArrayList<>();
    private PopupView popup;
    private NotificationHelper messageTools;
    private Disposable kickSubscription;
    private String kickMessage;

    public void refresh() {
        refreshBadges();
    }

    public MessageHandler(Context context) {
        this.context = context;
        messageTools = new NotificationHelper();
        popup = new PopupView();

        // Subscribing runs storeSubject, which keeps the emitter for asset pushes. The 500 ms
        // debounce turns a burst of asset changes into one event that carries the last content.
        Observable.<String>create(this::storeSubject)
                .debounce(500L, TimeUnit.MILLISECONDS)
                .subscribe(MessageHandler::postAssetChange);
    }

    private Emitter<String> assetSubject;

    private void storeSubject(ObservableEmitter emitter) throws Throwable {
        assetSubject = emitter;
    }

    /**
     * Removes through the iterator so the list can change during the loop. Matching is by view
     * identity, and every badge on that view is dropped.
     */
    public void removeBadge(View view) {
        Iterator<Listener> iterator = popups.iterator();
        while (iterator.hasNext()) {
            Listener listener = iterator.next();
            if (listener != null && listener.getTargetView() == view) {
                listener.setText(null);
                iterator.remove();
            }
        }
    }

    /**
     * Order matters. Filters run first and can consume a message. Types 15 and 17 return before
     * the unread refresh. Only types 12 and 19 can reach the popup. Any parse or handling
     * exception is logged and the push is dropped.
     */
    public void handlePush(String messageStr) {
        Logger.i("MessageHandleTools", "tcp data= " + messageStr);
        try {
            MessageResponse.ResponseMessage message = SingleManager.getGson().fromJson(messageStr, MessageResponse.ResponseMessage.class);
            if (message == null) {
                return;
            }
            MessageCenter.MessageFilter messageFilter = filters.get(message.getMsgType() + "-" + message.getPushType());
            if (messageFilter != null && messageFilter.accept(message)) {
                // a filter returning true has consumed the message
                return;
            }
            if (message.getMsgType() == 15) {
                // forced logout of this session
                MessageResponse.LoginOut loginOut = SingleManager.getGson().fromJson(message.getContent(), MessageResponse.LoginOut.class);
                // A logout is acted on only when its session id equals this device's id.
                if (loginOut == null || !TextUtils.equals(loginOut.sessionId, AppUtils.getDeviceId(context))) {
                    return;
                }
                kickMessage = loginOut.message;
                // With an activity in front the kick screen opens at once. Otherwise the code
                // waits for the app to come to the foreground, replacing any earlier wait so only
                // one subscription exists.
                if (BaseApplication.getTopActivity() != null) {
                    PermissionKickActivity.launchWithMessage(kickMessage);
                    return;
                }
                if (kickSubscription != null && !kickSubscription.isDisposed()) {
                    kickSubscription.dispose();
                }
                kickSubscription = SingleManager.getRxBus()
                        .toObservable(ForegroundEvent.class)
                        .subscribe(this::onKick, this::onKickError);
                return;
            }

            if (message.getMsgType() == 17) {
                // asset change notification
                Logger.i("MessageHandleTools", "\u6536\u5230\u8d44\u4ea7\u53d8\u52a8\u7684\u901a\u77e5=" + message.getContent());
                // Asset changes go through the debounced stream instead of being posted directly.
                assetSubject.onNext(message.getContent());
                return;
            }
            MessageCenter.getInstance().refreshUnreadState();

            if (message.getMsgType() == 19 || message.getMsgType() == 12) {

            } else {
                return;
            }

            // The content field holds a nested message in JSON, which supplies the popup's push
            // type, title and text.
            MessageResponse.ResponseMessage responseMessage = SingleManager.getGson().fromJson(message.getContent(), MessageResponse.ResponseMessage.class);

            if (responseMessage.getPushType() == 1) {
                popup.show(1L, responseMessage.getTitle(), responseMessage.getContent(), view -> onPopupClick(message, view));
            }
        } catch (Exception ex) {
            Logger.e("MessageHandleTools", ex);
            Logger.e("MessageHandleTools", ex.getMessage());
        }
    }

    private void onPopupClick(MessageResponse.ResponseMessage message, View view) {
        openJumpPage(message);
    }

    private static void postAssetChange(String data) throws Throwable {
        MessageResponse.AssetChange assetChange = SingleManager.getGson().fromJson(data, MessageResponse.AssetChange.class);
        SingleManager.getRxBus().post(new AssetChangeEvent(assetChange));
    }

    /**
     * Only a foreground event acts. It ends the subscription first, so the kick screen opens once.
     */
    private void onKick(ForegroundEvent event) throws Throwable {
        if (event.foreground) {
            kickSubscription.dispose();
            PermissionKickActivity.launchWithMessage(kickMessage);
        }
    }

    private void onKickError(Throwable throwable) throws Throwable {
        kickSubscription.dispose();
    }

    /**
     * The native URL in the custom content wins. When it is empty, the jump URL from the pushPloy
     * JSON is used.
     */
    private void openJumpPage(MessageResponse.ResponseMessage message) {
        MessageStrategy cs = message.getCustomContent();
        if (cs == null) {
            return;
        }
        String url = cs.getGotoNativeUrl();
        if (TextUtils.isEmpty(url)) {
            String jsonStr = cs.getPushPloy();
            PushPloy pushPloy = SingleManager.getGson().fromJson(jsonStr, PushPloy.class);
            if (pushPloy != null) {
                url = pushPloy.getJumpPageUrl();
            }
        }
        LinkOpener.open(BaseApplication.getTopActivity(), url);

    }

    /**
     * Returns the first badge whose target is this exact view, or null.
     */
    private Listener findBadge(View view) {
        for (Listener badge : popups) {
            if (badge.getTargetView() == view) {
                return badge;
            }
        }
        return null;
    }


    /**
     * An existing badge for the view is reused, so repeated calls do not stack badges.
     */
    public void addBadge(final View view, int marginLeft, int marginRight) {
        Listener badge = findBadge(view);
        if (badge == null) {
            badge = new BadgeView(context)
                    .setGravity(Gravity.END | Gravity.TOP)
                    .setOffset(marginLeft, marginRight, true)
                    .setShowCounter(false)
                    .setBadgeRadius(8.0f, true)
                    .setBadgeColor(ResourceUtils.getColor(context, R.color.y8))
                    .setTargetView(view)
                    .setMargin(0, true)
                    .setTextColor(ContextCompat.getColor(context, R.color.uh));
            popups.add(badge);
        }
        ((BadgeView) badge).setVisibility(View.VISIBLE);
        boolean read = KeyValueStore.getInstance().getBoolean("key_msg_" + SingleManager.getUserInfo().getUuid(), false);
        // A single-space text shows a plain dot, and null hides it, following the per-user flag.
        badge.setText(read ? " " : null);
    }

    /**
     * Resets the per-user flag and blanks every tracked badge.
     */
    public void clearUnread() {
        KeyValueStore.getInstance().putBoolean("key_msg_" + SingleManager.getUserInfo().getUuid(), false);
        for (Listener popup : popups) {
            popup.setText(null);
        }
    }

    /**
     * Unlike addBadge, this always creates and tracks a new badge with fixed offsets, even if the
     * view already has one.
     */
    public void addDotBadge(View view) {
        Listener badge = new BadgeView(context)
                .setGravity(Gravity.END | Gravity.TOP)
                .setOffset(3.0f, 8.0f, true)
                .setShowCounter(false)
                .setBadgeRadius(8.0f, true)
                .setBadgeColor(ResourceUtils.getColor(context, R.color.y8))
                .setTargetView(view)
                .setMargin(0, true)
                .setTextColor(ContextCompat.getColor(context, R.color.uh));
        badge.setText(KeyValueStore.getInstance().getBoolean("key_msg_" + SingleManager.getUserInfo().getUuid(), false) ? " " : null);
        popups.add(badge);
    }

    private void refreshBadges() {
        boolean read = KeyValueStore.getInstance().getBoolean("key_msg_" + SingleManager.getUserInfo().getUuid(), false);
        for (Listener popup : popups) {
            popup.setText(read ? " " : null);
        }
    }


    /**
     * Shows one popup at a time, placed on top of the current activity's decor view.
     */
    public static class PopupView {
        public static int TYPE_NORMAL = 1;
        /**
         * Left unassigned, so it is 0 and differs from TYPE_NORMAL (1). createView picks its own
         * layout for it.
         */
        public static int TYPE_SPECIAL;
        private View view;
        private FrameLayout.LayoutParams layoutParams;
        private Disposable timerSubscription;
        private int duration;

        public PopupView() {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The top margin equals the status bar height, so the popup sits just below it, with
            // 12 dp on each side.
            layoutParams.setMargins(UiUtil.dp2px(12.0f), UiUtil.getStatusBarHeight(BaseApplication.getInstance()), UiUtil.dp2px(12.0f), 0);
        }

        /**
         * Normal layout, visible for 3 seconds after the enter animation ends.
         */
        public void show(long delay, String title, String content, View.OnClickListener listener) {
            showInternal(delay, title, content, TYPE_NORMAL, 3, listener);
        }

        /**
         * The timer is cancelled first so a pending auto-dismiss cannot run again. Removal is
         * posted after the exit animation ends.
         */
        public void dismiss() {
            cancelTimer();
            if (view == null) {
                return;
            }
            Animation animation = AnimationUtils.loadAnimation(BaseApplication.getInstance(), R.anim.pt);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    SingleManager.getHandlerTools().post(PopupView.this::removeView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(animation);
        }

        public void cancelTimer() {
            if (timerSubscription != null && !timerSubscription.isDisposed()) {
                timerSubscription.dispose();
            }
        }


        /**
         * Safe to call repeatedly: clearing the field makes later calls return at once. Failures
         * during detach are logged, not thrown.
         */
        private void removeView() {
            if (view == null) {
                return;
            }
            try {
                view.clearAnimation();
            } catch (Throwable throwable) {
                Logger.e("MessageHandleTools", throwable);
            }

            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                try {
                    parent.removeView(view);
                } catch (Throwable throwable) {
                    Logger.e("MessageHandleTools", throwable);
                }
            }
            view = null;
        }

        /**
         * Does nothing with no activity in front. Any current popup is removed before the new one
         * is added.
         */
        public void showInternal(long delay, String title, String content, int type, int showDuration, View.OnClickListener listener) {
            if (BaseApplication.getTopActivity() == null) {
                return;
            }
            this.duration = showDuration;
            cancelTimer();
            removeView();
            FrameLayout root = (FrameLayout) BaseApplication.getTopActivity().getWindow().getDecorView();
            View v = createView(title, content, type, listener);
            view = v;
            // Index equal to the child count adds it last, so it draws above the activity's
            // content.
            root.addView(view, root.getChildCount(), layoutParams);

            animateIn();
        }

        private void animateIn() {
            Animation animation = AnimationUtils.loadAnimation(BaseApplication.getInstance(), R.anim.pu);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scheduleDismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(animation);
        }

        private static void logError(Throwable throwable) throws Throwable {
            Logger.e("MessageHandleTools", throwable);
        }


        /**
         * The countdown starts only after the enter animation, so on-screen time is that animation
         * plus the duration, e.g. plus 3 seconds for show.
         */
        private void scheduleDismiss() {
            timerSubscription = Observable.timer(duration, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::onTimerTick);
        }

        /**
         * The popup is dismissed before the caller's listener runs.
         */
        private void onViewClicked(View.OnClickListener listener, View view, Unit unit) throws Throwable {
            dismiss();
            if (listener != null) {
                listener.onClick(view);
            }
        }

        private void onTimerTick(Long aLong) throws Throwable {
            SingleManager.getHandlerTools().post(this::dismiss);
        }


        private View createView(String title, String content, int type, View.OnClickListener listener) {
            View view0 = null;
            if (type == TYPE_SPECIAL) {
                view0 = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.j4, null);

            } else {
                view0 = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.j3, null);
            }

            ((TextView) view0.findViewById(com.yx.basic.R.id.title)).setText(title);
            ((TextView) view0.findViewById(com.yx.basic.R.id.content)).setText(content);
            final View view = view0;
            // throttleFirst keeps only the first click in each second, so a double tap triggers
            // the listener once.
            RxView.clicks(view0)
                    .throttleFirst(1L, TimeUnit.SECONDS)
                    .subscribe(u -> onViewClicked(listener, view, u), PopupView::logError);
            return view0;
        }

    }
}
