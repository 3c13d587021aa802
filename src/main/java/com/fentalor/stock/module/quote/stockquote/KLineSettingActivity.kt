package com.fentalor.stock.module.quote.stockquote

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.finance.QuoteFormatter
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.view.kline_chart.settings.config.KlineTechConfig.TechItem
import com.fentalor.stock.views.TitleBar
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import events.ApiClientSettings
import events.TradeConfig
import settings.Settings2

/**
 * The K-line settings opened from the chart settings popup: the adjust type (none, forward,
 * backward) and the order of the main and sub indicators; tapping an indicator moves it to the
 * top of its list. The charts redraw when the screen closes after a change.
 */
class KLineSettingActivity : BaseActivity() {

    private val adjustGroup by lazy { findViewById<RadioGroup>(R.id.rg_adjust) }
    private val mainTechLayout by lazy { findViewById<LinearLayout>(R.id.ll_main_tech) }
    private val subTechLayout by lazy { findViewById<LinearLayout>(R.id.ll_sub_tech) }
    private val techConfig = Settings2.getIndicatorOptions()
    private val adjustConfig = Settings2.getAdjustSettings()

    override fun getLayoutId(): Int = R.layout.activity_kline_setting

    override fun initBaseView() {
        super.initBaseView()
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.kline_setting_title)
        // Radio position = adjust type: 0 not adjusted, 1 forward, 2 backward.
        for (type in 0..2) {
            val button = adjustGroup.getChildAt(type) as RadioButton
            button.text = QuoteFormatter.formatAdjustType(type)
            button.isChecked = type == adjustConfig.adjustType
        }
        adjustGroup.setOnCheckedChangeListener { group, checkedId ->
            adjustConfig.setAdjustType(group.indexOfChild(group.findViewById(checkedId)))
        }
        showTechs(mainTechLayout, techConfig.mainTechs) { techConfig.setMainTechs(it) }
        showTechs(subTechLayout, techConfig.subTechs) { techConfig.setSubTechs(it) }
    }

    private fun showTechs(layout: LinearLayout, techs: List<TechItem>, save: (List<TechItem>) -> Unit) {
        layout.removeAllViews()
        for (tech in techs) {
            val row = layoutInflater.inflate(R.layout.item_kline_setting_tech, layout, false)
            row.findViewById<TextView>(R.id.tv_tech_name).text = tech.name
            row.findViewById<TextView>(R.id.tv_tech_desc).setText(tech.descRes)
            row.setOnClickListener {
                val moved = ArrayList(techs)
                moved.remove(tech)
                moved.add(0, tech)
                save(moved)
                showTechs(layout, moved, save)
            }
            layout.addView(row)
        }
    }

    override fun finish() {
        // Either write tells the charts to reload with the new settings.
        val adjustChanged = adjustConfig.commit()
        if (techConfig.save() || adjustChanged) {
            SingleManager.getRxBus().post(ApiClientSettings(-1))
            SingleManager.getRxBus().post(TradeConfig())
        }
        super.finish()
    }
}
