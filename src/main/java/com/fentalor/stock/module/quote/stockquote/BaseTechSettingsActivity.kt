/*
 * Base screen for editing one technical indicator's settings, where subclasses supply the setting
 * views, their state binding, saving and a post-init hook. initBaseView reads the indicator type
 * from the intent and puts it in the title. It wires the title bar's right action to reset, then
 * calls buildSettingViews, bindSettingState and onViewsInitialized in that order. Subclasses fill
 * views and checkBoxes, which reset uses to remove the generated rows before rebuilding them.
 * finish closes the screen only when every setting view reports valid, after saveSettings and the
 * listener's save.
 */
package com.fentalor.stock.module.quote.stockquote

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.views.core.BaseMaSettingView
import com.fentalor.stock.utils.ResourceUtils
import com.fentalor.stock.views.TitleBar
import com.yx.basic.base.BaseActivity
import app.indicator.Setting
import dialogs.DialogHelper
import java.util.Locale

abstract class BaseTechSettingsActivity : BaseActivity() {

    /**
     * Starts as "ma", but initBaseView overwrites it with the intent extra, or with an empty
     * string when the extra is absent.
     */
    protected var techType: String = "ma"
        private set
    protected val techSetTv by lazy {
        findViewById<TextView>(R.id.tech_set_tv)
    }
    protected val techSetLayout by lazy {
        findViewById<LinearLayout>(R.id.ll_tech_set)
    }
    private val techLineTv by lazy {
        findViewById<TextView>(R.id.tech_line_tv)
    }
    protected val techLineLayout by lazy {
        findViewById<LinearLayout>(R.id.ll_tech_line)
    }
    protected val techDescTv by lazy {
        findViewById<TextView>(R.id.tech_desc_tv)
    }
    /**
     * Holds the setting views added to techSetLayout; its size must match the number of children
     * after the first one, because resetSettings removes that many.
     */
    protected val views: MutableList<in BaseMaSettingView<out Setting, out BaseMaSettingView.ConfigHolder>> = mutableListOf()
    protected val checkBoxes = mutableListOf<CheckBox>()
    protected var listener: Setting?=null
    override fun getLayoutId(): Int = R.layout.activity_tech_settings
    val titleBar by lazy {
        findViewById<TitleBar>(R.id.title_bar)
    }


    override fun initBaseView() {
        techType = intent.getStringExtra(KEY_TYPE) ?: ""
        // 设置标题
        titleBar.setTitle(
            ResourceUtils.getFormattedString(
                R.string.tech_settings,
                techType.uppercase(Locale.getDefault())
            )
        )
        titleBar.setRightViewOnClickListener {
            resetSettings()
        }
        // 创建设置模块视图
        buildSettingViews()
        bindSettingState()
        onViewsInitialized()
    }

    abstract fun buildSettingViews()
    abstract fun bindSettingState()
    abstract fun onViewsInitialized()

    private fun allValid(): Boolean {
        // Each element is cast back because the in-projected list yields Any? on reads; an empty
        // list counts as valid.
        return views.all { (it as BaseMaSettingView<*, *>).isValid() }
    }

    private fun validateAndFinish(): Boolean {
        val allValid = allValid()
        if (allValid) {
            saveSettings()
        }
        return allValid
    }

    abstract fun saveSettings()

    private fun resetSettings() {
        listener?.restoreDefault()
        // Keeps the child at index 0 and removes exactly as many following children as are
        // tracked; clearing the lists afterwards lets buildSettingViews append fresh ones.
        techSetLayout.removeViewsInLayout(1, views.size)
        views.clear()
        techLineLayout.removeViewsInLayout(1, checkBoxes.size)
        checkBoxes.clear()
        buildSettingViews()
        bindSettingState()
        DialogHelper.show(R.string.kline_setting_restore_success)
    }

    override fun finish() {
        // When any view is invalid, finish returns without saving or closing, so the user stays on
        // this page.
        if (validateAndFinish()) {
            listener?.save()
            super.finish()
        }
    }

    companion object {
        const val KEY_TYPE = "key_tech_type"
    }

}
