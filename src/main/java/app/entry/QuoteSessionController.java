/*
 * Keeps the quote TCP connection in step with app and user state by listening to RxBus events from
 * construction until destroy. Foreground events restart the connection. Background events refresh
 * quotes and schedule a disconnect on the main thread 30 seconds later; a user-state change
 * cancels it, and it is skipped if the app is in front when it fires. Code and network events also
 * reset or restart the connection, and push packets go to MessageCenter on the main thread. All
 * subscriptions share one CompositeDisposable that destroy releases.
 */
package app.entry;

import app.model.CodeHolder;
import app.model.FlagHolder;
import model.ForegroundEvent;
import lifecycle.Destroyable;
import app.message.MessageCenter;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.settings.GlobalSettingManager;
import app.util.KeyValueStore;
import app.util.NetworkUtils;

import android.os.Handler;
import android.os.Looper;

import com.fentalor.stock.utils.QuoteRefreshSingle;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.RxBus;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.UserManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.conduct.packet.PushMessageInPacket;

/**
 * 行情会话控制器
 */

public class QuoteSessionController  implements Destroyable {
    private Handler mainHandler;
    private CompositeDisposable subscriptions;
    /**
     * Makes the first foreground event skip the public IP request; every later foreground event
     * makes it.
     */
    private boolean firstLaunch = true;
    /**
     * The delayed disconnect rechecks foreground state when it runs, because a return to the
     * foreground does not remove it from mainHandler.
     */
    private Runnable refreshRunnable = () -> {
        //如果此时已经返回前台，不需要断开连接了
        if (BaseApplication.isAppForeground()) {
            return;
        }
        QuoteModelHelper.stopTcpServer();
    };

    public QuoteSessionController(){
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.subscriptions = new CompositeDisposable();
        RxBus bus = SingleManager.getRxBus();
        this.subscriptions.add(bus.toObservable(UserManager.UserStateEvent.class)
                .subscribe(this::onUserLoginChanged));
        this.subscriptions.add(bus.toObservable(ForegroundEvent.class).subscribe(this::onLoginStateChanged));
        // Resets messages and settings and drops every quote listener at once, then restarts the
        // connection one second later through the shared handler tools rather than mainHandler.
        this.subscriptions.add(bus.toObservable(CodeHolder.class).subscribe(event -> {
            MessageCenter.getInstance().onResume();
            QuoteModelHelper.stopTcpServer();     //停止所有的监听
            SingleManager.getHandlerTools().postDelayed(() -> {
                refreshQuoteTask();   //刷新一次数据
            }, 1000L);

            GlobalSettingManager.getInstance().reset();

        }));
        this.subscriptions.add(bus.toObservable(FlagHolder.class).subscribe(netWork -> {
            if (NetworkUtils.isNetworkConnected(BaseApplication.getInstance())) {
                QuoteModelHelper.restartTcpServer();    //网络可用时重连行情
            }
        }));

        // observeOn moves delivery to the main thread before MessageCenter handles each packet.
        this.subscriptions.add(bus.toObservable(PushMessageInPacket.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(packet -> MessageCenter.getInstance().onTcpPush(packet)));
    }
    /**
     * 登入登出变化
     */
    private void onUserLoginChanged(UserManager.UserStateEvent event) {
        // Invalid events are ignored before any reconnect or message work is done.
        if (!event.isValid()) {
            return;
        }
        UserInfo user = event.getUser();
        QuoteModelHelper.reconnectIfUserChanged();
        MessageCenter.getInstance().onResume();
        MessageCenter.getInstance().onLogin();
        // Cancels any pending 30-second background disconnect.
        mainHandler.removeCallbacks(refreshRunnable);
        // The stored strategy choice is synced once after login, using the stored user id, and the
        // flag is cleared right after so it does not sync again.
        if (user.isLogin() && KeyValueStore.getInstance().getBoolean("have_select_strategy", false)) {
            TradeAuthUtil.syncSubscribeStrategy(String.valueOf(KeyValueStore.getInstance().getLong("key_user_x_uid")));
            KeyValueStore.getInstance().putBoolean("have_select_strategy", false);
        }

    }

    private void onLoginStateChanged(ForegroundEvent state) {
        // app在前台时重连行情，否则延时断开
        if (BaseApplication.isAppForeground()) {
            QuoteModelHelper.restartTcpServer();
            if (!firstLaunch){
                TradeAuthUtil.requestPublicIp();
            }else {
                firstLaunch = false;
            }

        } else {
            // The refresh single may not be registered; a null result just skips the refresh.
            QuoteRefreshSingle single = SingleManager.getSingle(QuoteRefreshSingle.class);
            if (single != null) {
                single.refresh();
            }
            // 后台30秒后主动断开行情连接
            mainHandler.postDelayed(refreshRunnable, 30 * 1000);
        }
    }

    private static void refreshQuoteTask() {
        QuoteModelHelper.restartTcpServer();
    }

    @Override
    public void destroy() {
        // After the first dispose the field is null, so later calls do nothing.
        if(subscriptions!=null && !subscriptions.isDisposed()){
            subscriptions.dispose();
            subscriptions = null;
        }
    }
}
