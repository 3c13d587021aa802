/*
 * Top-level helpers for share screens: QR rendering into an ImageView, date text, bottom-bar views
 * for share images, text and icon picks by the sign of a BigDecimal, and a bitmap snapshot of a
 * ViewPager2 page. The two view builders inflate a binding and call showQrCode, hiding the code
 * when no link is given.
 */
package app.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.qrcode.QrCodeEncoder
import com.cni.sec.hk.R
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.fentalor.stock.databinding.ShareContentBottomViewBinding
import com.fentalor.stock.databinding.SharePlBottomViewBinding
import com.fentalor.stock.utils.AppConfigHolder
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseApplication
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A null or empty url only logs and leaves the image as it was. The view is resized to a
 * width-by-width square only when it has a parent. The encoder gets UTF-8, error correction H and
 * no margin, plus the round logo, which is decoded again on each call. A null bitmap also leaves
 * the old image.
 */
fun ImageView.showQrCode(url: String?, width: Int = context.getQrDefaultSize()) {
    if (url.isNullOrEmpty()) {
        Logger.log("ShareKt", "QRCode url is empty or null")
        return
    }
    if (parent != null) {
        updateLayoutParams {
            this.width = width
            this.height = width
        }
    }
    val qrCodeBitmap = QrCodeEncoder.encode(
        url, width,
        BitmapFactory.decodeResource(resources, R.mipmap.logo_round),
        mapOf(
            EncodeHintType.CHARACTER_SET to "utf-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 0
        )
    )
    if (qrCodeBitmap != null) {
        setImageBitmap(qrCodeBitmap)
    }

}

/**
 * Formats epoch milliseconds with Locale.CHINA; any failure, such as an invalid pattern, returns
 * "" instead of throwing.
 */
fun Long.formatDate(pattern: String = "yyyy.MM.dd"): String = kotlin.runCatching {
    SimpleDateFormat(pattern, Locale.CHINA).format(Date(this))
}.getOrElse {
    ""
}


fun getShareImageWidth() =
    BaseApplication.getInstance().resources.getDimensionPixelSize(R.dimen.w4)

fun Context.createSharePlView(
    parent: ViewGroup?,
    linkUrl: String?,
    linkText: String?
): View {
    val header: SharePlBottomViewBinding = SharePlBottomViewBinding.inflate(
        LayoutInflater.from(this),
        parent,
        false
    )
    // Shows the current user's nickname and the current time in the default pattern.
    header.brand.text = SingleManager.getUserInfo().nickname
    header.time.text = System.currentTimeMillis().formatDate()

    header.mQrCode.showQrCode(linkUrl)
    header.mQrCode.isVisible = linkUrl.isNullOrEmpty().not()
    header.complianceText.text = linkText
    return header.root
}

fun Context.createShareContentView(
    parent: ViewGroup?,
    linkUrl: String?,
    linkText: String?,
    showLogo: Boolean = true,
): View {
    val binding = ShareContentBottomViewBinding.inflate(
        LayoutInflater.from(this),
        parent,
        false
    )
    binding.ivLogo.isVisible = showLogo
    binding.mQrCode.showQrCode(linkUrl)
    binding.mQrCode.isVisible = linkUrl.isNullOrEmpty().not()
    binding.brand.text = linkText
    return binding.root
}

fun BigDecimal.pickRandomText(): String {
    // Zero, positive and negative values each pick their own string array; compareTo ignores
    // scale, so 0.00 counts as zero. The !! and random() throw if the array is null or empty.
    val comments = when {
        compareTo(BigDecimal.ZERO) == 0 -> ResourceUtils.getStringArray(R.array.pk)
        compareTo(BigDecimal.ZERO) > 0 -> ResourceUtils.getStringArray(R.array.pw)
        else -> ResourceUtils.getStringArray(R.array.pq)
    }
    return comments!!.random()
}

fun getShareLink(): String {
    return AppConfigHolder.getOrganizationInfo().shareLink ?: ""
}

private fun Context.getQrDefaultSize(): Int {
    return resources.getDimensionPixelSize(R.dimen.w5)
}

@DrawableRes
fun BigDecimal.getChangeIconRes(): Int {
    return when {
        compareTo(BigDecimal.ZERO) == 0 -> R.drawable.pcb
        compareTo(BigDecimal.ZERO) > 0 -> R.drawable.pcg
        else -> R.drawable.pcy
    }
}

fun ViewPager2.snapshotCurrentPage(exceptIdRes: Int?): Bitmap? {
    val target = try {
        // ViewPager2 keeps its pages in a RecyclerView at child 0; the holder for currentItem is
        // used only if it is laid out.
        val rv = getChildAt(0) as? RecyclerView
        val holder = rv?.findViewHolderForAdapterPosition(currentItem)

        if (exceptIdRes != null) {
            val itemView = holder?.itemView
            val exceptView = itemView?.findViewById<View>(exceptIdRes)

            // When the id is found inside the page, only that view is captured. Otherwise the
            // whole page is captured, then the pager itself, and the pager is also used on any
            // exception.
            when {
                exceptView != null -> exceptView
                itemView != null -> itemView
                else -> this
            }
        } else {
            holder?.itemView ?: this
        }
    } catch (e: Exception) {
        this
    }
    return SingleManager.getSnapshotTools().snapshot(target)
}
