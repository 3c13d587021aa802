package app.message;

import app.util.KeyValueStore;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.fentalor.stock.module.push.api.PushLoader;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.MessageCenterResponse;
import com.yx.basic.model.http.api.user.response.MessageResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.conduct.packet.PushMessageInPacket;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.disposables.Disposable;

import app.tasks.TaskFutures;

/**
 * Process-wide entry point for push messages: registers the push token, forwards TCP pushes to
 * MessageHandler, and polls the server until the current user has a new message.
 */
public class MessageCenter {

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile MessageCenter instance;
    private String tcpToken;

    private MessageHandler messageHandler;
    private Context context = BaseApplication.getInstance().getApplicationContext();

    private String topic;

    private MessageCenter() {
        messageHandler = new MessageHandler(context);
    }


    /**
     * Empty tokens are ignored. A newer token cancels any registration still in flight, so only
     * the latest token reaches the server. retry(3) allows up to four attempts before logging the
     * error.
     */
    public void setFcmToken2(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        this.tcpToken = token;

        if (fcmTokenDisposable != null && !fcmTokenDisposable.isDisposed()) {
            fcmTokenDisposable.dispose();
        }

        fcmTokenDisposable = new PushLoader().setFcmToken(token, String.valueOf(SingleManager.getUserInfo().getXUid()))
                .retry(3)
                .subscribe(MessageCenter::logTokenResult, MessageCenter::logTokenError);
    }

    private static void logTokenError(Throwable throwable) throws Throwable {
        Logger.w("MessageCenter", "fcm token set failed: " + throwable.getMessage());
    }

    private static void logTokenResult(BaseResponse baseResponse) throws Throwable {
        if (baseResponse.isSuccess()) {
            Logger.w("MessageCenter", "fcm token set success!");
        } else {
            Logger.w("MessageCenter", "fcm token set failed! errorCode:" + baseResponse.getCode() + ", errorMsg:" + baseResponse.getMsg());
        }
    }

    /**
     * Null or empty pushes are dropped before parsing.
     */
    public void onTcpPush(PushMessageInPacket message) {
        if (message == null || TextUtils.isEmpty(message.getMessageStr())) {
            return;
        }
        Logger.d("MessageCenter", "received tcp push:" + message.getMessageStr());
        messageHandler.handlePush(message.getMessageStr());
    }

    public String describeToken() {
        return "channel = fcm,token = " + tcpToken + ", topic=" + topic;
    }

    /**
     * A null session token becomes an empty string, so a header is always returned. NO_WRAP keeps
     * the Base64 text on one line with no trailing newline.
     */
    public String getAuthHeader() {
        String token = SingleManager.getUserInfo().getToken();
        if (token == null) {
            token = "";
        }
        return "Basic " + Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);
    }

    public void onLogin() {
        messageHandler.refresh();
        refreshUnreadState();
    }

    public void addBadgeToView(View message, int x, int y) {
        messageHandler.addBadge(message, x, y);
        refreshUnreadState();
    }

    public void addDotBadge(View view) {
        messageHandler.addDotBadge(view);
        refreshUnreadState();
    }

    /**
     * Errors from init are logged rather than thrown, so startup continues.
     */
    public void onCreate(Context base) {
        try {
            init();
        } catch (Throwable throwable) {
            Logger.e("MessageCenter", throwable);
        }
    }

    private synchronized void reset() {
    }

    private void init() {
    }

    public void onStart() {
        try {
            reset();
        } catch (Throwable throwable) {
            Logger.e("MessageCenter", throwable);
        }
    }


    private Disposable tokenTimerDisposable;
    private Disposable fcmTokenDisposable;

    /**
     * The running poll is always cancelled first, so at most one timer exists. No poll starts when
     * logged out or when this user's stored flag is already true. Synchronized because badge calls
     * and push handling both enter here.
     */
    public synchronized void refreshUnreadState() {
        disposeMessageTimer();
        final UserInfo userInfo = SingleManager.getUserInfo();
        if (!userInfo.isLogin()) {
            return;
        }
        boolean read = KeyValueStore.getInstance().getBoolean("key_msg_" + userInfo.getUuid(), false);
        if (read) {
            return;
        }

        // polls the latest messages every minute until a new one is found
        tokenTimerDisposable = Observable.interval(0L, 60L, TimeUnit.SECONDS)
                .subscribeOn(TaskFutures.getDefault())
                .flatMap(MessageCenter::fetchLatestMessages)
                .filter(MessageCenter::isSuccessResponse)
                .subscribe(response -> onMessageCheck(userInfo, response), MessageCenter::logError);
    }

    private static boolean isSuccessResponse(BaseResponse response) throws Throwable {
        return response.isSuccess();
    }

    private static void logError(Throwable throwable) throws Throwable {
        Logger.e("MessageCenter", throwable);
    }

    /**
     * The tick value is ignored. Every tick, including the first one at zero seconds, requests the
     * latest list.
     */
    private static ObservableSource<BaseResponse<MessageCenterResponse>> fetchLatestMessages(Long l) throws Throwable {
        return new UserLoader().getMessageLatestList();
    }

    /**
     * With no new message the badges are cleared and polling continues. Otherwise the per-user
     * flag is stored, the badges redrawn, and the poll stopped.
     */
    private void onMessageCheck(UserInfo userInfo, BaseResponse response) throws Throwable {
        MessageCenterResponse data = (MessageCenterResponse) response.getData();

        if (!data.hasNewMessage()) {
            clearBadges();
            return;
        }
        KeyValueStore.getInstance().putBoolean("key_msg_" + userInfo.getUuid(), userInfo.isLogin());
        messageHandler.refresh();
        disposeMessageTimer();
    }

    /**
     * The field is cleared only when a live timer was disposed here.
     */
    private void disposeMessageTimer() {
        if (tokenTimerDisposable != null && !tokenTimerDisposable.isDisposed()) {
            tokenTimerDisposable.dispose();
            tokenTimerDisposable = null;
        }
    }

    public void onResume() {
        try {
            init();
        } catch (Throwable throwable) {
            Logger.e("MessageCenter", throwable);
        }
    }

    public void clearBadges() {
        messageHandler.clearUnread();
    }

    public interface MessageFilter {
        boolean accept(MessageResponse.ResponseMessage message);
    }

    public static MessageCenter getInstance() {
        if (instance == null) {
            synchronized (MessageCenter.class) {
                if (instance == null) {
                    instance = new MessageCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Re-running the unread check keeps the remaining badges in step with the stored flag.
     */
    public void removeBadge(View view) {
        messageHandler.removeBadge(view);
        refreshUnreadState();
    }
}
