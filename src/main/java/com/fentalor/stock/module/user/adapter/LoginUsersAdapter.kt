/*
 * Shows saved login accounts as a list where each row holds an avatar, a display name and a nested
 * list of that account's clients, and reports switch requests through one callback. The outer
 * adapter binds rows from its own copy of the users. It builds a ClientListAdapter per row that
 * reuses the same switch callback, so set the listener before data is bound. The edit mode and
 * selected-user fields are shared state. Changes to them trigger a partial rebind through the edit
 * payload, which toggles only the remove icon and the delete button.
 */
package com.fentalor.stock.module.user.adapter

import dialogs.DialogHelper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemSwitchAddAccountBinding
import com.fentalor.stock.databinding.ItemSwitchClientBinding
import com.fentalor.stock.utils.ImageLoader
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserInfo
import com.yx.basic.model.http.api.user.response.LoginResponse

/**
 * Keeps a private copy of the account list, so later changes to the caller's list do not reach the
 * adapter.
 */
class LoginUsersAdapter(private val context: Context) : RecyclerView.Adapter<LoginUsersAdapter.ViewHolder>() {
    private val users = ArrayList<UserInfo>()
    private var editMode = false
    /**
     * The account whose delete button is shown. It only holds a value while edit mode is on.
     */
    private var selectedUser: UserInfo? = null
    /**
     * Payload marker that makes the payload overload rebind only the edit controls instead of the
     * whole row.
     */
    private val editPayload = "isEditPayload"
    /**
     * Called with the user, the chosen client (null when the user has no clients) and whether that
     * pair is already the logged-in one.
     */
    private var switchListener: ((UserInfo, LoginResponse.Client?, Boolean) -> Unit)? = null
    
    class ViewHolder(private val binding: ItemSwitchAddAccountBinding) : RecyclerView.ViewHolder(binding.root) {
        fun getBinding(): ItemSwitchAddAccountBinding {
            return binding
        }
    }
    
    /**
     * Lists one user's clients and marks the one matching the logged-in session with a check and a
     * highlighted background.
     */
    class ClientListAdapter(private val user: UserInfo, private val clickListener: ((UserInfo, LoginResponse.Client, Boolean) -> Unit)?) : RecyclerView.Adapter<ClientListAdapter.ClientViewHolder>() {
        /**
         * Read once at construction, so the nested list reflects the user object passed to it, not
         * later reassignments of the field.
         */
        private val clients = user.userClientInfolist
        
        class ClientViewHolder(private val binding: ItemSwitchClientBinding) : RecyclerView.ViewHolder(binding.root) {
            fun getBinding(): ItemSwitchClientBinding {
                return binding
            }
        }
        
        override fun getItemCount(): Int {
            return clients?.size ?: 0
        }
        
        private fun isCurrentClient(user: UserInfo, client: LoginResponse.Client): Boolean {
            val loginUser = SingleManager.getUserInfo()
            val userPhone = user.phoneNumber
            val clientId = client.clientId
            // Without a phone number, only the client id is compared. With a phone number, both
            // must match the logged-in user.
            return if (userPhone.isNullOrEmpty()) {
                clientId == loginUser.clientId
            } else {
                user.phoneNumber == loginUser.phoneNumber && clientId == loginUser.clientId
            }
        }
        
        override fun onBindViewHolder(holder: LoginUsersAdapter.ClientListAdapter.ClientViewHolder, position: Int) {
            val realClients = clients ?: return
            val client = realClients[position]
            val isCurrent = isCurrentClient(user, client)

            holder.getBinding().tvClientId.text = client.clientId
            holder.getBinding().tvClientName.text = client.clientName
            holder.getBinding().ivCheck.visibility = if (isCurrent) View.VISIBLE else View.GONE
            if (isCurrent) {
                holder.getBinding().root.background = ResourceUtils.getDrawable(R.drawable.bg_item_current_login_user_8corners)
            } else {
                holder.getBinding().root.background = null
            }

            // The current flag is computed again at click time, so it reflects the session at that
            // moment and not at bind time.
            holder.getBinding().root.setOnClickListener {
                clickListener?.invoke(user, client, isCurrentClient(user, client))
            }
        }
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClientViewHolder {
            val binding = ItemSwitchClientBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return LoginUsersAdapter.ClientListAdapter.ClientViewHolder(binding)
        }
    }
    
    /**
     * A null or empty list clears every row.
     */
    fun setDataList(list: List<UserInfo>?) {
        users.clear()
        if (!list.isNullOrEmpty())
            users.addAll(list)

        notifyDataSetChanged()
    }
    
    /**
     * True for zero or one client. A null list counts as size 0, so it also passes.
     */
    fun isSingleClient(userInfo: UserInfo): Boolean {
        val clientList = userInfo.userClientInfolist
        return clientList?.size ?: 0 <= 1
    }
    
    fun setOnSwitchListener(listener: ((UserInfo, LoginResponse.Client?, Boolean) -> Unit)?) {
        switchListener = listener
    }
    
    private fun hasClients(user: UserInfo): Boolean {
        val clients = user.userClientInfolist
        return clients?.size ?: 0 > 0
    }
    
    override fun getItemCount(): Int {
        return users.size
    }
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = users[position]
        // Display name fallback: phone number, then fund account, then client id. For example, an
        // empty phone and an empty fund account show the client id.
        val name = if (user.phoneNumber.isNullOrEmpty()) {
            if (user.fundAccount.isNullOrEmpty()) user.clientId else user.fundAccount
        } else {
            user.phoneNumber
        }
        holder.getBinding().tvAccount.text = name
        // 加载头像
        if (user.avatar.isNullOrEmpty()) {
            holder.getBinding().ivAvatar.setImageResource(R.drawable.ic_mine_avatar_default)
        } else {
            ImageLoader.load(context, user.avatar, holder.getBinding().ivAvatar, R.drawable.ic_mine_avatar_default)
        }

