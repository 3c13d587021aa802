package drawcore

import android.graphics.Color

/** Snap distances of the magnet, in px: across to a bar and up or down to its prices. */
class MagnetConfig(var rangeX: Float = 30f, var rangeY: Float = 40f)

/** Drawing defaults shared by all charts: colours of a new shape, touch size of a point, magnet. */
class ChartConfig {
    var lineColor: Int = Color.parseColor("#2F79FF")
    var textColor: Int = Color.parseColor("#2F79FF")
    var candleWidth: Float = 48f
    var magnet = MagnetConfig()
}

class DrawManager private constructor() {
    var config = ChartConfig()

    companion object {
        @JvmField
        val instance = DrawManager()
    }
}
