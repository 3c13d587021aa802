/*
 * queryEndOrders passes every filter straight to TradeLoader.getEndOrderRecord. A successful
 * response publishes its data. A failed response publishes null and shows its msg in an error
 * dialog, and a stream error publishes null and is only logged. Each request's subscription is
 * added to one CompositeDisposable, which onCleared clears so late responses are dropped.
 */
package com.fentalor.stock.module.trade.hold.model

import dialogs.DialogHelper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fentalor.stock.module.trade.api.TradeLoader
import com.fentalor.stock.module.trade.api.response.EndOrderRecordResp
import com.yx.basic.utils.log.Logger
import io.reactivex.rxjava3.disposables.CompositeDisposable

class EndOrderModel: ViewModel() {


    private var resultLiveData = MutableLiveData<EndOrderRecordResp>()
    fun getResultLiveData(): MutableLiveData<EndOrderRecordResp> {
        return resultLiveData
    }


    /**
     * TradeLoader.get() is called again on each access rather than kept in a field.
     */
    private val tradeConfig: TradeLoader
        get() = TradeLoader.get()
    private val compositeSubscription = CompositeDisposable()

    fun queryEndOrders(market: Int, status: Int, type: Int, keyword: Int, keySymbol: Int, startTime: Long, endTime: Long) {
        compositeSubscription.add(
            tradeConfig.getEndOrderRecord(market, status, type, keyword, keySymbol, startTime, endTime)
                .subscribe( {
                    if (it.isSuccess) {
                        resultLiveData.value = it.data
                    } else {
                        resultLiveData.value = null
                        DialogHelper.showErrorMessage(it.msg)
                    }
                }, {
                    resultLiveData.value = null
                    Logger.error("EndOrderModel", it.message)
                })
        )

    }

    override fun onCleared() {
        compositeSubscription.clear()
        super.onCleared()
    }
}
