/*
 * Keeps three per-user booleans (hide, fold and dot), each stored in KeyValueStore under its
 * prefix plus the current user's uuid. Each value is read once when the model is built, with
 * defaults false, true and false. The MarkLiveData callback writes every later non-null value
 * back. The uuid is looked up again on each write, not cached.
 */
package com.fentalor.stock.module.trade.hold.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fentalor.stock.utils.livedata.MarkLiveData
import com.yx.basic.common.SingleManager
import app.util.KeyValueStore

open class AssetsStateModel : ViewModel() {

    private val hidePrefix = "assets_hide_"
    private val foldPrefix = "assets_fold_"

    private val dotPrefix = "fund_dot_"

    /**
     * 是否隐藏
     */
    private val hideLiveData: MutableLiveData<Boolean> = MarkLiveData(
        KeyValueStore.getInstance().getBoolean(hidePrefix + SingleManager.getUserInfo().uuid, false),
        {
            // Null values are not stored, so the saved flag keeps its last non-null value.
            it?.let {
                KeyValueStore.getInstance().putBoolean(hidePrefix + SingleManager.getUserInfo().uuid, it)
            }
        }
    )

    /**
     * 是否折叠
     */
    private val foldLiveData: MutableLiveData<Boolean> = MarkLiveData(
        KeyValueStore.getInstance().getBoolean(foldPrefix + SingleManager.getUserInfo().uuid, true),
        {
            it?.let {
                KeyValueStore.getInstance().putBoolean(foldPrefix + SingleManager.getUserInfo().uuid, it)
            }
        }
    )

    /**
     * 是否有点
     */
    private val dotLiveData: MutableLiveData<Boolean> = MarkLiveData(
            KeyValueStore.getInstance().getBoolean(dotPrefix + SingleManager.getUserInfo().uuid, false),
            {
                it?.let {
                    KeyValueStore.getInstance().putBoolean(dotPrefix + SingleManager.getUserInfo().uuid, it)
                }
            }
    )


    fun getHideLiveData(): MutableLiveData<Boolean> {
        return hideLiveData
    }

    fun getFoldLiveData(): MutableLiveData<Boolean> {
        return foldLiveData
    }
}
