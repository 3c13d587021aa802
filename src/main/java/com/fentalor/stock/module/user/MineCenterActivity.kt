/*
 * Hosts MineFragment as its own screen inside the activity_mine_center layout, passing
 * key_intent_activity as true in the fragment's arguments. It also listens on the app's RxBus for
 * CodeHolder events and calls recreate() on each one, which rebuilds the whole screen, fragment
 * included.
 */
package com.fentalor.stock.module.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.fentalor.stock.R
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.NextObserver
import app.model.CodeHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class MineCenterActivity : BaseActivity() {

    override fun initBaseView() {
        super.initBaseView()
        val fragment: Fragment = MineFragment()
        val bundle = Bundle()
        bundle.putBoolean("key_intent_activity", true)
        fragment.arguments = bundle
        this.supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container_view, fragment)
            .commitNowAllowingStateLoss()
        SingleManager.getRxBus().toAutoLifecycleObservable(this, CodeHolder::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                NextObserver<CodeHolder>() {
                override fun onNext(languageChangeEvent: CodeHolder) {
                    //语言更改通知
                    recreate()
                }
            })
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MineCenterActivity::class.java))
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_center
    }

    /**
     * Returning false keeps this screen out of BaseActivity's immersive status bar handling.
     */
    override fun isImmersiveStatusBar(): Boolean {
        return false
    }
}
