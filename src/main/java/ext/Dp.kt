package ext

import android.content.res.Resources

/** A length in dp as px, on the screen's density. */
val Float.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density
