/*
 * Attaches a suppressed exception with the native Throwable.addSuppressed when the device SDK is
 * at least KITKAT, and otherwise defers to the PlatformSupport implementation. The SDK level is
 * read by reflection once, when the private object is first used.
 */
package compat.throwable

import android.os.Build
import progression.PlatformSupport

open class ThrowableCompat : PlatformSupport() {
    
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }
    
    private object SdkVersion {
        // 通过反射读取 SDK_INT，读取失败或不大于 0 时为 null
        @JvmField
        val sdkInt: Int? = try {
            val versionClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = versionClass.getField("SDK_INT")
            val sdkIntValue = sdkIntField.get(null)
            when (sdkIntValue) {
                is Int -> sdkIntValue.takeIf { it > 0 }
                else -> null
            }
        } catch (e: Throwable) {
            null
        }
        
        fun isSdkAtLeast(targetSdk: Int): Boolean {
            // If SDK_INT could not be read, the platform is assumed to be new enough. For example,
            // a level of 18 against KITKAT (19) returns false, which leads to the super call.
            val currentSdk = sdkInt ?: return true
            return currentSdk >= targetSdk
        }
    }
}
