/*
 * Renders a mixed search-result list in which the class of each data item picks the row layout and
 * its binding code. The init block registers one layout and one binder per class with SlimAdapter.
 * Each render method fills its views through the ViewOps holder and sends taps to the
 * OnItemActionListener given at construction. Most text fields go through focusKeyword, which
 * colours every literal, case-insensitive match of the term passed to setSearchKeyword. That term
 * is read while a row binds, so it must be set before the rows that should show it are bound.
 */
package com.fentalor.stock.module.quote.search.adpter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.search.api.SearchResponse
import com.fentalor.stock.module.quote.search.bean.SearchItemTitle
import com.fentalor.stock.utils.ImageLoader
import com.fentalor.stock.utils.MarketUtils
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.YLCircleImageView
import com.fentalor.stock.views.recycler.SlimAdapter
import java.util.regex.Pattern
import stick.StickFooter
import ui.stick.StickTitleBase
import ui.stick.StickTitleValue
import app.ui.TextViewUtils
import app.util.DateUtil
import viewholder.ViewOps

/**
 * Description: 搜索结果列表适配器
 */
class SearchResultAdapter(
    private val listener: OnItemActionListener
) : SlimAdapter() {

    /**
     * Search term that focusKeyword reads on every bind. When it is null, text is shown without
     * highlighting; a new value only affects rows bound after it is set.
     */
    private var keyword: String? = null

    /**
     * Each addType call pairs a row layout with the data class that selects it and the lambda that
     * binds it. The footer and spacer types get empty binders, so their rows show the layout as
     * inflated.
     */
    init {
        addType(R.layout.search_footer_layout, StickFooter::class.java) { _, _ ->
        }
        addType(R.layout.search_item_title, SearchItemTitle::class.java) { t, holder ->
            renderTitle(t, holder)
        }


        addType(R.layout.search_item_symbol, SearchResponse.SymbolBean::class.java) { t, holder ->
            renderSymbol(t, holder)
        }
        addType(
            R.layout.search_item_strategy,
            SearchResponse.StrategyBean::class.java
        ) { t, holder ->
            renderStrategy(t, holder)
        }
        addType(R.layout.search_item_etf, SearchResponse.OtcFundBean::class.java) { t, holder ->
            renderEtf(t, holder)
        }
        addType(R.layout.search_item_news, SearchResponse.NewsBean::class.java) { t, holder ->
            renderNews(t, holder)
        }
        addType(R.layout.search_item_live, SearchResponse.LiveBean::class.java) { t, holder ->
            renderLive(t, holder)
        }
        addType(R.layout.search_item_post, SearchResponse.PostBean::class.java) { t, holder ->
            renderPost(t, holder)
        }
        addType(R.layout.search_item_user, SearchResponse.UserBean::class.java) { t, holder ->
            renderUser(t, holder)
        }
        addType(R.layout.search_item_help, SearchResponse.HelpBean::class.java) { t, holder ->
            renderHelp(t, holder)
        }

        addType(R.layout.search_item_space, StickTitleValue::class.java) { _, _ ->
            // 不需要任何渲染，这就是一个占位布局
        }
    }

    /**
     * Both the help title and its content are highlighted, and a tap on the row sends the item and
     * its holder to the listener.
     */
    private fun renderHelp(item: SearchResponse.HelpBean, holder: ViewOps<out ViewOps<ViewOps<*>>>) {
        holder.setText(R.id.tv_title, focusKeyword(item.title))
        holder.setText(R.id.tv_content, focusKeyword(item.content))
        holder.itemView.setOnClickListener {
            listener.onItemClick(item, holder)
        }
    }

    /**
     * The arrow's visibility comes straight from the title item's visibility(), and a tap on the
     * whole title row goes to the listener like any other result.
     */
    private fun renderTitle(item: SearchItemTitle, holder: ViewOps<out ViewOps<ViewOps<*>>>) {
        holder.setText(R.id.tv_title, item.title)
        holder.setVisibility(R.id.iv_next, item.visibility())
        holder.findView<TextView>(R.id.tv_title)
        holder.itemView.setOnClickListener {
            listener.onItemClick(item, holder)
        }
    }

    /**
     * 高亮关键字
     */
    private fun focusKeyword(content: String?): SpannableStringBuilder {
        return try {
            val keyword = this.keyword
            // The order of these checks sets the result: a null keyword returns the content
            // wrapped as it is, empty content gives empty text, and an empty keyword returns an
            // unmarked copy.
            if (keyword == null) return SpannableStringBuilder(content)
            if (TextUtils.isEmpty(content)) return SpannableStringBuilder("")
            val spannableBuilder = SpannableStringBuilder(content)
            if (TextUtils.isEmpty(keyword)) return spannableBuilder

            // 关键字按字面匹配，不作为正则表达式
            val pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(spannableBuilder)
            // Each match found by the scan gets its own accent-coloured span. For keyword "ab" and
            // content "xAByab" the matches are [1,3) and [4,6), so both "AB" and "ab" are
            // coloured.
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                spannableBuilder.setSpan(
                    ForegroundColorSpan(ResourceUtils.getColor(R.color.colorAccent)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spannableBuilder
        } catch (e: Exception) {
            // Any exception thrown while building the highlight leaves the field blank instead of
            // escaping the bind.
            SpannableStringBuilder("")
        }
    }

    private fun renderEtf(item: SearchResponse.OtcFundBean, holder: ViewOps<out ViewOps<ViewOps<*>>>) {
        holder.setText(R.id.tv_etf_name, focusKeyword(item.name))
        holder.setText(R.id.tv_etf_code, focusKeyword(item.symbol))

        // The filled icon is used when isOpt is true and the outline icon otherwise. An image is
        // set in both cases, so the row never keeps the icon from an earlier item.
        holder.setImageResource(
            R.id.iv_like,
            if (item.isOpt) R.drawable.ic_search_like else R.drawable.ic_search_like_normal
        )

        val etfLabelView = holder.findView<TextView>(R.id.tv_etf_type)
        // Both branches set the label's visibility, so a null otcFundName hides the label, and any
        // other value, even an empty one, shows it.
        if (item.otcFundName == null) {
            etfLabelView.visibility = View.GONE
        } else {
            etfLabelView.visibility = View.VISIBLE
            etfLabelView.text = item.otcFundName
        }

        holder.itemView.setOnClickListener {
            listener.onItemClick(item, holder)
        }
        // The listener gets isOpt as read at tap time, together with the item. Only fund and
        // symbol rows call onLikeClick.
        holder.setOnClickListener(R.id.iv_like) {
            listener.onLikeClick(item.isOpt, item)
        }
    }

    private fun renderNews(item: SearchResponse.NewsBean, holder: ViewOps<out ViewOps<ViewOps<*>>>) {
        holder.setText(R.id.tv_news_title, focusKeyword(item.title))
        // The source and the formatted time are joined with a middle dot and are not highlighted.
        holder.setText(R.id.tv_news_source, item.source + " · " + DateUtil.formatSmartTime(item.timestamp))
        holder.itemView.setOnClickListener {
            listener.onItemClick(item, holder)
        }
    }

    private fun renderSymbol(item: SearchResponse.SymbolBean, holder: ViewOps<out ViewOps<ViewOps<*>>>) {
        holder.setText(R.id.tv_stock_name, focusKeyword(item.name))
        // Rows that are not US stock options show the symbol, a dot and the upper-cased market.
        // For example, symbol "700" and market "hk" give "700.HK". Highlighting runs on the joined
        // text, so the keyword "0.h" matches across the dot.
        holder.setText(
            R.id.tv_stock_code,
            focusKeyword(if (item.isUSStockOpt) item.symbol else String.format("%s%s%s", item.symbol, ".", item.market.uppercase()))
        )
        holder.setImageResource(
            R.id.iv_like,
            if (item.isOpt) R.drawable.ic_search_like else R.drawable.ic_search_like_normal
        )
        holder.setOnClickListener(R.id.iv_like) {
            listener.onLikeClick(item.isOpt, item)
        }
        holder.itemView.setOnClickListener {
            listener.onItemClick(item, holder)
        }
    }

    private fun renderPost(item: SearchResponse.PostBean, holder: ViewOps<out ViewOps<ViewOps<*>>>) {
        val tvTitle = holder.findView<TextView>(R.id.tv_title)
        // Type 5 posts put the content, converted to plain text, in the title slot. That text is
        // ellipsized to three lines, is not highlighted, and the content field is hidden. Other
        // types highlight the title and content separately and show both.
        if (item.postType == 5) {
            tvTitle.text = MarketUtils.toPlainText(item.content)
            TextViewUtils.ellipsizeOnPreDraw(tvTitle, 3)
            holder.setVisibility(R.id.tv_content, View.GONE)
        } else {
            tvTitle.text = focusKeyword(item.title)
            holder.setVisibility(R.id.tv_content, View.VISIBLE)
            holder.setText(R.id.tv_content, focusKeyword(item.content))
        }
        // The date is shown as relative time and is not highlighted, while the author nickname is.
        holder.setText(R.id.tv_date, DateUtil.formatSmartTime(item.dataStr))
        holder.setText(R.id.tv_user_name, focusKeyword(item.creatorNick))
        val mIvFollowAvatar = holder.findView<ImageView>(R.id.iv_avatar)
        // The avatar loads through ImageLoader, with placeholder_avatar given as its placeholder
        // drawable.
        ImageLoader.load(
            mIvFollowAvatar.context,
            item.creatorAvatar,
            mIvFollowAvatar,
            R.drawable.placeholder_avatar
        )
        holder.itemView.setOnClickListener {
            listener.onItemClick(item, holder)
        }
    }

    private fun renderLive(item: SearchResponse.LiveBean, holder: ViewOps<out ViewOps<ViewOps<*>>>) {
        holder.setText(R.id.tv_title, focusKeyword(item.title))
        holder.setText(R.id.tv_user_name, focusKeyword(item.speakerName))
        // The verified badge appears only when authUser is true.
        holder.setVisibility(R.id.iv_auth, if (item.authUser) View.VISIBLE else View.GONE)
        holder.setText(R.id.tv_date, DateUtil.formatSmartTime(item.dataStr))
        val ivLiveCover = holder.findView<YLCircleImageView>(R.id.iv_live_cover)
        val ivAvatar = holder.findView<ImageView>(R.id.iv_avatar)
        // The cover view is switched to circle mode before the cover image loads into it.
        ivLiveCover.setCircle(true)
        ImageLoader.loadCover(
            ivLiveCover.context,
            item.coverImg,
            R.drawable.placeholder_disscuss_white,
            ivLiveCover
        )
        ImageLoader.load(
            ivAvatar.context,
            item.speakerAvatar,
            ivAvatar,
            R.drawable.placeholder_avatar
        )

        // 直播的状态
        val ySLiveState = holder.findView<LinearLayout>(R.id.ll_live_state)
        val tvState = holder.findView<TextView>(R.id.tv_state)
        // The tag is made visible first and hidden only in the last branch. Status 1 shows
        // preview, 5 shows playback, 4 shows finished, and 2 or 3 shows playing; a null or any
        // other value hides the tag.
        ySLiveState.visibility = View.VISIBLE
        if (item.liveStatus != null && item.liveStatus == 1) {
            holder.setVisibility(R.id.ll_live_state, View.VISIBLE)
            tvState.text = ResourceUtils.getString(R.string.live_preview)
            ySLiveState.setBackgroundResource(R.drawable.bg_announce_tag)
        } else if (item.liveStatus != null && item.liveStatus == 5) {
            holder.setVisibility(R.id.ll_live_state, View.VISIBLE)
            tvState.text = ResourceUtils.getString(R.string.playback)
            ySLiveState.setBackgroundResource(R.drawable.bg_feed_play_back)
        } else if (item.liveStatus != null && item.liveStatus == 4) {
            holder.setVisibility(R.id.ll_live_state, View.VISIBLE)
            tvState.text = ResourceUtils.getString(R.string.live_finish)
            ySLiveState.setBackgroundResource(R.drawable.bg_feed_play_back)
        } else if (item.liveStatus != null && (item.liveStatus == 2 || item.liveStatus == 3)) {
            holder.setVisibility(R.id.ll_live_state, View.VISIBLE)
            tvState.text = ResourceUtils.getString(R.string.playing)
            ySLiveState.setBackgroundResource(R.drawable.bg_playing_tag)
        } else {
            ySLiveState.visibility = View.GONE
        }
        val tvDuration = holder.findView<TextView>(R.id.tv_live_duration)
        // Only playback (status 5) shows the duration text; every other status hides it.
        if (item.liveStatus != null && item.liveStatus == 5) {
            tvDuration.visibility = View.VISIBLE
            tvDuration.text = item.durationText
        } else {
            tvDuration.visibility = View.GONE
        }
        // 播放的动画
        val lottiePlay = holder.findView<LottieAnimationView>(R.id.lottie_play)
        // Statuses 2 and 3 show the animation and call playAnimation(). All others hide it and call cancelAnimation().
        if (item.liveStatus != null && item.liveStatus == 2) {
            lottiePlay.visibility = View.VISIBLE
            lottiePlay.playAnimation()
        } else if (item.liveStatus != null && item.liveStatus == 3) {
            lottiePlay.visibility = View.VISIBLE
            lottiePlay.playAnimation()
        } else {
            lottiePlay.visibility = View.GONE
            lottiePlay.cancelAnimation()
        }
        // A tap anywhere on the live row sends the item and its holder to the listener.
        holder.itemView.setOnClickListener {
            listener.onItemClick(item, holder)
        }
    }

    private fun renderUser(item: SearchResponse.UserBean, holder: ViewOps<out ViewOps<ViewOps<*>>>) {
        // User rows highlight only the nickname, and the avatar loads with the same placeholder
        // that post rows use.
        holder.setText(R.id.tv_user_name, focusKeyword(item.nickname))
        val mIvFollowAvatar = holder.findView<ImageView>(R.id.iv_avatar)
        ImageLoader.load(
            mIvFollowAvatar.context,
            item.avatar,
            mIvFollowAvatar,
            R.drawable.placeholder_avatar
        )
        holder.itemView.setOnClickListener {
            listener.onItemClick(item, holder)
        }
    }

    private fun renderStrategy(item: SearchResponse.StrategyBean, holder: ViewOps<out ViewOps<ViewOps<*>>>) {
        // The strategy name and brief are both highlighted, and a tap on the row goes to the
        // listener.
        holder.setText(R.id.tv_strategy_name, focusKeyword(item.name))
        holder.setText(R.id.tv_strategy_desc, focusKeyword(item.brief))
        holder.itemView.setOnClickListener {
            listener.onItemClick(item, holder)
        }
    }

    /**
     * Only stores the term. Rows already on screen keep their old highlighting until they are
     * bound again.
     */
    fun setSearchKeyword(keyword: String?) {
        this.keyword = keyword
    }

    /**
     * Receives taps from the rows. onItemClick also gets the holder of the tapped row, and
     * onLikeClick receives the favourite flag and the item from the heart icon.
     */
    interface OnItemActionListener {
        fun onLikeClick(like: Boolean, item: StickTitleBase)
        fun onItemClick(item: StickTitleBase, holder: ViewOps<out ViewOps<ViewOps<*>>>)
    }


}
