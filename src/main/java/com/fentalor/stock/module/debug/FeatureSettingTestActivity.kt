/*
 * Debug screen for switching navigation feature flags on and off and saving them as a debug config
 * before restarting the app. onCreate loads the cached config into debugConfig and builds one
 * FeatureItem per FeatureKey into allItems. The search box narrows allItems into filteredItems,
 * which the SlimAdapter shows. Each switch toggle writes into debugConfig.function and sets
 * configChanged. Leaving with changes asks for confirmation, then stores debugConfig as JSON and
 * restarts the app.
 */
package com.fentalor.stock.module.debug

import dialogs.DialogHelper

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.AppUtils
import app.util.EmptyCheckUtil
import com.google.gson.Gson
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityFeatureSettingTestBinding
import com.fentalor.stock.module.config.bean.NavigationConfigResponse
import com.fentalor.stock.utils.AppConfigHolder
import com.fentalor.stock.views.CommonNextItemSwitchView
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseApplication
import com.yx.basic.base.BaseBindActivity
import feature.FeatureKey

class FeatureSettingTestActivity :
    BaseBindActivity<ActivityFeatureSettingTestBinding>() {

    /**
     * checked is a var so the click handler can flip the bound item in place without rebuilding
     * the list.
     */
    private data class FeatureItem(val code: String, var checked: Boolean)

    private val allItems = mutableListOf<FeatureItem>()
    /**
     * Subset of allItems that matches the search text; rebuilt by filterFeatures and given to the
     * adapter.
     */
    private val filteredItems = mutableListOf<FeatureItem>()
    private val defaultConfig by lazy {
        AppConfigHolder.instance.getNavigationConfig()
    }
    private val gson by lazy { Gson() }
    /**
     * Edited by the switches and saved as JSON; assigned in onCreate before loadFeatures reads it.
     */
    private lateinit var debugConfig: NavigationConfigResponse
    /**
     * Set by any toggle or reset; when true, leaving the screen asks to save and restart instead
     * of just finishing.
     */
    private var configChanged = false

    // 使用SlimAdapter
    private lateinit var adapter: SlimAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding.titleBar.setRightViewOnClickListener {
            configChanged = true
            // copy() is shallow, so the map is copied too; otherwise later toggles would write
            // into defaultConfig's own function map.
            debugConfig = defaultConfig.copy(
                function = defaultConfig.function.toMutableMap()
            )
            loadFeatures(debugConfig)
        }
        mViewBinding.titleBar.leftView.setOnClickListener {
            // Only a changed config triggers the dialog; confirming saves and restarts, while
            // cancelling keeps the user on the screen.
            if (configChanged) {
                DialogHelper.showWithHint(
                    this,
                    "确认更改功能配置，需要重启应用？",
                    getString(R.string.ok),
                    { confirmSave() }, getString(R.string.cancel), null
                )

            } else {
                finish()
            }
        }
        mViewBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                filterFeatures(mViewBinding.etSearch.text.toString())
            }
        })
        mViewBinding.clearSearch.setOnClickListener { mViewBinding.etSearch.setText("") }

        adapter = SlimAdapter.create()
            .register(R.layout.item_feature_setting_test, FeatureItem::class.java) { item, holder ->
                val adapterPosition = holder.getAdapterPosition()
                val featureSwitch = holder.findView<CommonNextItemSwitchView>(R.id.feature_switch)
                featureSwitch.setTitle(item.code)
                featureSwitch.setSwitchChecked(item.checked)
                // Flips the item, records the new value in debugConfig, then redraws just this row
                // so the switch shows the new state.
                holder.setOnClickListener2(R.id.feature_click) {
                    item.checked = !item.checked
                    updateFunction(item.code, item.checked)
                    adapter.notifyItemChanged(adapterPosition)
                }
            }
            .attachTo(mViewBinding.recyclerView)
            .updateData(filteredItems)

        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mViewBinding.recyclerView.adapter = adapter

        debugConfig = AppConfigHolder.instance.getCachedNavigationConfig()

        loadFeatures(debugConfig)
    }

    /**
     * Sends Back through the title bar's left button, so unsaved changes get the same
     * confirmation.
     */
    override fun onBackPressed() {
        mViewBinding.titleBar.leftView.performClick()
    }

    private fun loadFeatures(config: NavigationConfigResponse) {
        allItems.clear()
        FeatureKey.values().forEach { key ->
            val code = key.key()
            // A FeatureKey missing from the config's map is shown as off.
            val checked = config.function[code] ?: false
            allItems.add(
                FeatureItem(
                    code!!,
                    checked
                )
            )
        }

        // Reapplies the current search text so a reset or reload keeps the list filtered.
        filterFeatures(mViewBinding.etSearch.text.toString())
    }

    // Every space-separated part of the query must appear in order, case-insensitively
    private fun filterFeatures(query: String) {
        // Each space-separated word is escaped and followed by ".*", so for example "nav bar"
        // becomes "(?i).*nav.*bar.*" and matches "NAV_TOP_BAR".
        val regex = "(?i).*${query.split(" ").joinToString("") { "${Regex.escape(it)}.*" }}"

        filteredItems.clear()
        filteredItems.addAll(
            allItems.filter { item ->
                Regex(regex).matches(item.code)
            }
        )

        adapter.notifyDataSetChanged()
    }

    private fun updateFunction(key: String, enabled: Boolean) {
        configChanged = true
        // The change is only held in memory; nothing is stored until confirmSave runs.
        debugConfig.function[key] = enabled
    }

    private fun restartApp() {
        // Without a top activity nothing is finished or restarted; otherwise every activity that
        // is not already finishing or destroyed is closed first.
        if (BaseApplication.getTopActivity() != null) {
            val activities = BaseApplication.getInstance().activities
            if (EmptyCheckUtil.isNotEmptyCollection(activities)) {
                activities!!.forEach {
                    if (!it.isFinishing && !it.isDestroyed) {
                        it.finish()
                    }
                }
            }
            AppUtils.restartApp(this)
        }
    }

    private fun confirmSave() {
        // Saves before restarting, so the stored JSON is in place when restartApp runs.
        AppConfigHolder.instance.saveDebugNavigationConfig(gson.toJson(debugConfig))
        restartApp()
    }
}
