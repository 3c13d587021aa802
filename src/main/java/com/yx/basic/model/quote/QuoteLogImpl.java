/*
 * Routes the quote library's logging hooks to the app's Logger and its structured ELK events to
 * ElkLogUploader. An ELK upload never runs on the main thread: a main-thread call hands itself to
 * the shared thread pool, and the upload then runs there.
 */
package com.yx.basic.model.quote;

import app.util.AppUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.ElkLog;
import com.yx.basic.utils.log.ElkLogUploader;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.QuoteLog;

class QuoteLogImpl extends QuoteLog {
    @Override
    public void internal_d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    @Override
    public void internal_e(String tag, String msg) {
        Logger.e(tag, msg);
    }

    @Override
    public void internal_elk(String code, String label, String sensorJson) {
        // Called again from a pool thread, isMainThread is false, so the else branch does the
        // upload.
        if (AppUtils.isMainThread()) {   // 主线程调用，使用线程池来处理
            SingleManager.getThreadPool().execute(() -> elkAsync(code, label, sensorJson));
        } else {
            try {
                ElkLog elkLog = new ElkLog();
                elkLog.setType(code);
                elkLog.setName(label);
                elkLog.setDesc(sensorJson);
                ElkLogUploader.upload(elkLog);
            } catch (Throwable e) {
                Logger.e("QuoteLogImpl", e);
            }
        }
    }

    /**
     * Re-enters internal_elk from the worker thread.
     */
    private void elkAsync(String code, String label, String sensorJson) {
        internal_elk(code, label, sensorJson);
    }

    @Override
    public void internal_i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    @Override
    public boolean internal_isLogOpen() {
        return Logger.isLogOpen();
    }

    @Override
    public void internal_v(String tag, String msg) {
        Logger.v(tag, msg);
    }

    @Override
    public void internal_w(String tag, String msg) {
        Logger.w(tag, msg);
    }


}
