/*
 * Lists the logged-in accounts and lets the user switch to one, add another, or enter edit mode. A
 * tap on an account goes to handleAccountSelection. That method either opens LoginActivity,
 * switches client id under the same phone number, or makes the account current and refreshes its
 * info. Both network paths, switchClient and fetchUserInfoAggregation, set setNotCheckToken for
 * the length of the request and end in handleSwitchResponse. On success it saves the info, posts
 * ZhuanHuanZhangHu and finishes with RESULT_OK; on failure it makes the previous user current
 * again. The editing flag and the adapter's edit mode are always toggled together.
 */
package com.fentalor.stock.module.user

import dialogs.DialogHelper

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivitySwitchAccountBinding
import com.fentalor.stock.module.user.adapter.LoginUsersAdapter
import com.yx.basic.base.ActivityResultListener
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserInfo
import com.yx.basic.common.rx.DelayedTipTransformer
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.api.user.UserLoader
import com.yx.basic.model.http.api.user.request.SwitchClientIdReq
import com.yx.basic.model.http.api.user.response.LoginResponse
import com.yx.basic.model.http.api.user.response.UserInfoResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import java.util.concurrent.TimeUnit
import model.ZhuanHuanZhangHu
import app.net.StockBaseObserver
import com.jakewharton.rxbinding4.view.clicks

