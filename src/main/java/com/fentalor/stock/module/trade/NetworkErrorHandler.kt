/*
 * Turns any RxJava error into a failure result for the callback: success is false, the code is -1
 * and the message is the localized network error text; the Throwable itself is not passed on.
 */
package com.fentalor.stock.module.trade

import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * 网络错误处理的回调实现类
 */
class NetworkErrorHandler(private val callback: (Boolean, Int, String) -> Unit) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        onError(it)
    }

    private fun onError(it: Throwable) {
        callback(
            false, -1,
            ResourceUtils.getString(R.string.network_error_try_again)
        )
    }
}
