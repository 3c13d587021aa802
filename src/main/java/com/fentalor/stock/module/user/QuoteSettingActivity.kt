/*
 * Lets the user choose between two quote display modes, stored as one boolean under
 * "key_user_quote_type" in KeyValueStore. On setup it reads the flag and shows the mark beside the
 * chosen option. Tapping either option writes the new value and closes the screen at once.
 */
package com.fentalor.stock.module.user

import android.content.Context
import android.content.Intent
import android.view.View
import com.fentalor.stock.databinding.ActivityQuoteSettingBinding
import com.fentalor.stock.utils.ViewUtils
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.GlobalConfig
import app.util.KeyValueStore

class QuoteSettingActivity : BaseBindActivity<ActivityQuoteSettingBinding>() {
    companion object {
        @JvmStatic
        fun start(
            context: Context,
        ) {
            context.startActivity(
                Intent(
                    context,
                    QuoteSettingActivity::class.java
                )
            )
        }
    }

    override fun initBaseView() {
        super.initBaseView()
        // When nothing is stored yet, the default is true for every version code except 26, which
        // defaults to false.
        val isQuote = KeyValueStore.getInstance()
            .getBoolean("key_user_quote_type", GlobalConfig.getVersionCode() != 26)
        if (isQuote) {
            mViewBinding.quoteTypeOnMark.visibility = View.VISIBLE
            mViewBinding.quoteTypeOffMark.visibility = View.GONE
        } else {
            mViewBinding.quoteTypeOnMark.visibility = View.GONE
            mViewBinding.quoteTypeOffMark.visibility = View.VISIBLE
        }
        // Each tap saves and finishes with no separate confirm step, so the marks are never
        // refreshed after a choice.
        ViewUtils.setOnClick(mViewBinding.ivQuoteTypeOff, block =  {
            KeyValueStore.getInstance().putBoolean("key_user_quote_type", false)
            finish()
        })
        ViewUtils.setOnClick(mViewBinding.ivQuoteTypeOn, block =  {
            KeyValueStore.getInstance().putBoolean("key_user_quote_type", true)
            finish()
        })
    }

}
