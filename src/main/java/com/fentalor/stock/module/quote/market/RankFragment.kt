/*
 * Base for the ranking tabs: on creation it listens on the RxBus for ResolveAccountRequest events
 * until DESTROY, and it calls the subclass's refresh only while the fragment is showing, so hidden
 * tabs skip the reload.
 */
package com.fentalor.stock.module.quote.market

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.SingleManager
import event.ResolveAccountRequest
import com.trello.rxlifecycle4.android.FragmentEvent

abstract class RankFragment<T : ViewBinding> : BaseBindFragment<T>() {

    abstract fun refresh()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SingleManager.getRxBus().toAutoLifecycleObservable(this, ResolveAccountRequest::class.java, FragmentEvent.DESTROY)
                .subscribe { _ ->
                    onRefreshEvent()
                }
    }

    private fun onRefreshEvent() {
        if (isShowing()) {
            refresh()
        }
    }

    override fun keepContentView(): Boolean {
        return true
    }
}
