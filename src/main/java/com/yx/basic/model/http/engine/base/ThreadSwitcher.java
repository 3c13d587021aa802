package com.yx.basic.model.http.engine.base;

import qlq.ap_2;
import qlq.npd_2;
import qlq.yoj_2;

import app.tasks.lhm_2;

/**
 * @descriptor:设置线程切换器
 */
public class ThreadSwitcher {

    /**
     * Returns a new method reference on each call. Input and output element type stay T.
     */
    public static <T> ap_2<T,T> threadTransformer() {
        return ThreadSwitcher::applySchedulers;
    }

    private static npd_2 applySchedulers(yoj_2 observable) {
        return observable.yf(lhm_2.ykz()).wsl(alr.age_2.lvs());
    }

}