        // 点击整个项
        holder.getBinding().root.setOnClickListener {
            // 检查是否是单用户单资金账号
            if (!isSingleClient(user)) {
                // Users with several clients switch through the nested client rows instead.
                return@setOnClickListener // 如果不是单用户单资金账号，则不执行任何操作
            }
            // With an empty or null client list, firstOrNull passes a null client to the listener.
            switchListener?.invoke(user, user.userClientInfolist?.firstOrNull(), isCurrentUser(user))
        }

        // The current account cannot be removed, so its icon is drawn in the disabled style.
        val removeEnableDrawable: Int = if (isCurrentUser(user)) {
            R.drawable.icon_remove_disable
        } else {
            R.drawable.icon_remove_enable
        }
        holder.getBinding().ivReadyRemove.setImageResource(removeEnableDrawable)

        holder.getBinding().ivReadyRemove.setOnClickListener {
            if (isCurrentUser(user)) {
                return@setOnClickListener // 如果是当前用户，则不执行任何操作
            }
            // 选中该用户以显示删除按钮
            setSelectedUser(user)
        }

        // The account is removed from the user manager first, then from this adapter's list.
        holder.getBinding().tvDelete.setOnClickListener {
            SingleManager.getUserManager().removeUser(user)
            // 按当前下标移除，绑定时的 position 在之前的删除后可能已过期
            val index = users.indexOf(user)
            if (index >= 0) {
                users.removeAt(index)
                notifyItemRemoved(index)
            }
            // The success message is shown even when the user was no longer in the list.
            DialogHelper.showStringMessage(R.string.delete_successfully)
        }
        
        // 设置 tvCurrentUser 可见性
        holder.getBinding().tvCurrentUser.visibility = if (isCurrentUser(user)) View.VISIBLE else View.GONE
        
        // recyclerView 列表
        bindClientList(holder, user)
        // 编辑状态
        bindEditControls(holder, user)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, this falls through to the full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Payloads other than the edit marker are ignored, so such an update leaves the row
            // unchanged.
            for (payload in payloads) {
                if (payload == editPayload) {
                    // 更新移除图标和删除按钮的可见性
                    bindEditControls(holder, users[position])
                }
            }
        }
    }

    /**
     * The remove icon and the delete button are mutually exclusive in edit mode. Outside edit
     * mode, both are hidden.
     */
    private fun bindEditControls(holder: ViewHolder, user: UserInfo) {
        // 更新移除图标和删除按钮的可见性
        // 仅在编辑模式下且不是选中用户时显示移除图标
        holder.getBinding().ivReadyRemove.visibility = if (editMode && !isSameUser(user, selectedUser)) View.VISIBLE else View.GONE
        // 仅在编辑模式下显示删除按钮且是选中用户时
        holder.getBinding().tvDelete.visibility = if (editMode && isSameUser(user, selectedUser)) View.VISIBLE else View.GONE
    }

    private fun bindClientList(holder: ViewHolder, user: UserInfo) {
        if (hasClients(user)) {
            holder.getBinding().rvClientList.visibility = View.VISIBLE
            holder.getBinding().rvClientList.layoutManager = LinearLayoutManager(context)
            // A new nested adapter is created on every full bind. It captures the switch listener
            // as it is at this moment.
            val clientListAdapter = ClientListAdapter(user, switchListener)
            holder.getBinding().rvClientList.adapter = clientListAdapter
        } else {
            holder.getBinding().rvClientList.visibility = View.GONE
            // Detaching the adapter stops a recycled view from showing the previous user's
            // clients.
            holder.getBinding().rvClientList.adapter = null
        }
    }
    
    /**
     * Compares the row's user against the logged-in user: by client id alone when the row has no
     * phone, otherwise by phone and client id.
     */
    private fun isCurrentUser(user: UserInfo): Boolean {
        val clientUser = SingleManager.getUserInfo()
        val clientUserPhone = user.phoneNumber
        val clientId = user.clientId
        return if (clientUserPhone.isNullOrEmpty()) {
            clientId == clientUser.clientId
        } else {
            user.phoneNumber == clientUser.phoneNumber && clientId == clientUser.clientId
        }
    }
    
    /**
     * The row user's phone decides the rule. If it is empty, only the client ids are compared,
     * even when the selected user has a phone.
     */
    private fun isSameUser(user: UserInfo, selectedUser: UserInfo?): Boolean {
        if (selectedUser == null) return false
        val seletedUserPhone = user.phoneNumber
        val clientId = user.clientId
        return if (seletedUserPhone.isNullOrEmpty()) {
            clientId == selectedUser.clientId
        } else {
            user.phoneNumber == selectedUser.phoneNumber && clientId == selectedUser.clientId
        }
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        // Entering or leaving edit mode always clears the selection, so no delete button stays
        // visible from an earlier pass.
        this.selectedUser = null
        // Every row gets the edit payload, because toggling visibility can affect all of them.
        notifyItemRangeChanged(0, users.size, editPayload)
    }
    
    /**
     * Selecting a new user also hides the previous one's delete button, because all rows are
     * rebound with the payload.
     */
    private fun setSelectedUser(user: UserInfo) {
        this.selectedUser = user
        notifyItemRangeChanged(0, users.size, editPayload)
    }

    /**
     * Uses a single view type, so every row inflates the same account layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemSwitchAddAccountBinding.inflate(inflater, parent, false)

        return ViewHolder(binding)
    }
}
