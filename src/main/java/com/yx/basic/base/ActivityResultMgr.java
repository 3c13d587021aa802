/*
 * Routes activity results back to per-request callbacks instead of through onActivityResult
 * overrides. startForResult lazily registers one ActivityResultMgr with SingleManager, reserves a
 * request code for the listener and starts the activity with that code. dispatchResult later looks
 * the code up, removes the entry and invokes the listener. Listeners are grouped by the activity's
 * class, not by instance, so two live instances of one class share a single pool of codes. destroy
 * empties every pool.
 */
package com.yx.basic.base;

import android.content.Intent;
import android.util.SparseArray;

import release.Releasable;

import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

final class ActivityResultMgr implements Releasable {
    private final static String TAG = "ActivityResultMgr";

    /**
     * Reserved codes run from 0xFF00 to 0xFFFF inclusive, 256 per activity class; a caller's own
     * codes outside this range pass through dispatchResult untouched.
     */
    private static int minRequestCode = 0xFF00;
    private static int maxRequestCode = 0xFFFF;


    //保存activity以及其中的ActivityResultListener对象
    private Map<Class<? extends BaseActivity>, SparseArray<ActivityResultListener>> listenerMap = new HashMap<>();

    private ActivityResultListener popListener(BaseActivity activity, int requestCode) {
        ActivityResultListener listener = null;
        // A code outside the reserved range yields null, so dispatchResult returns false and the
        // activity can handle the result itself.
        if (requestCode >= minRequestCode && requestCode <= maxRequestCode) {
            try {
                Logger.info(TAG, "popActivitResultListener " + activity.getClass() + " , requestCode = " + requestCode);
                SparseArray<ActivityResultListener> listenerArr = listenerMap.get(activity.getClass());
                if (listenerArr != null) {
                    listener = listenerArr.get(requestCode);
                    // Removing the entry makes each listener fire at most once and frees the code
                    // for the next pushListener.
                    listenerArr.remove(requestCode);
                }
            } catch (Throwable e) {
                Logger.exception(TAG, e);
            }
        }

        return listener;
    }

    public static <T extends BaseActivity> boolean dispatchResult(T activity, int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        boolean ret = false;
        // The manager exists only once startForResult has run; before that, or after release,
        // every result returns false.
        ActivityResultMgr mgr = SingleManager.getSingle(ActivityResultMgr.class);
        if (mgr != null) {
            ActivityResultListener listener = mgr.popListener(activity, requestCode);
            if (listener != null) {
                listener.onActivityResult(activity, requestCode, resultCode, data);
                ret = true;
            }
        }

        return ret;
    }

    private int pushListener(BaseActivity activity, ActivityResultListener listener) {
        int requestCode = minRequestCode;
        try {
            SparseArray<ActivityResultListener> listenerArr = listenerMap.get(activity.getClass());
            if (listenerArr != null) {
                // Takes the lowest free code: with 0xFF00 and 0xFF01 held, the scan stops at
                // 0xFF02.
                for (int i = minRequestCode; i <= maxRequestCode; i++) {
                    ActivityResultListener l = listenerArr.get(i);
                    if (l == null) {
                        requestCode = i;
                        break;
                    }
                }
            } else {
                // A class seen for the first time starts at minRequestCode.
                listenerArr = new SparseArray<>();
                listenerMap.put(activity.getClass(), listenerArr);
            }

            Logger.info(TAG, "pushActivitResultListener:" + activity.getClass() + ", requestCode = " + requestCode + ", listenerArrSize = " + listenerArr.size());
            listenerArr.put(requestCode, listener);
        } catch (Throwable e) {
            Logger.exception(TAG, e);
        }

        return requestCode;
    }

    public static <T extends BaseActivity> void startForResult(T activity, Intent intent, ActivityResultListener listener) {
        ActivityResultMgr mgr = SingleManager.getSingle(ActivityResultMgr.class);
        if (mgr == null) {
            mgr = new ActivityResultMgr();
            SingleManager.putSingle(mgr);
        }

        int requestCode = mgr.pushListener(activity, listener);
        Logger.debug(TAG, "startActivityForResult requestCode = " + requestCode);

        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    public void destroy() {
        listenerMap.clear();
    }
}
