package com.fentalor.stock.cryptos

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment
import com.yx.basic.base.BaseActivity

/**
 * Detail screen of a crypto pair, which StockDetailActivity hands crypto markets to: one
 * StockDetailFragment for the market and code it was started with.
 */
class CryptoDetailActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context, market: String, code: String) {
            val intent = Intent(context, CryptoDetailActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("KEY_MARKET", market)
            intent.putExtra("KEY_CODE", code)
            context.startActivity(intent)
        }
    }

    /** The extras the landscape screen reads, in StockDetailActivity's form: a one-stock list. */
    fun getIntentExtras(): Bundle {
        val extras = Bundle()
        val id = intent.getStringExtra("KEY_MARKET") + intent.getStringExtra("KEY_CODE")
        extras.putStringArrayList("key_stocks", arrayListOf(id))
        extras.putInt("key_position", 0)
        extras.putInt("key_grey_type", 1)
        return extras
    }

    override fun initBaseView() {
        super.initBaseView()
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val fragment = StockDetailFragment()
            fragment.initialization(intent.extras)
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment)
                .commitNowAllowingStateLoss()
        }
    }
}
