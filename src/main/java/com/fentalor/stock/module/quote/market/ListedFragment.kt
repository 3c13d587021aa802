package com.fentalor.stock.module.quote.market

import com.fentalor.stock.module.quote.api.IPOLoader
import com.fentalor.stock.module.quote.api.response.IPOListResponse
import com.yx.basic.model.http.engine.base.BaseResponse

/**
 * The IPO centre's page of the user's subscribed IPOs that have listed.
 */
class ListedFragment : IpoStateListFragment() {

    override fun loadList(loader: IPOLoader, param: Map<String, String>) =
        loader.getSubIpoList(param).map<BaseResponse<out IPOListResponse>> { it }
}
