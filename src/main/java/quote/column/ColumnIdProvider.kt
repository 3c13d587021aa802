/*
 * Chooses which ordered set of header string-resource ids a quote list shows, based on market
 * type, exchange code and a register flag. Each array is built lazily once per instance, and the
 * same array object is then handed to every caller. initModel supplies the default set, which is
 * also the fallback for any market type that buildLayout does not match.
 */
package quote.column

import app.quote.strategy.InfoItemProcessor

import com.cni.sec.hk.R

/**
 * @des head项处理
 */
class ColumnIdProvider : InfoItemProcessor {

    private val defaultIds by lazy {
        intArrayOf(
            R.string.lgj, R.string.v1b, R.string.v1m, R.string.v1h,
            R.string.lae, R.string.v0a, R.string.v0f,
            R.string.v0s, R.string.v0j,
            R.string.la8, R.string.la9, R.string.lul, R.string.luv,
            R.string.v0x, R.string.v1u, R.string.laz,
            R.string.lam, R.string.lag, R.string.v1t, R.string.v1n,
            R.string.v17
        )
    }

    /**
     * Holds the same 21 ids as defaultIds, but with lul, luv and v0x moved from after la9 to the
     * end.
     */
    private val extendedIds by lazy {
        intArrayOf(
            R.string.lgj, R.string.v1b, R.string.v1m, R.string.v1h,
            R.string.lae, R.string.v0a, R.string.v0f,
            R.string.v0s, R.string.v0j,
            R.string.la8, R.string.la9, R.string.v1u,
            R.string.laz, R.string.lam, R.string.lag, R.string.v1t,
            R.string.v1n, R.string.v17,
            R.string.lul, R.string.luv, R.string.v0x
        )
    }

    /**
     * The seven minimalIds followed by the seven ids from v1u to v17, leaving out exactly the
     * seven ids in compactIds.
     */
    private val reducedIds by lazy {
        intArrayOf(
            R.string.lgj, R.string.v1b, R.string.v1m, R.string.v1h,
            R.string.lae, R.string.v0a, R.string.v0f, R.string.v1u,
            R.string.laz, R.string.lam, R.string.lag, R.string.v1t,
            R.string.v1n, R.string.v17
        )
    }

    private val compactIds by lazy {
        intArrayOf(
            R.string.v0s, R.string.v0j,
            R.string.la8, R.string.la9,
            R.string.lul, R.string.luv, R.string.v0x
        )
    }

    private val minimalIds by lazy {
        intArrayOf(
            R.string.lgj, R.string.v1b, R.string.v1m, R.string.v1h,
            R.string.lae, R.string.v0a, R.string.v0f
        )
    }

    /**
     * compactIds followed by the same seven-id tail as reducedIds, 14 ids in total.
     */
    private val fullIds by lazy {
        intArrayOf(
            R.string.v0s, R.string.v0j,
            R.string.la8, R.string.la9,
            R.string.lul, R.string.luv,
            R.string.v0x, R.string.v1u,
            R.string.laz, R.string.lam, R.string.lag, R.string.v1t,
            R.string.v1n, R.string.v17
        )
    }

    /**
     * 根据市场类型返回对应的头部项ID数组
     */
    override fun buildLayout(marketType: Int, exchangeCode: Int, register: Boolean): IntArray {
        // 根据市场类型获取对应的头部ID
        return if (marketType == 3 && exchangeCode == 10) {
            // exchangeCode is only consulted here; market type 3 with any other exchange, say 9,
            // skips every branch and gets the default set.
            extendedIds
        } else if (marketType == 2) {
            if (register) {
                compactIds
            } else {
                reducedIds
            }
        } else if (marketType <= 1) {
            // This branch also covers 0 and negative values; for example, type 1 with register
            // true gives fullIds, and with register false gives minimalIds.
            if (register) {
                fullIds
            } else {
                minimalIds
            }
        } else {
            // Types 3 (outside exchange 10) and 4 or above land here.
            initModel()
        }
    }

    /**
     * @return 默认的头部项ID数组
     */
    override fun initModel() = defaultIds
}
