/*
 * Holds share title, description and links, and joins them into one text block that launchShare
 * copies to the clipboard. Each link setter collapses ":///" to "://". getPreferredLink picks the
 * first non-empty of primary, secondary and fallback, and composeShareText builds the text around
 * it.
 */
package app.share

import android.content.Context
import android.text.TextUtils
import app.util.CommonUtils
import app.util.EmptyCheckUtil
import dialogs.DialogHelper
import com.cni.sec.hk.R

class ShareContentBuilder {
    var title = ""
    var description = ""
    var thumbUrl = ""
    var link: String = ""
        set(value) {
            field = value.replace(":///", "://")
        }

    var primaryLink: String = ""
        set(value) {
            field = value.replace(":///", "://")
        }
    var fallbackLink: String = ""
        set(value) {
            field = value.replace(":///", "://")
        }
    var secondaryLink: String = ""
        set(value) {
            field = value.replace(":///", "://")
        }


    /**
     * The link property is not consulted here; if all three are empty the result is "".
     */
    fun getPreferredLink(): String {
        return if (EmptyCheckUtil.isNotEmptyText(primaryLink)) {
            primaryLink
        } else if (EmptyCheckUtil.isNotEmptyText(secondaryLink)) {
            secondaryLink
        } else if (EmptyCheckUtil.isNotEmptyText(fallbackLink)) {
            fallbackLink
        } else {
            ""
        }

    }

    fun buildShareText(): String {
        return composeShareText(getPreferredLink())
    }

    fun launchShare(context: Context) {
        // The toast appears only when copyToClipboard reports success.
        if (CommonUtils.copyToClipboard(context, buildShareText())) {
            DialogHelper.showToast(context.resources.getString(R.string.e_))
        }
    }

    /**
     * Example: title "T", description "D" and link "L" give "T\nD\n\nL"; with both empty the
     * result is just the link.
     */
    fun composeShareText(link: String): String = buildString {
        if (!TextUtils.isEmpty(title)) {
            append(title)
            append("\n")
        }
        if (!TextUtils.isEmpty(description)) {
            append(description)
            append("\n\n")
        }
        append(link)
    }
}
