/*
 * Shows remembered login users in a dropdown PopupWindow backed by a RecyclerView, where a user
 * can be picked or deleted. setUserList sizes the popup at 50dp per row and hands the list to
 * LoginUserListAdapter, which keeps its own copy. setItemClickListener passes the pick callback
 * straight to the adapter. Deleting a row removes the user from LoginUserSource and from the
 * adapter's copy, while the popup height set earlier stays as it was.
 */
package com.fentalor.stock.module.user.login

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemLoginUserBinding
import com.fentalor.stock.databinding.LayoutPopListBinding
import com.fentalor.stock.utils.DensityUtils

class LoginUserSelectPopupWindow(context: Context) : PopupWindow(context) {
    private val binding = LayoutPopListBinding.inflate(LayoutInflater.from(context), null, false)
    private val adapter by lazy { LoginUserListAdapter() }

    private val itemHeight: Int
        get() = DensityUtils.dpToPx(50f)

    /**
     * The transparent background, together with outside-touchable and focusable, lets a tap
     * outside close the popup; the interceptor also dismisses on ACTION_OUTSIDE and consumes that
     * event.
     */
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        isFocusable = true
        setTouchInterceptor(View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismiss()
                return@OnTouchListener true
            }
            false
        })
        contentView = binding.root
        binding.rvList.layoutManager = LinearLayoutManager(context)
        binding.rvList.adapter = adapter
        // The list spans the full width minus common_margin on each side, and its height wraps the
        // rows.
        contentView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            val horMargin =
                context.resources.getDimensionPixelSize(R.dimen.common_margin)
            rightMargin = horMargin
            leftMargin = horMargin
        }
    }

    fun setItemClickListener(callback: (position: Int, user: LoginUser) -> Unit) {
        adapter.setOnItemClickListener(callback)
    }

    /**
     * Height is the number of users times 50dp, so 3 users give 150dp; a null or empty list keeps
     * the previous height while the adapter is cleared.
     */
    fun setUserList(list: List<LoginUser>?) {
        if (!list.isNullOrEmpty()) {
            height = itemHeight * list.size
        }
        adapter.setDataList(list)
    }

    class LoginUserListAdapter : RecyclerView.Adapter<ViewHolder>() {
        /**
         * Private copy of the shown users; a removal changes only this copy and LoginUserSource.
         */
        private var dataList: MutableList<LoginUser> = ArrayList()
        private var itemClickCallback: ((Int, LoginUser) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val viewBinding =
                ItemLoginUserBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ViewHolder(viewBinding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val user = dataList[position]
            with(holder.binding) {
                // Rows with loginMode 1 show the account and hide the area code; every other mode
                // shows +areaCode and the phone number.
                tvAreaCode.visibility = if (user.loginMode == 1) View.GONE else View.VISIBLE
                tvAreaCode.text = String.format("+%s", user.areaCode)
                tvAccount.text =
                    if (user.loginMode == 1) user.account else user.phoneNumber
                root.setOnClickListener {
                    // The position is read at click time, not bind time, because deletions shift
                    // rows without rebinding them; a holder that has been removed reports -1,
                    // which fails the range check.
                    val current = holder.adapterPosition
                    if (current in dataList.indices) {
                        itemClickCallback?.invoke(current, dataList[current])
                    }
                }
                // removeItem does its own range check, so a stale position does nothing.
                ivDelete.setOnClickListener { removeItem(holder.adapterPosition) }
            }
        }

        private fun removeItem(position: Int) {
            if (position < 0 || position >= dataList.size) {
                return
            }
            // The store is updated before the list, and only the removed row is animated; later
            // rows get their new positions at their next click.
            LoginUserSource.deleteUser(dataList[position])
            dataList.removeAt(position)
            notifyItemRemoved(position)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        fun setDataList(data: List<LoginUser>?) {
            // A null list clears all rows.
            val list = data ?: ArrayList()
            dataList.clear()
            dataList.addAll(list)
            notifyDataSetChanged()
        }

        fun setOnItemClickListener(callback: (Int, LoginUser) -> Unit) {
            itemClickCallback = callback
        }
    }

    class ViewHolder(val binding: ItemLoginUserBinding) :
        RecyclerView.ViewHolder(binding.root)
}
