package service

import android.content.Context
import com.zaldavex.draw.DrawTheme

/**
 * Holds what the app hands the drawing tool at start-up: the application context and the colour theme.
 */
class ServiceHub private constructor() {
    private var context: Context? = null
    private var config: DrawTheme? = null

    fun setContext(context: Context): ServiceHub {
        this.context = context
        return this
    }

    fun setConfig(config: DrawTheme): ServiceHub {
        this.config = config
        return this
    }

    companion object {
        @JvmStatic
        val instance: ServiceHub by lazy { ServiceHub() }
    }
}
