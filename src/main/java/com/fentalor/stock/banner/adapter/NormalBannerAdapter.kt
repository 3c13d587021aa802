/*
 * Binds each advertisement item to an image page. It loads the item's imageUrl into ivBanner with
 * a placeholder drawable, applies the stored width:height ratio, and shows or hides a close icon.
 * Item clicks and close clicks go to optional listeners, along with the item and its bound
 * position. setShowClose and setRatio change this shared state and then rebind every current item,
 * so pages already on screen pick up the change.
 */
package com.fentalor.stock.banner.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.BannerItemImageBinding
import com.fentalor.stock.utils.ImageLoader
import com.yx.basic.model.http.api.user.response.AdvertisementData

public class NormalBannerAdapter : BasePager2Adapter<AdvertisementData.Data, BannerItemImageBinding>() {
    private var itemClickListener: OnItemClickListener? = null
    private var childClickListener: OnItemChildClickListener? = null
    private var showClose: Boolean = true
    private var ratio: String = "5:1"

    public fun setItemClickListener(listener: OnItemClickListener?) { this.itemClickListener = listener }
    public fun setItemChildClickListener(listener: OnItemChildClickListener?) { this.childClickListener = listener }
    public fun setShowClose(show: Boolean) { this.showClose = show; notifyItemRangeChanged(0, itemCount) }
    /**
     * A null ratio is ignored and nothing is rebound.
     */
    public fun setRatio(ratio: String?) { if (ratio == null) return; this.ratio = ratio; notifyItemRangeChanged(0, itemCount) }

    override fun createBinding(parent: ViewGroup): BannerItemImageBinding {
        return BannerItemImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<BannerItemImageBinding>, position: Int) {
        val item = getDataList()[position]
        ImageLoader.load(
            holder.itemView.context,
            item.imageUrl,
            R.drawable.banner_placeholder_4_1,
            holder.binding.ivBanner
        )
        // The listener fields are read at click time, so a listener set after binding still
        // receives clicks; position is the one captured at bind.
        holder.itemView.setOnClickListener {
            itemClickListener?.onItemClick(it, item, position)
        }
        val ivClose = holder.binding.ivClose
        // The ratio is used as a ConstraintLayout dimensionRatio, e.g. "5:1" makes the image five
        // times as wide as it is tall. It is applied only when the image's layout params are
        // ConstraintLayout ones.
        when (val lp = holder.binding.ivBanner.layoutParams) {
            is ConstraintLayout.LayoutParams -> {
                lp.dimensionRatio = ratio
                // Assigning the params again requests a layout with the changed ratio.
                holder.binding.ivBanner.layoutParams = lp
            }
        }
        ivClose.visibility = if (showClose) View.VISIBLE else View.GONE
        if (showClose) {
            ivClose.setOnClickListener {
                childClickListener?.onItemChildClick(it, item, position)
            }
        } else {
            // Cleared when hidden, so a recycled holder does not keep the previous item's close
            // handler.
            ivClose.setOnClickListener(null)
        }
    }

    public interface OnItemClickListener {
        public fun onItemClick(view: View, data: AdvertisementData.Data, position: Int)
    }

    public interface OnItemChildClickListener {
        public fun onItemChildClick(view: View, data: AdvertisementData.Data, position: Int)
    }
}
