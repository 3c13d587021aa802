package com.fentalor.stock.module.trade.hold.model

import dialogs.DialogHelper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fentalor.stock.module.trade.api.response.EndOrderRecordResp
import com.yx.basic.utils.log.Logger
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Queries finished orders. Both a failed response and a stream error publish null.
 */
class EndOrderModel: ViewModel() {


    private var resultLiveData = MutableLiveData<EndOrderRecordResp>()
    fun getResultLiveData(): MutableLiveData<EndOrderRecordResp> {
        return resultLiveData
    }


    /**
     * TradeConfig is created on the first query, not with the ViewModel.
     */
    private val tradeConfigLazy = lazy { TradeConfig() }
    private val tradeConfig: TradeConfig
        get() = tradeConfigLazy.value
    private val compositeSubscription = CompositeDisposable()

    fun queryEndOrders(market: Int, status: Int, type: Int, keyword: Int, keySymbol: Int, startTime: Long, endTime: Long) {
        compositeSubscription.add(
            tradeConfig.queryEndOrderRecords(market, status, type, keyword, keySymbol, startTime, endTime)
                .subscribe( {
                    if (it.isSuccess) {
                        resultLiveData.value = it.data
                    } else {
                        resultLiveData.value = null
                        // Server-side failures are shown to the user; stream errors are only
                        // logged.
                        DialogHelper.showErrorMessage(it.msg)
                    }
                }, {
                    resultLiveData.value = null
                    Logger.error("EndOrderModel", it.message)
                })
        )

    }
}
