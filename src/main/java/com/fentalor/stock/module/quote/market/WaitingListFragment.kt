package com.fentalor.stock.module.quote.market

import com.fentalor.stock.module.quote.api.IPOLoader
import com.fentalor.stock.module.quote.api.response.IPOListResponse
import com.yx.basic.model.http.engine.base.BaseResponse

/**
 * The IPO centre's page of the user's IPOs waiting to list.
 */
class WaitingListFragment : IpoStateListFragment() {

    override fun loadList(loader: IPOLoader, param: Map<String, String>) =
        loader.getWaitingIpoList(param).map<BaseResponse<out IPOListResponse>> { it }
}
