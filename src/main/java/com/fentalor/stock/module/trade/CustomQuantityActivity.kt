/*
 * Lets the user edit and save preset order quantities for each trading market enabled by feature
 * flags. Each enabled market adds a title string followed by that market's LongArray from the
 * loaded config. The adapter shows strings as titles and arrays as rows of four inputs. Each
 * input's watcher writes the typed number straight into that array, so the arrays inside
 * mSavedConfig change as the user types. Only the confirm button persists them, keyed per user
 * uuid, and returns RESULT_OK; leaving any other way stores nothing.
 */
package com.fentalor.stock.module.trade

import app.setting.allFeaturesEnabled

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.KeyValueStore
import com.google.gson.Gson
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityCustomQuantityBinding
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import java.text.DecimalFormat
import feature.FeatureKey
import viewholder.ViewOps

/**
 * 自定义预设数量
 */
class CustomQuantityActivity : BaseBindActivity<ActivityCustomQuantityBinding>() {

    companion object {
        /**
         * The key includes the current user's uuid, so each user has separate presets; it is read
         * when the activity is constructed, before onCreate.
         */
        private fun configKey() = "CUSTOM_QUALITY_CONFIG_JSON:" + SingleManager.getUserInfo().uuid

        fun createIntent(context: Context): Intent {
            return Intent(context, CustomQuantityActivity::class.java)
        }

        /**
         * A missing entry makes the !! throw and a malformed JSON makes Gson throw; runCatching
         * absorbs both. Those cases, and an empty stored string, fall through to an all-default
         * config.
         */
        fun loadConfig(): CustomQualityConfig {
            runCatching {
                val config = KeyValueStore.instance().get(configKey())!!
                if (config.length > 0) {
                    return Gson().fromJson(config, CustomQualityConfig::class.java)
                }
            }
            return CustomQualityConfig()
        }

        private fun saveConfig(config: CustomQualityConfig) {
            val json = Gson().toJson(config)
            KeyValueStore.instance().put(configKey(), json)
        }
    }

    /**
     * The LongArrays of this instance are the same objects placed in items below, so edits made in
     * the inputs are what onConfirmClicked saves.
     */
    private val mSavedConfig = loadConfig()
    private val items: MutableList<Any> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mViewBinding!!.titleBar.rightView.setOnClickListener { onConfirmClicked(it) }

        // Markets are appended in this fixed order, each as a title then its array, so items
        // alternates String and LongArray and the adapter chooses a layout by element class.
        if (allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_HK)) {
            items.add(getString(R.string.hk_stock))
            items.add(mSavedConfig.hkQuantity)
        }
        if (allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_US)) {
            items.add(getString(R.string.us_stock))
            items.add(mSavedConfig.usQuantity)
        }
        if (allFeaturesEnabled(FeatureKey.TRADE_ACCOUNT_CN)) {
            items.add(getString(R.string.cn_shares_all))
            items.add(mSavedConfig.hsQuantity)
        }
        if (allFeaturesEnabled(FeatureKey.OPTION_ACCOUNT_OPEN)) {
            items.add(getString(R.string.us_option))
            items.add(mSavedConfig.usOptionQuantity)
        }


        mViewBinding!!.recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = SlimAdapter.create()
            .register<String>(R.layout.item_custom_quality_title, String::class.java) { t, holder ->
                holder.setText(R.id.tv_title, t)
            }
            .register<LongArray>(R.layout.item_custom_quantity_input, LongArray::class.java) { t, holder ->
                bindQuantityInputs(t, holder)
            }
            .attachTo(mViewBinding!!.recyclerView)
            .updateData(items)

    }

    private lateinit var mAdapter: SlimAdapter



    private fun onConfirmClicked(view: View) {
        // Persists the arrays as mutated by the input watchers; typeCheck is written back as
        // loaded, since nothing here changes it.
        saveConfig(mSavedConfig)
        setResult(Activity.RESULT_OK)
        finish()
    }


    /**
     * Maps each EditText to its current watcher so a recycled row can detach the watcher still
     * pointing at the previous row's array.
     */
    private val mTextWatchers = mutableMapOf<View, TextWatcher>()

    private val mQuantityFormat = DecimalFormat("#,###")

    /**
     * 绑定输入框
     */
    private fun bindQuantityInputs(value: LongArray, holder: ViewOps<*>) {
        // The array must have exactly as many elements as these four ids: a longer array would
        // index past ids below.
        val ids = arrayOf(
            R.id.et_input_1,
            R.id.et_input_2,
            R.id.et_input_3,
            R.id.et_input_4,
        )
        ids.forEach { id ->
            val etInput = holder.findView(id) as EditText
            if (mTextWatchers.containsKey(etInput)) {
                // Without this removal, typing in a reused row would also overwrite the array it
                // was bound to before.
                etInput.removeTextChangedListener(mTextWatchers[etInput])
            }
            mTextWatchers[etInput] = addQuantityWatcher(etInput) {
                val index = ids.indexOf(id)
                value[index] = it
            }
        }
        // The watchers are already attached here, so setting text runs them: 1234 is set as
        // "1234", reformatted to "1,234", and 1234 is written back. A zero or negative value shows
        // an empty field, which reports 0.
        value.forEachIndexed { index, l ->
            val id = ids[index]
            if (l > 0) {
                holder.setText(id, l.toString())
            } else {
                holder.setText(id, "")
            }
        }
    }



    /**
     * 添加千分位监听
     */
    private fun addQuantityWatcher(editText: EditText, callback: (value: Long) -> Unit): TextWatcher {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val inputStr = editText.text.toString()
                // An empty field stores 0 and skips reformatting, so the user can clear the field.
                if (inputStr.isEmpty()) {
                    callback(0)
                    return
                }
                // The watcher detaches itself around setText; otherwise reformatting would call
                // afterTextChanged again without end.
                editText.removeTextChangedListener(this)

                // All non-digits, including earlier grouping commas, are stripped: "12,3456"
                // becomes 123456 and shows as "123,456". Digits beyond the Long range make
                // toLongOrNull return null, which stores 0.
                val input = inputStr.replace("\\D".toRegex(), "").toLongOrNull() ?: 0
                val formated = mQuantityFormat.format(input)
                editText.setText(formated)
                // Puts the cursor at the end, because replacing the whole text would otherwise
                // move it.
                editText.setSelection(formated.length)
                callback(input)
                editText.addTextChangedListener(this)
            }
        }
        editText.addTextChangedListener(watcher)
        return watcher
    }




    data class CustomQualityConfig(
        val typeCheck: TypeCheck = TypeCheck(),
        val hkQuantity: LongArray = longArrayOf(0, 0, 0, 0),
        val usQuantity: LongArray = longArrayOf(0, 0, 0, 0),
        val hsQuantity: LongArray = longArrayOf(0, 0, 0, 0),
        val usOptionQuantity: LongArray = longArrayOf(0, 0, 0, 0),
    ) {
        data class TypeCheck(
            var cashCheck: Boolean = true,
            var holdCheck: Boolean = true,
            var maxCheck: Boolean = true,
            var shortCheck: Boolean = true,
        )
    }
}
