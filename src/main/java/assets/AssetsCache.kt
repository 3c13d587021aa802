package assets

import com.fentalor.stock.module.trade.api.response.AccountAssetsResponse

/**
 * The latest assets of each market account, as loaded ([cacheAssets]) and again once its holdings
 * carry live quotes ([saveAssets]); keyed by the response's market.
 */
object AssetsCache {

    private val assetsByMarket = HashMap<String?, AccountAssetsResponse>()

    @JvmStatic
    fun cacheAssets(assets: AccountAssetsResponse) {
        assetsByMarket[assets.marketLocal] = assets
    }

    @JvmStatic
    fun saveAssets(assets: AccountAssetsResponse) {
        cacheAssets(assets)
    }
}
