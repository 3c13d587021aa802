/*
 * Supplies ordered lists of string resource ids that set which rows a stock quote panel shows, and
 * fills the volume and trend rows from a quote. buildLayout chooses among six lazily built arrays
 * by type, flag and a boolean, and falls back to initModel's default list. fillAmount and
 * fillTrend write formatted text into a given InfoItem. Each array is built once, and the same
 * instance is returned on every call, so a change made by one caller shows in every later result.
 */
package quote.column

import com.cni.sec.hk.R
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import app.finance.QuoteFormatter
import app.quote.strategy.InfoItem
import app.quote.strategy.InfoItemProcessor

class StockPankouLayoutProvider : InfoItemProcessor {

    /**
     * Default list of 21 ids and the fallback for unmatched types; layoutMain holds the same 21 in
     * another order.
     */
    private val layoutBasic by lazy {
        intArrayOf(
            R.string.v1b,
            R.string.v1m,
            R.string.v1t,
            R.string.la8,
            R.string.la9,
            R.string.l2u,
            R.string.v0f,
            R.string.v11,
            R.string.gp,
            R.string.lag,
            R.string.v1n,
            R.string.v17,
            R.string.v1h,
            R.string.lae,
            R.string.v0a,
            R.string.v0s,
            R.string.v0j,
            R.string.v1u,
            R.string.laz,
            R.string.lam,
            R.string.v0x
        )
    }

    private val layoutMain by lazy {
        intArrayOf(
            R.string.v1b,
            R.string.v1m,
            R.string.la8,
            R.string.la9,
            R.string.l2u,
            R.string.v11,
            R.string.gp,
            R.string.v1t,
            R.string.lag,
            R.string.v0f,
            R.string.v1n,
            R.string.v17,
            R.string.v1h,
            R.string.lae,
            R.string.v0a,
            R.string.v0s,
            R.string.v0j,
            R.string.v1u,
            R.string.laz,
            R.string.lam,
            R.string.v0x
        )
    }

    /**
     * Fourteen ids; together with layoutMinimalOpen it covers the full set of 21 with no overlap.
     */
    private val layoutCompact by lazy {
        intArrayOf(
            R.string.v1b,
            R.string.v1m,
            R.string.la8,
            R.string.la9,
            R.string.l2u,
            R.string.v11,
            R.string.v0f,
            R.string.v1h,
            R.string.lae,
            R.string.laz,
            R.string.lam,
            R.string.v1u,
            R.string.v1n,
            R.string.v17
        )
    }

    private val layoutMinimalOpen by lazy {
        intArrayOf(
            R.string.v1t,
            R.string.lag,
            R.string.gp,
            R.string.v0a,
            R.string.v0s,
            R.string.v0j,
            R.string.v0x
        )
    }

    /**
     * Six ids; layoutExtra holds the other fifteen of the full set.
     */
    private val layoutMinimal by lazy {
        intArrayOf(
            R.string.v1b,
            R.string.v1m,
            R.string.la8,
            R.string.la9,
            R.string.l2u,
            R.string.v0f
        )
    }

    private val layoutExtra by lazy {
        intArrayOf(
            R.string.v11,
            R.string.gp,
            R.string.v0a,
            R.string.v0s,
            R.string.v0j,
            R.string.v1h,
            R.string.lae,
            R.string.v0x,
            R.string.v1u,
            R.string.laz,
            R.string.lam,
            R.string.lag,
            R.string.v1t,
            R.string.v1n,
            R.string.v17
        )
    }

    /**
     * Both the value and the colour come from info, which is passed to QuoteFormatter even when it
     * is null.
     */
    override fun fillAmount(info: QuoteInfo?, pankouData: InfoItem) {
        val volumeText = QuoteFormatter.formatVolume(info)
        pankouData.setValue(volumeText)
        val volumeColor = QuoteFormatter.getVolumeColor(info)
        pankouData.setColor(volumeColor)
    }

    /**
     * The checks run in order, so type 3 reaches layoutMain only with flag 10; type 3 with flag 5
     * falls through to layoutBasic.
     */
    override fun buildLayout(type: Int, flag: Int, isCompact: Boolean): IntArray {
        if (type == 3 && flag == 10) {
            return layoutMain
        }

        if (type == 2) {
            return if (isCompact) {
                layoutMinimalOpen
            } else {
                layoutCompact
            }
        }

        // This covers 1, 0 and negative types; isCompact true gives the 15-id layoutExtra, and
        // false gives the 6-id layoutMinimal.
        if (type <= 1) {
            return if (isCompact) {
                layoutExtra
            } else {
                layoutMinimal
            }
        }

        return initModel()
    }

    override fun initModel(): IntArray {
        return layoutBasic
    }

    /**
     * Only the text is set here; the item's colour is left as it was.
     */
    override fun fillTrend(info: QuoteInfo?, pankouData: InfoItem) {
        pankouData.setValue(QuoteFormatter.formatTrend(info))
    }
}
