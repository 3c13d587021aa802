/*
 * Builds the card shown when sharing a news flash: setNewsFlash stores the flash and
 * createCustomView inflates the binding, and each of them calls updateView, so the card fills in
 * whichever of the two runs last. getSnapshot captures the inflated root as a bitmap and also
 * stores that bitmap in the shared snapshot tools.
 */
package com.fentalor.stock.module.share.news

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.share.createShareContentView
import app.share.getShareLink
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutShareNewsBinding
import com.fentalor.stock.module.information.api.bean.NewsFlash
import com.fentalor.stock.module.share.base.ShareCustomViewDialogFragment
import com.fentalor.stock.utils.AppConfigHolder
import com.yx.basic.common.SingleManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 快讯分享
 */
class ShareNewsDialogFragment : ShareCustomViewDialogFragment() {

    /**
     * Set only in createCustomView; updateView checks isInitialized first, but getSnapshot reads
     * it without a check, so it must not run before the view is created.
     */
    private lateinit var contentViewBinding: LayoutShareNewsBinding
    private var newsFlash: NewsFlash? = null

    private fun updateView() {
        if (!::contentViewBinding.isInitialized) return
        // The content layout stays hidden while no flash is set and becomes visible once one is.
        getContentLayout().visibility = if (newsFlash != null) View.VISIBLE else View.GONE
        val newsFlash = newsFlash ?: return
        with(contentViewBinding) {
            tvSource.text = AppConfigHolder.instance.organizationShortName
            tvTime.text = formatPublishTime(newsFlash.publishTime)
            tvTitle.text = newsFlash.title
            tvContent.text = newsFlash.content
            getContentLayout().setPaddingRelative(
                UiUtil.dp2px(30f),
                UiUtil.dp2px(28f),
                UiUtil.dp2px(30f),
                UiUtil.dp2px(28f)
            )
            // The share view built from the link and tip text is appended to bottomContainer only
            // when a context is attached and the builder returns a non-null view.
            context?.let {
                it.createShareContentView(
                    bottomContainer,
                    getShareLink(),
                    getStringRes(R.string.news_share_tips),
                    false
                )?.let {
                    contentViewBinding.bottomContainer.addView(it)
                }
            }
        }
    }

    /**
     * The pattern comes from a string resource; if it is invalid, the formatter throws and the
     * catch returns the raw millisecond value as text, so the time row still shows something.
     */
    private fun formatPublishTime(millisecond: Long): String {
        return try {
            SimpleDateFormat(
                getStringRes(R.string.share_news_time_format),
                Locale.getDefault()
            ).format(Date(millisecond))
        } catch (e: Throwable) {
            "millisecond: $millisecond"
        }
    }

    fun setNewsFlash(newsFlash: NewsFlash?) {
        this.newsFlash = newsFlash
        updateView()
    }

    override fun createCustomView(inflater: LayoutInflater, container: ViewGroup?): View {
        contentViewBinding = LayoutShareNewsBinding.inflate(inflater, container, false)
        updateView()
        return contentViewBinding.root
    }

    override fun getSnapshot(): Bitmap {
        val snapshotTools = SingleManager.getSnapshotTools()
        return snapshotTools.captureView(contentViewBinding.root).also {
            SingleManager.getSnapshotTools().setBitmap(it)
        }
    }

}
