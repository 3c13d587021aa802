/*
 * Process-wide registry holding one object per class key. The first getSingle or put call builds
 * the instance under a class lock. The constructor registers the core helpers, and init then adds
 * a ConnectivityMonitor and runs the optional initAction. An object put under a key already in use
 * replaces the old one, and a replaced or released object is destroyed when it implements
 * Releasable. release destroys everything and drops the instance, so the next call builds a fresh
 * registry.
 */
package com.yx.basic.common;

import kotlin.jvm.functions.Function0;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import release.Releasable;

import app.util.AppUtils;
import app.watchlist.OptStockManager;
import entry.BuildConfigTools;
import feature.FeatureStrategy;
import navigation.GotoNativeTools;
import tip.TipTools;

import com.google.gson.Gson;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

/**
 * 构造Single实例，并在Single实例里面调用init方法
 */
@Keep
public class SingleManager implements Releasable {
    private final static String TAG = "SingleManager";
    /**
     * Read and cleared on the first init, so set it before the first access. After release it runs
     * again only if it is assigned anew.
     */
    public static Function0<Unit> initAction;
    private Map<Class, Object> mSingleMap = new HashMap<>();
    /**
     * volatile lets the unlocked first check in getInstance see the reference written under the
     * lock.
     */
    private static volatile SingleManager sInstance;

    private SingleManager() {
        // One-argument putSingleObj keys by the object's runtime class, so these entries are found
        // only by their exact class.
        putSingleObj(new ThreadPoolManager());
        putSingleObj(new HandlerTools());
        putSingleObj(new Gson());
        putSingleObj(new RxBus());
        putSingleObj(new BitmapUtils());
        putSingleObj(new SnowflakeIdTools());
        putSingleObj(new UriParams());
        putSingleObj(new UserManager());
    }

    @Nullable
    public static BuildConfigTools getBuildConfigTools() {
        return getSingle(BuildConfigTools.class);
    }

    public static FeatureStrategy getFeatureStrategy() {
        return getSingle(FeatureStrategy.class);
    }

    public static GotoNativeTools getGotoNativeTools() {
        return getSingle(GotoNativeTools.class);
    }

    public static Gson getGson() {
        return getSingle(Gson.class);
    }

    public static HandlerTools getHandlerTools() {
        return getSingle(HandlerTools.class);
    }

    private static SingleManager getInstance() {
        if (sInstance == null) {
            synchronized (SingleManager.class) {
                if (sInstance == null) {
                    Logger.debug(TAG, "createInstance " + AppUtils.getCurrentProcessName(BaseApplication.getInstance()));
                    sInstance = new SingleManager();
                    // sInstance is already set here, so initAction can call getSingle or putSingle
                    // without building a second instance.
                    sInstance.init();
                }
            }
        }

        return sInstance;
    }

    public static OptStockManager getOptStockManager() {
        return getSingle(OptStockManager.class);
    }

    public static RxBus getRxBus() {
        return getSingle(RxBus.class);
    }

    public static UriParams getSchemeRecord() {
        return getSingle(UriParams.class);
    }

    public synchronized static <T> T getSingle(Class<T> claz) {
        // Null only while destroy runs, and reached only by a nested call on the thread holding
        // the class lock.
        if (getInstance().mSingleMap == null) {
            return null;
        }
        return (T) getInstance().mSingleMap.get(claz);
    }

    public static BitmapUtils getSnapshotTools() {
        return getSingle(BitmapUtils.class);
    }

    public static SnowflakeIdTools getSnowflakeIdTools() {
        return getSingle(SnowflakeIdTools.class);
    }

    public static ThreadPoolManager getThreadPool() {
        return getSingle(ThreadPoolManager.class);
    }

    public static TipTools getTipTools() {
        return getSingle(TipTools.class);
    }

    public static UserInfo getUserInfo() {
        // Goes through the UserManager registered in the constructor.
        return getUserManager().getCurrentUser();
    }

    public static UserManager getUserManager() {
        return getSingle(UserManager.class);
    }

    private void init() {
        putSingleObj(new ConnectivityMonitor());
        // 执行外部设置的初始化回调，只执行一次
        Function0<Unit> action = initAction;
        if (action != null) {
            action.invoke();
        }
        initAction = null;
    }

    public synchronized static void putBuildConfigTools(BuildConfigTools buildConfigTools) {
        getInstance().putSingleObj(BuildConfigTools.class, buildConfigTools);
    }

    public synchronized static void putFeatureStrategy(FeatureStrategy instance) {
        getInstance().putSingleObj(FeatureStrategy.class, instance);
    }

    public synchronized static void putGotoNativeTools(GotoNativeTools gotoNativeTools) {
        getInstance().putSingleObj(GotoNativeTools.class, gotoNativeTools);
    }

    /**
     * Keys by obj.getClass(), so a subclass instance is not returned by getSingle for its base
     * class.
     */
    public synchronized static void putSingle(Object obj) {
        getInstance().putSingleObj(obj);
    }

    private void putSingleObj(Object obj) {
        putSingleObj(obj.getClass(), obj);
    }

    public synchronized static void putTipTools(TipTools tipTools) {
        getInstance().putSingleObj(TipTools.class, tipTools);
    }

    public synchronized static void release() {
        Logger.debug(TAG, "release");
        // Released even when no instance exists.
        QuoteModelHelper.release();
        if (sInstance != null) {
            sInstance.destroy();
            sInstance = null;
        }
    }

    @Override
    public void destroy() {
        Map<Class, Object> singleMap = mSingleMap;
        // Nulling the map first makes getSingle return null for any lookup made during the destroy
        // calls below.
        mSingleMap = null;
        Set<Map.Entry<Class, Object>> entries = singleMap.entrySet();
        Iterator<Map.Entry<Class, Object>> iterator = entries.iterator();
        Map.Entry<Class, Object> entry = null;
        while (iterator.hasNext()) {
            entry = iterator.next();
            Object obj = entry.getValue();
            // Only Releasable values are destroyed, in HashMap order, which is unspecified.
            if (obj != null && obj instanceof Releasable) {
                ((Releasable) obj).destroy();
            }
        }
        singleMap.clear();
    }

    private void putSingleObj(Class claz, Object obj) {
        Object old = mSingleMap.get(claz);
        // The old object is destroyed before the new one is stored, so putting the same object
        // twice destroys it and then keeps it.
        if (old != null && old instanceof Releasable) {
            ((Releasable) old).destroy();
        }
        mSingleMap.put(claz, obj);
    }
}
