/*
 * Shows a bubble popup listing two US stall entries, each flagged with whether the user holds its
 * permission. Rows show a lock icon and dimmed text when permission is missing. Tapping a
 * permitted row updates selectedPosition, redraws the list and reports the choice through
 * mCallback. Tapping a locked row opens a web page that gets the row position as levelType.
 * showAsDropDown puts the bubble below the anchor when there is room, and above it with the arrow
 * flipped otherwise.
 */
package com.fentalor.stock.module.quote.stockquote.views

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import bubble.ArrowDirection
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemUsStallBinding
import com.fentalor.stock.module.web.CommonWebViewActivity
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.utils.click
import com.yx.basic.common.ApiUrls
import com.yx.basic.common.SingleManager
import app.util.UiUtil

class UsStallPopupWindow(val context: Context) : SelectPopup<StallItem>(context) {

    /**
     * Index of the checked row, read by bind. It defaults to 0 and is not range-checked.
     */
    private var selectedPosition = 0
    val stallAdapter by lazy { StallNumberAdapter() }

    init {
        mRecyclerView.adapter = stallAdapter
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER)
        mBubbleLayout.setArrowHeight(UiUtil.dp2px(5f).toFloat())
    }


    /**
     * Call this before showing the popup: no notify is issued, so rows that are already bound keep
     * their old checked state.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedPosition = selectedIndex
    }

    override fun getItemHeight(context: Context): Int {
        return UiUtil.dp2px(40f)
    }

    override fun getItemWidth(context: Context): Int {
        return UiUtil.dp2px(210f)
    }

    /**
     * List order fixes the pos given to the callback and to the web page's levelType. Permissions
     * are read once, when this runs.
     */
    override fun initItemData(context: Context) {
        mData = listOf(
            StallItem(
                R.string.us_nasdaq_detail,
                SingleManager.getUserInfo().hasUsNasdaqPermission()
            ),
            StallItem(R.string.us_national_detail, SingleManager.getUserInfo().hasUsNationPermission()),
        )
    }

    /**
     * Example: screen 2000, navigation bar 100, anchor height 50, anchor top 1500 leaves 350
     * below. With a popup height of 400 the bubble opens above instead. Both branches center the
     * popup, including the shadow on each side, over the anchor. The anchor's context must be an
     * Activity for the cast.
     */
    override fun showAsDropDown(anchor: View) {
        val xy = IntArray(2)

        anchor.getLocationOnScreen(xy)

        val screenHeight = UiUtil.getScreenHeight(anchor.context)
        val navigationBarHeight = UiUtil.getNavigationBarHeight(anchor.context as Activity)
        val anchorViewBottomHeight = screenHeight - navigationBarHeight - anchor.height - xy[1]

        if (anchorViewBottomHeight > getRealHeight(anchor.context)) {
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER)
            super.showAsDropDown(
                anchor, (anchor.width - (getItemWidth(anchor.context) +
                        mBubbleLayout.getShadowSize() * 2)) / 2,
                -UiUtil.dp2px(5f)
            )
        } else {
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_CENTER)
            super.showAtLocation(
                anchor,
                Gravity.NO_GRAVITY,
                xy[0] + (anchor.width - (getItemWidth(anchor.context) +
                        mBubbleLayout.getShadowSize() * 2)) / 2,
                xy[1] + UiUtil.dp2px(5f) - getRealHeight(anchor.context)
            )
        }
    }

    inner class StallNumberAdapter : RecyclerView.Adapter<StallNumberAdapter.ViewHolder>() {

        override fun getItemCount() = mData.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(
                ItemUsStallBinding.inflate(
                    LayoutInflater.from(
                        context
                    ), parent, false
                )
            )

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // getOrNull yields null for an out-of-range position, and bind then skips the row
            // content but still wires the clicks.
            holder.bind(mData.getOrNull(position), position)
        }

        inner class ViewHolder(private val binding: ItemUsStallBinding) :
            RecyclerView.ViewHolder(binding.root) {

            /**
             * On the locked path the checkbox is unchecked again, because the tap may already have
             * toggled it. The popup dismisses on both paths.
             */
            private fun onItemSelected(item: StallItem?, pos: Int) {
                if (item != null && item.hasPermission()) {
                    selectedPosition = pos
                    stallAdapter.notifyDataSetChanged()
                    mCallback?.onItemSelected(pos, item)
                } else {
                    binding.checkBox.isChecked = false
                    // 美股档位升级链接
                    CommonWebViewActivity.startWithTitleAndUrl(
                        context, "",
                        ApiUrls.getFullUrl("/transaction/marketing/quotes.html#/index?market=us&levelType=$pos")
                    )
                }
                dismiss()
            }


            /**
             * Both branches set lock visibility and text color because view holders are recycled
             * between rows.
             */
            fun bind(item: StallItem?, pos: Int) {
                item?.let {
                    if (!it.hasPermission()) {
                        binding.lockView.visibility = View.VISIBLE
                        binding.nameText.setTextColor(ResourceUtils.getColor(R.color.dark_third_text_color))
                    } else {
                        binding.lockView.visibility = View.GONE
                        binding.nameText.setTextColor(ResourceUtils.getColor(R.color.dark_default_text_color))
                    }
                    binding.checkBox.isChecked = selectedPosition == pos
                    binding.nameText.text = ResourceUtils.getString(it.nameRes)
                }
                // The checkbox and the whole row route to the same handler.
                binding.checkBox.click {
                    onItemSelected(item, pos)
                }
                itemView.click {
                    onItemSelected(item, pos)
                }
            }
        }
    }

}
