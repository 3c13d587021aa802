/*
 * Process-wide singleton that owns the quote data stack: a background HandlerThread, the
 * ConductRepository that talks to the TCP quote server, the QuoteManager built on it, and a
 * TcpUrlManager that picks the server address. The constructor wires these in order: log hook,
 * worker looper, repository with an adapter for app, device and user data, manager, then a node
 * fetch that connects when it finishes. The repository calls switchServer to refetch nodes and
 * reconnect. Static methods stop, reconnect or release the single instance, and userId and
 * userToken let reconnectIfUserChanged detect a login change.
 */
package com.yx.basic.model.quote;

import app.util.AppUtils;
import app.util.EmptyCheckUtil;
import app.util.KeyValueStore;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.widget.Toast;

import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.AppEnvTools;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.QuoteLog;
import com.yx.quote.conduct.ConductRepository;
import com.yx.quote.conduct.http.QuoteHttpLoader;
import com.yx.quote.conduct.packet.PushMessageInPacket;
import com.yx.quote.domainmodel.manager.CodeUtils;
import com.yx.quote.domainmodel.manager.QuoteManager;

import feature.FeatureKey;
import app.settings.GlobalSettingManager;

public class QuoteModelHelper {

    private final boolean devMode = false;
    private final String defaultTcpUrl = "tcp://10.10.10.10:20000";

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile QuoteModelHelper sInstance = null;
    private Context context;
    private ConductRepository repository;
    /**
     * Runs on bgThread; the repository gets it for its own background work.
     */
    protected Handler workHandler;

    private QuoteHttpLoader httpLoader = new TradeConfig();

    private TcpUrlManager nodeManager;

    private QuoteManager quoteManager;
    private HandlerThread bgThread;

    /**
     * userToken and userId are refreshed whenever the repository asks the adapter for them, so
     * they hold the identity the connection last used.
     */
    private String userToken;
    private long userId;

