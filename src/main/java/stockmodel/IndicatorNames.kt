package stockmodel

import com.cni.sec.hk.R
import com.fentalor.stock.utils.ResourceUtils
import java.util.Locale

/**
 * Matching ignores case by lowercasing with the root locale, so the result does not depend
 * on the device locale. Unknown types give "".
 */
fun indicatorName(techType: String): String = when (techType.lowercase(Locale.ROOT)) {
    "arbr" -> ResourceUtils.getString(R.string.ya)
    "macd" -> ResourceUtils.getString(R.string.phh)
    "kdj" -> ResourceUtils.getString(R.string.pxy)
    "rsi" -> ResourceUtils.getString(R.string.lwl)
    "boll" -> ResourceUtils.getString(R.string.o6)
    "cr" -> ResourceUtils.getString(R.string.ek)
    "mavol" -> ResourceUtils.getString(R.string.pea)
    "ema" -> ResourceUtils.getString(R.string.p51)
    "ma" -> ResourceUtils.getString(R.string.phm)
    "dma" -> ResourceUtils.getString(R.string.p31)
    "wr" -> ResourceUtils.getString(R.string.vqc)
    "sar" -> ResourceUtils.getString(R.string.lwo)
    "emv" -> ResourceUtils.getString(R.string.p5b)
    "iv" -> ResourceUtils.getString(R.string.px7)
    "zaldavex_channel" -> ResourceUtils.getString(R.string.vdz)
    else -> ""
}
