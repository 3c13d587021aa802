/*
 * Shows a lock screen that hides the app until the user proves their identity or is logged out.
 * The back key is blocked. The page finishes on any of these: the lock layout reports success, the
 * login password is verified by the server, or a user-state event shows the user is no longer
 * logged in. If no user is logged in at creation, it finishes at once. Password checks go through
 * UserLoader with the password and phone number encoded first.
 */
package com.fentalor.stock.module.user

import dialogs.DialogHelper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityLockBinding
import com.fentalor.stock.utils.PasswordEncoder
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.UserManager
import com.yx.basic.common.rx.NextObserver
import com.yx.basic.model.http.api.user.UserLoader
import app.quote.dialog.CommonDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * 锁定页：验证成功或退出登录后关闭，屏蔽返回键
 */
class LockActivity : BaseBindActivity<ActivityLockBinding>() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LockActivity::class.java))
        }
    }

    private var lockDialog: CommonDialog? = null

    private val userLoader by lazy { UserLoader() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // runCatching is inline, so the return inside exits onCreate itself. An exception from
        // reading user info is swallowed, and setup still continues.
        runCatching {
            if (!SingleManager.getUserInfo().isLogin) {
                finish()
                return
            }
            mViewBinding.lockLayout.setName(SingleManager.getUserInfo().encryptPhoneNumber)
        }
        mViewBinding.lockLayout.onSuccess = {
            finish()
        }

        // Called when the user chooses password verification. If lockDialog holds a dialog, its
        // field is cleared and the dialog is shown again. Otherwise a new options dialog is built
        // on each call.
        mViewBinding.lockLayout.onVerifyByPassword = {
            lockDialog?.let {
                it.findViewById<EditText>(R.id.ex).apply {
                    //清空密码
                    setText("")
                    // Focus and keyboard are deferred by 100 ms so they run after the dialog has
                    // been shown.
                    postDelayed(
                        {
                            requestFocus()
                            showKeyboard(this)
                        },
                        100
                    )
                }
                it.show()
            } ?: kotlin.run {
                val loginPwdStr = getString(R.string.login_password)
                DialogHelper.showOptionsDialog(this,
                    loginPwdStr,
                    "",
                    "",
                    100,
                    {
                        // The confirm callback gets the typed text and hands it to verifyPassword.
                        verifyPassword(it!!)
                    }, {}, {}).apply {
                    findViewById<EditText>(R.id.ex).apply {
                        hint = getString(R.string.input_login_password)
                        // The password variation masks the typed characters.
                        inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        postDelayed(
                            {
                                requestFocus()
                                showKeyboard(this)
                            },
                            100
                        )
                    }
                    findViewById<TextView>(R.id.lan).text =
                        getString(R.string.confirm)
                    ViewUtils.setVisible(findViewById<View>(R.id.v02), true)

                }
            }
        }


        // toAutoLifecycleObservable ties the subscription to this activity; events are handled on
        // the main thread.
        SingleManager.getRxBus().toAutoLifecycleObservable(
            this,
            UserManager.UserStateEvent::class.java
        )?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object :
            NextObserver<UserManager.UserStateEvent>() {
            override fun onNext(event: UserManager.UserStateEvent) {
                super.onNext(event)
                if (!event.user.isLogin) {
                    finish()
                }
            }
        })

    }

    /**
     * Left empty so the back key cannot dismiss the lock screen.
     */
    override fun onBackPressed() {}


    /**
     * The password and phone number are both passed through PasswordEncoder; the area code is sent
     * as is. Success closes the lock; a failure response shows the server message; a transport
     * error shows the network error string.
     */
    private fun verifyPassword(password: String) {
        val encryptPassword = PasswordEncoder.encode(password)
        val areaCode = SingleManager.getUserInfo().areaCode
        val phone = PasswordEncoder.encode(SingleManager.getUserInfo().phoneNumber)
        userLoader.verifyLoginPassword(areaCode, phone, encryptPassword)
            .compose(bindToLifecycle())
            .subscribe({
                if (it.isSuccess)
                    finish()
                else DialogHelper.showMessage(it.msg, false)
            }, {
                DialogHelper.showMessage(getString(R.string.network_error), false)
            })
    }

}