    private QuoteModelHelper() {
        Logger.i("QuoteModelHelper", "create");
        // Installed before the quote classes below are created, so their logging already goes
        // through QuoteLogImpl.
        QuoteLog.initLogImpl(new QuoteLogImpl());
        context = BaseApplication.getInstance();

        // The timestamp suffix gives each instance created after a release its own thread name.
        bgThread = new HandlerThread("domainmodel_bg_thread" + System.currentTimeMillis());
        bgThread.start();
        workHandler = new Handler(bgThread.getLooper());

        repository = new ConductRepository(context, workHandler, httpLoader,//
                this::switchServer, //
                new ConductRepository.ConductAdapter() {
                    @Override
                    public int getAppType() {
                        return GlobalConfig.getVersionCode();
                    }

                    @Override
                    public long getAppVersionCode() {
                        return AppUtils.getVersionCode(context);
                    }

                    @Override
                    public String getDeviceId() {
                        return AppUtils.getDeviceId(context);
                    }

                    @Override
                    public int getLangType() {
                        return GlobalConfig.getSdkMode();
                    }

                    @Override
                    public long getUserId() {
                        // Caching the value here is what reconnectIfUserChanged later compares
                        // against.
                        userId = SingleManager.getUserInfo().getXUid();

                        return userId;
                    }

                    @Override
                    public String getUserToken() {
                        userToken = SingleManager.getUserInfo().getUserQuotaInfo();
                        return userToken;
                    }

                    @Override
                    public boolean isAppVisible() {
                        return BaseApplication.isAppForeground();
                    }

                    @Override
                    public void receivedPushMsg(PushMessageInPacket msg) {
                        SingleManager.getRxBus().post(msg);
                    }

                    // Shows the toast only in non-release builds, and only when the stored switch
                    // is on.
                    @Override
                    public void showToast(String message) {
                        //显示连接中的 Toast，需要开关设置，而且只在非 release 版本中起作用
                        if (!GlobalConfig.isRelease() && KeyValueStore.getInstance().getBoolean("key_tcp_connecting_toast_switch")) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });

        quoteManager = new QuoteManager();
        quoteManager.setRepository(repository);
        quoteManager.setLogOpen(Logger.isLogOpen());

        initNodeManager();
    }

    /**
     * Replaces the node manager with one for the current environment and starts a fetch.
     * connectCurrentNode reads the field when the fetch ends, so it uses whichever manager is
     * current then.
     */
    public synchronized void initNodeManager() {
        nodeManager = new TcpUrlManager(context, AppEnvTools.currentEnv());
        fetchNodesAndConnect();
    }

    /**
     * Passed to the repository as a callback, so the repository can trigger a refetch and
     * reconnect.
     */
    private void switchServer() {
        //行情总入口切换
        Logger.i("QuoteModelHelper", "switchServer launch quoteSiteChoose");
        fetchNodesAndConnect();
    }

    /**
     * After this, the next getInstance builds a fresh helper with a new thread and connection.
     */
    public static synchronized void release() {
        Logger.i("QuoteModelHelper", "release");
        if (sInstance != null) {
            sInstance.destroy();
            sInstance = null;
        }
    }

    /**
     * True only when the HK index delay feature is on and CodeUtils classes the code as an HK
     * index.
     */
    public static boolean isHKIndexCode(String exchCode, String code) {
        return isHKIndexDelayEnabled() && CodeUtils.isHKIndex(exchCode, code);
    }

    public static QuoteHttpLoader getHttpLoader() {
        return getInstance().httpLoader;
    }

    /**
     * stopTcpServer works through sInstance, which release clears only after destroy returns. The
     * connection is stopped before the manager is released, and the thread quits last with
     * quitSafely. An exception is only logged, so release still clears the instance.
     */
    private void destroy() {
        Logger.i("QuoteModelHelper", "destory");
        try {
            stopTcpServer();
            repository = null;

            if (quoteManager != null) {
                quoteManager.release();
                quoteManager = null;
            }

            bgThread.quitSafely();
        } catch (Exception e) {
            Logger.e("QuoteModelHelper", e.getMessage());
        }
    }

    public static void applyHKIndexDelay() {
        // Makes sure the quote stack exists before the static delay flag is set.
        getInstance();
        QuoteManager.setOpenHKIndexDelay(isHKIndexDelayEnabled());
    }

    /**
     * 重连
     */
    public static synchronized void restartTcpServer() {
        // Reconnects only a repository that reports stopped. A live connection is left alone.
        Logger.i("QuoteModelHelper", "reStartTcpServer sInstance = " + sInstance);
        if (sInstance != null && (sInstance.repository != null && sInstance.repository.isStop())) {
            sInstance.repository.reConnectServer();
        }
    }

    /**
     * 获取当前单例
     */
    public static QuoteModelHelper getInstance() {
        // Double-checked creation. The process check throws only outside the main process when the
        // process name is known. An empty name lets creation go ahead.
        if (sInstance == null) {
            if (!AppUtils.isMainProcess(BaseApplication.getInstance())) {
                String currentProcessName =
                        AppUtils.getCurrentProcessName(BaseApplication.getInstance());
                if (!TextUtils.isEmpty(currentProcessName)) {
                    throw new RuntimeException(
                            "当前进程(" + currentProcessName + ")不是主进程，不能创建DomainHelper实例");
                }
            }
            synchronized (QuoteModelHelper.class) {
                if (sInstance == null) {
                    Logger.i("QuoteModelHelper", "get");
                    sInstance = new QuoteModelHelper();
                }
            }
        }
        return sInstance;
    }


    public static boolean isHKIndexDelayEnabled() {
        return SingleManager.getFeatureStrategy().isEnabled(FeatureKey.MARKET_HK_INDEX_DELAY);
    }


    public static void reconnectIfUserChanged() {
        // Acts only while a connection is running. Matching uid and token return early. Otherwise
        // the user's watches end, and the connection stops before it restarts, because
        // restartTcpServer reconnects only a stopped repository.
        if (sInstance != null && sInstance.repository != null && !sInstance.repository.isStop()) {
            if (sInstance.userId == SingleManager.getUserInfo().getXUid()
                    && EmptyCheckUtil.equalsSafe(
                    sInstance.userToken, SingleManager.getUserInfo().getUserQuotaInfo())) {
                return;
            }
            // 切换用户，取消已订阅票
            getQuoteManager().endWatchAll();
            stopTcpServer();
            restartTcpServer();
        }
    }

    /**
     * isSuccess is ignored, so even after a failed fetch this connects to the saved or fallback
     * node. If neither existed, the node is null and nothing connects. Locked because
     * initNodeManager can swap nodeManager.
     */
    private void connectCurrentNode(boolean isSuccess) {
        synchronized (this) {
            TcpUrlManager.TcpNode node = nodeManager.getCurrentNode();
            if (node != null) {
                repository.connectServer(node.getTcpUrl(), node.getType());
            }
        }
    }

    private synchronized void fetchNodesAndConnect() {
        // The node service URL and its backup IPs come from the global quote info center setting.
        nodeManager.fetchNodes(GlobalSettingManager.getInstance().getQuoteInfoCenter2(), this::connectCurrentNode);
    }

    /**
     * Locked on the class, like release and restartTcpServer, so stopping never interleaves with
     * tearing down the instance.
     */
    public static synchronized void stopTcpServer() {
        Logger.i("QuoteModelHelper", "stopTcpServer sInstance = " + sInstance);
        if (sInstance != null && sInstance.repository != null) {
            sInstance.repository.stop();
        }
    }

    public static QuoteManager qm() {
        return getQuoteManager();
    }

    public static QuoteManager getQuoteManager() {
        return getInstance().quoteManager;
    }


}
