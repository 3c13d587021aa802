package drawcore

import kotlin.math.abs

object MagnetUtil {
    /** The one of the given prices nearest to price (the first of equals). */
    @JvmStatic
    fun nearestPrice(price: Double, vararg candidates: Double): Double {
        var nearest = price
        var best = Double.MAX_VALUE
        for (candidate in candidates) {
            if (abs(candidate - price) < best) {
                best = abs(candidate - price)
                nearest = candidate
            }
        }
        return nearest
    }
}