class SwitchAccountActivity : BaseActivity() {
    private val adapter by lazy { LoginUsersAdapter(this) }
    private val userLoader by lazy { UserLoader() }
    private lateinit var viewBinding: ActivitySwitchAccountBinding
    /**
     * True while the title bar offers "complete". While it is true, taps on accounts do nothing.
     */
    private var editing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivitySwitchAccountBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        initViews()
    }

    private fun initViews() {
        // The label names what the next tap will do: when editing turns true, the text becomes
        // complete, and tapping it again restores edit.
        viewBinding.titleBar.rightView.setOnClickListener {
            if (editing) {
                viewBinding.titleBar.rightView.text = getString(R.string.edit)
            } else {
                viewBinding.titleBar.rightView.text = getString(R.string.complete)
            }
            editing = !editing
            adapter.setEditMode(editing)
        }
        // throttleFirst drops any further taps within 500 ms, so rapid taps open only one login
        // screen.
        viewBinding.tvAddAccount.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(object : NextObserver<Unit>() {
            override fun onNext(t: Unit) {
                launchLogin(null)
            }
        })
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewBinding.recyclerView.adapter = adapter
        viewBinding.recyclerView.itemAnimator = null
        // Only users whose isLogin is true are shown; see getLoggedInUsers.
        adapter.setDataList(getLoggedInUsers())
        adapter.setOnSwitchListener { user, client, isEdit ->
            if (isEdit || editing) {
                return@setOnSwitchListener
            }
            handleAccountSelection(user, client)
        }
        // Runs after the list is built from getLoggedInUsers, which already left out users who are
        // not logged in, so it does not change what is shown.
        SingleManager.getUserManager().removeNonLoginUsers()
    }

    private fun launchLogin(user: UserInfo?) {
        // A successful login finishes this screen with RESULT_OK. Any other result reloads the
        // list from the user manager.
        val listener = ActivityResultListener<BaseActivity> { _, _, resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                adapter.setDataList(getLoggedInUsers())
            }
        }
        if (user == null) {
            startActivityForResult(LoginActivity.createIntent(this), listener)
            return
        }
        // The login identity is chosen in this order: phone (area code and number both set), then
        // loginUserId, then clientId, then the first client's id in userClientInfolist.
        if (!TextUtils.isEmpty(user.getAreaCode()) && !TextUtils.isEmpty(user.getPhoneNumber())) {
            LoginActivity.startWithPhone(this, user.getAreaCode(), user.getPhoneNumber(), listener)
            return
        }
        var loginName: String? = user.loginUserId
        if (TextUtils.isEmpty(loginName)) {
            loginName = user.getClientId()
            if (TextUtils.isEmpty(loginName)) {
                loginName = null
                val clients: List<LoginResponse.Client>? = user.userClientInfolist
                if (clients != null) {
                    val first = clients.firstOrNull()
                    if (first != null) {
                        loginName = first.getClientId()
                    }
                }
            }
        }
        // loginName can be null here, for example when every id is empty and the client list is
        // empty or null.
        LoginActivity.startWithAccount(this, loginName, listener)
    }

    /**
     * 处理账户选择逻辑
     * 
     * @param selectedUser 用户选择的账户
     * @param selectedClient 用户选择的账户类型，可能为null
     */
    private fun handleAccountSelection(selectedUser: UserInfo, selectedClient: LoginResponse.Client?) {
        // 1. 检查账户是否可用
        if (!selectedUser.isLogin) {
            // The account is not logged in, so the login screen opens for it instead of a switch.
            launchLogin(selectedUser)
            return
        }

        // 2. 检查是否为当前账户
        val currentUser = SingleManager.getUserInfo()
        // A matching phone number means the same login, so a server switch happens only if the
        // chosen client id differs from the current one; the same client does nothing. An empty
        // phone number skips this branch, so two users without phones are never treated as the
        // same account.
        if (!TextUtils.isEmpty(selectedUser.getPhoneNumber()) && selectedUser.getPhoneNumber() == currentUser.getPhoneNumber()) {
            // 手机号换账户
            // 仅切换UID
            if (selectedClient != null && selectedClient.getClientId() != currentUser.getClientId()) {
                switchClient(selectedUser, selectedClient, currentUser)
            }
            return
        }

        // 3. 记录当前账户
        updateUserState(selectedUser, true)

        // 4.判断是否需要切换uid，调用switchClient切换
        if (selectedClient != null && !adapter.isSingleClient(selectedUser) &&
            selectedClient.getClientId() != selectedUser.getClientId()) {
            // The chosen user is already current at this point, so if switchClient fails it makes
            // currentUser current again.
            switchClient(selectedUser, selectedClient, currentUser)
            return
        }
        // 5. 获取最新用户信息
        fetchUserInfoAggregation(selectedUser, currentUser)
    }

    /**
     * 执行切换UID操作
     * 
     * @param user 用户
     * @param client 要切换到的客户
     * @param currentUser 当前用户
     */
    private fun switchClient(user: UserInfo, client: LoginResponse.Client, currentUser: UserInfo) {
        // Set before the request and cleared in both onError and onNext, so the flag lasts only as
        // long as the call.
        user.setNotCheckToken(true)
        userLoader.switchClientId(
            SwitchClientIdReq(
                client.getClientId(),
                client.getClientName()
            )
        )
            .compose(DelayedTipTransformer(this))
            .subscribe(object : StockBaseObserver<BaseResponse<UserInfoResponse?>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    user.setNotCheckToken(false)
                    // Makes the previous user current again with login true, undoing step 3 of
                    // handleAccountSelection.
                    updateUserState(currentUser, true)
                }

                override fun onNext(response: BaseResponse<UserInfoResponse?>) {
                    super.onNext(response)
                    user.setNotCheckToken(false)
                    handleSwitchResponse(response, user, currentUser)
                }
            })
    }

    /**
     * 处理切换响应
     * 
     * @param response 响应结果
     * @param user 用户
     * @param currentUser 当前用户
     */
    private fun handleSwitchResponse(
        response: BaseResponse<UserInfoResponse?>,
        user: UserInfo, currentUser: UserInfo
    ) {
        // The success path always finishes the screen. Both failure paths first make the previous
        // user current again.
        if (response.isSuccess) {
            // 修改登录态
            updateUserState(user, false)
            // 保存用户信息
            saveUserInfoResponse(response.getData())
            // 显示成功提示
            SingleManager.getHandlerTools().postDelayed(Runnable { showSwitchSuccess() }, 100)
            // 发送账户切换事件
            SingleManager.getRxBus().post(ZhuanHuanZhangHu())
            // RESULT_OK tells the caller of launchForResult that the current account changed.
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            // For code 300101, the illegal_token message is shown, the previous user is restored
            // and the chosen user's info is cleared. launchLogin then reads its login identity
            // from that cleared user.
            if (300101 == response.getCode()) {
                DialogHelper.showStringMessage(R.string.illegal_token)
                // 去重登
                updateUserState(currentUser, true)
                user.clearUserInfo()
                launchLogin(user)
            } else {
                // Any other failure shows the server's message and keeps the previous user
                // current.
                DialogHelper.showErrorMessage(response.getMsg())
                updateUserState(currentUser, true)
            }
        }
    }

    /**
     * 获取所有已登录的账户
     */
    private fun getLoggedInUsers(): List<UserInfo> {
        // Returns an empty list when no user is logged in; the order of userList is kept.
        val allUsers = SingleManager.getUserManager().userList
        val loggedInUsers: MutableList<UserInfo> = ArrayList()
        for (user in allUsers) {
            if (user.isLogin) {
                loggedInUsers.add(user)
            }
        }
        return loggedInUsers
    }

    /**
     * 更新用户登录状态
     * 
     * @param user 用户信息
     * @param login 是否登录
     */
    private fun updateUserState(user: UserInfo, login: Boolean) {
        // The login flag is passed straight through: false after a successful switch, true when
        // making a user current before the request or restoring the previous one.
        SingleManager.getUserManager().setCurrentUser(user, login)
    }

    /**
     * 获取用户信息聚合
     * 
     * @param user 用户
     * @param currentUser 当前用户
     */
    private fun fetchUserInfoAggregation(user: UserInfo, currentUser: UserInfo) {
        user.setNotCheckToken(true)
        // Bound to this screen's lifecycle, and otherwise handled exactly like switchClient
        // through handleSwitchResponse.
        userLoader.getUserInfoAggregation().compose(this.bindToLifecycle())
            .compose(DelayedTipTransformer(this))
            .subscribe(object : StockBaseObserver<BaseResponse<UserInfoResponse?>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    user.setNotCheckToken(false)
                    updateUserState(currentUser, true)
                }

                override fun onNext(response: BaseResponse<UserInfoResponse?>) {
                    super.onNext(response)
                    user.setNotCheckToken(false)
                    handleSwitchResponse(response, user, currentUser)
                }
            })
    }

    /**
     * 保存用户信息
     * 
     * @param userInfoAggregation 用户信息聚合
     */
    private fun saveUserInfoResponse(userInfoAggregation: UserInfoResponse?) {
        // A successful response with no data still completes the switch; only the save is skipped.
        if (userInfoAggregation == null) {
            return
        }
        // Saves into whichever user SingleManager reports as current, which updateUserState has
        // just set to the chosen user.
        SingleManager.getUserInfo().saveUserInfo(userInfoAggregation)
    }

    /**
     * Called through a 100 ms delayed post from handleSwitchResponse, after finish() has already
     * been requested.
     */
    private fun showSwitchSuccess() {
        DialogHelper.showStringMessage(R.string.switched_successfully)
    }

    companion object {
        /**
         * 启动账户切换页面
         * 
         * @param context 调用Activity
         * @param listener 回调
         */
        @JvmStatic
        fun launchForResult(context: BaseActivity, listener: ActivityResultListener<BaseActivity>) {
            // The result comes back through listener; RESULT_OK means a switch or a new login
            // completed.
            context.startActivityForResult(createIntent(context), listener)
        }

        /**
         * 创建启动Intent
         * 
         * @param context 调用Activity
         * @return Intent
         */
        fun createIntent(context: BaseActivity): Intent {
            return Intent(context, SwitchAccountActivity::class.java)
        }
    }
}
