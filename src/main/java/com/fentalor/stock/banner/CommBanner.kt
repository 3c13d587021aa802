/*
 * Wraps a ViewPager2 of advertisement pages with a dots indicator and an optional timed
 * auto-advance. setPagesData feeds NormalBannerAdapter and shows the dots only for two or more
 * pages, while click, close-button and ratio settings go straight to the adapter. Auto-play posts
 * autoPlayRunnable on a main-looper Handler: startAutoPlay records the interval and loop mode, and
 * each run reschedules the next one after moving a page. The attach and detach callbacks drop the
 * pending run and post it again, so pages advance only while the view is in a window.
 */
package com.fentalor.stock.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.fentalor.stock.R
import com.fentalor.stock.banner.adapter.NormalBannerAdapter
import com.fentalor.stock.databinding.CommonBannerBinding
import com.yx.basic.model.http.api.user.response.AdvertisementData

class CommBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with this as parent, so the banner layout's views are added to this
     * ConstraintLayout before init runs.
     */
    private val binding = CommonBannerBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Created on first use: in applyAttributes when a ratio attribute is present, otherwise in
     * setupViewPager.
     */
    private val bannerAdapter by lazy { NormalBannerAdapter() }
    /**
     * Main-looper handler, so the auto-play runnable changes the ViewPager2 on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var autoPlaying: Boolean = true
    /**
     * Set once startAutoPlay has scheduled a run; onAttachedToWindow resumes playback only after
     * that.
     */
    private var autoPlayStarted: Boolean = false
    private var loop: Boolean = true
    /**
     * Delay between page advances, reused when the run is posted again after re-attach.
     */
    private var intervalMillis: Long = 4000L
    private var widthHeightRatio: String? = "5:1"

    init {
        if (isInEditMode) {
            LayoutInflater.from(context).inflate(R.layout.common_banner, this)
        }
        // The ratio attribute reaches the adapter before the adapter is set on the pager.
        applyAttributes(context, attrs)
        setupViewPager()
    }

    /**
     * A null list clears the adapter. The dots are hidden for zero or one page, e.g. size 1 gives
     * GONE and size 3 gives VISIBLE. Auto-play is not restarted here, and startAutoPlay refuses to
     * schedule with fewer than two items, so call it after the data is set.
     */
    public fun setPagesData(data: MutableList<AdvertisementData.Data>?) {
        bannerAdapter.setDataList(data)
        val hasMultiplePages = (data?.size ?: 0) > 1
        setDotsVisible(hasMultiplePages)
    }

    public fun getItemCount(): Int = bannerAdapter.itemCount

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommBanner)
        // getString gives null when the attribute is absent, and applyRatio then keeps the
        // adapter's default "5:1".
        applyRatio(typedArray.getString(R.styleable.CommBanner_cb_widthHeightRatio))
        typedArray.recycle()
    }

    private fun applyRatio(ratio: String?) {
        if (ratio == null) return
        bannerAdapter.setRatio(ratio)
    }

    private fun setDotsVisible(visible: Boolean) {
        binding.dotsIndicator.visibility = if (visible) VISIBLE else GONE
    }

    private fun setupViewPager() {
        binding.viewPager2.adapter = bannerAdapter
        (binding.dotsIndicator).attach(binding.viewPager2)
    }

    fun setOnItemClickListener(listener: NormalBannerAdapter.OnItemClickListener?) {
        bannerAdapter.setItemClickListener(listener)
    }

    public fun setOnItemChildClickListener(listener: NormalBannerAdapter.OnItemChildClickListener?) {
        bannerAdapter.setItemChildClickListener(listener)
    }

    public fun setCloseButtonVisible(visible: Boolean) {
        bannerAdapter.setShowClose(visible)
    }

    /**
     * Clearing autoPlaying also keeps onAttachedToWindow from posting the run again.
     */
    public fun stopAutoPlay() {
        autoPlaying = false
        handler.removeCallbacks(autoPlayRunnable)
    }

    /**
     * Any running cycle is cancelled first. With an interval of 0 or less, or fewer than two
     * pages, it returns after that and auto-play stays stopped. Otherwise the first advance comes
     * one interval after the call, e.g. 4000 ms.
     */
    public fun startAutoPlay(intervalMillis: Long, loop: Boolean) {
        if (autoPlaying) {
            stopAutoPlay()
        }
        if (intervalMillis <= 0L || getItemCount() < 2) return
        autoPlaying = true
        this.intervalMillis = intervalMillis
        this.loop = loop
        autoPlayStarted = true
        handler.postDelayed(autoPlayRunnable, intervalMillis)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes only a cycle that was started and not stopped. removeCallbacks first, so a run
        // still in the queue is not doubled.
        if (autoPlayStarted && autoPlaying && getItemCount() >= 2) {
            handler.removeCallbacks(autoPlayRunnable)
            handler.postDelayed(autoPlayRunnable, intervalMillis)
        }
    }

    override fun onDetachedFromWindow() {
        // Removed before super, so pages stop changing while detached. autoPlaying stays set, so
        // re-attaching resumes the cycle.
        handler.removeCallbacks(autoPlayRunnable)
        super.onDetachedFromWindow()
    }

    // 获取ViewPager2引用
    public fun getPagesView(): ViewPager2 {
        return binding.viewPager2
    }

    // 获取Binding
    public fun getViewBinding(): CommonBannerBinding = binding

    // 设置宽高比
    public fun setWidthHeightRatio(ratio: String?) {
        // widthHeightRatio only records the value. A null ratio leaves the adapter unchanged.
        this.widthHeightRatio = ratio
        applyRatio(ratio)
    }


    /**
     * Declared after init, so it is initialized only once init has run; init must not reference
     * it.
     */
    private val autoPlayRunnable = object : Runnable {
        override fun run() {
            val itemCount = getItemCount()
            if (!autoPlaying || itemCount < 2) return
            // With loop on, the index wraps: with 3 pages, page 2 gives (2+1)%3 = 0. With loop off
            // it gives 3, which the check below catches.
            val next = (binding.viewPager2.currentItem + 1).let { if (loop) it % itemCount else it }
            // Returning without posting again ends the cycle on the last page, while autoPlaying
            // stays true.
            if (next >= itemCount) {
                // 不循环时末页停止
                return
            }
            binding.viewPager2.setCurrentItem(next)
            // Posts itself again, so each run schedules exactly the next one.
            handler.postDelayed(this, intervalMillis)
        }
    }
}
