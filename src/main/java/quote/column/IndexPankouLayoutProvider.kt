/*
 * Supplies ordered lists of string resource ids that set which rows an index quote panel shows.
 * buildLayout picks one of six lazily built fixed arrays by market id, quote type and the index
 * flag, and falls back to initModel's default list. Each array is built once, and the same
 * instance is returned on every call, so a change made by one caller shows in every later result.
 */
package quote.column

import com.cni.sec.hk.R
import app.quote.strategy.InfoItemProcessor

class IndexPankouLayoutProvider : InfoItemProcessor {

    /**
     * Default list of 16 ids and the fallback from buildLayout; layoutMain holds the same 16 in
     * another order.
     */
    private val layoutBasic by lazy {
        intArrayOf(
            R.string.v1b,
            R.string.v1m,
            R.string.v0c,
            R.string.v11,
            R.string.law,
            R.string.v0l,
            R.string.v0f,
            R.string.pb9,
            R.string.las,
            R.string.v0e,
            R.string.lai,
            R.string.vq1,
            R.string.lan,
            R.string.v1f,
            R.string.vwr,
            R.string.v0q
        )
    }

    private val layoutMain by lazy {
        intArrayOf(
            R.string.v1b,
            R.string.v1m,
            R.string.v0c,
            R.string.v11,
            R.string.law,
            R.string.vq1,
            R.string.lai,
            R.string.las,
            R.string.pb9,
            R.string.v0l,
            R.string.v0f,
            R.string.v1f,
            R.string.vwr,
            R.string.v0e,
            R.string.lan,
            R.string.v0q
        )
    }

    /**
     * Ten ids; together with layoutMinimalOpen it covers all 16 with no overlap.
     */
    private val layoutCompact by lazy {
        intArrayOf(
            R.string.v1b,
            R.string.v1m,
            R.string.v0c,
            R.string.v11,
            R.string.law,
            R.string.v0l,
            R.string.v0f,
            R.string.lan,
            R.string.v0e,
            R.string.v0q
        )
    }

    private val layoutMinimalOpen by lazy {
        intArrayOf(
            R.string.pb9,
            R.string.las,
            R.string.v1f,
            R.string.vwr,
            R.string.lai,
            R.string.vq1
        )
    }

    /**
     * The first seven ids of layoutBasic; layoutExtra holds the other nine.
     */
    private val layoutMinimal by lazy {
        intArrayOf(
            R.string.v1b,
            R.string.v1m,
            R.string.v0c,
            R.string.v11,
            R.string.law,
            R.string.v0l,
            R.string.v0f
        )
    }

    private val layoutExtra by lazy {
        intArrayOf(
            R.string.pb9,
            R.string.las,
            R.string.v0e,
            R.string.vwr,
            R.string.lan,
            R.string.v1f,
            R.string.lai,
            R.string.vq1,
            R.string.v0q
        )
    }

    /**
     * Order matters: marketId 3 with quoteType 10 gives layoutMain, while marketId 3 with
     * quoteType 5 matches no branch and gets layoutBasic.
     */
    override fun buildLayout(marketId: Int, quoteType: Int, isIndex: Boolean): IntArray {
        return when {
            marketId == 3 && quoteType == 10 -> layoutMain
            marketId == 2 -> if (isIndex) layoutMinimalOpen else layoutCompact
            // This branch also matches 0 and negative ids.
            marketId <= 1 -> if (isIndex) layoutExtra else layoutMinimal
            else -> initModel()
        }
    }

    override fun initModel(): IntArray {
        return layoutBasic
    }
}
