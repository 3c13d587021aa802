/*
 * Shows a warrant market breakdown as a pie chart with ratio and amount labels for three groups:
 * warrants, CBBCs and other. Construction configures the chart once and then calls setData(null),
 * so the view starts in a placeholder state. Each later setData call rewrites all six labels and
 * replaces the chart data, either with slices built from the three ratios or with a single
 * background-colored ring when no data is given, then invalidates the chart.
 */
package com.fentalor.stock.module.quote.market.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutWarrantOverviewBinding
import com.fentalor.stock.module.quote.api.response.WarrantAmount
import com.fentalor.stock.utils.ResourceUtils
import com.brirotix.support.skin.widget.SkinCompatConstraintLayout

class WarrantOverviewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : SkinCompatConstraintLayout(context, attrs, defStyle) {

    /**
     * Inflated lazily on first access, which is the initChart call made from init.
     */
    private val binding by lazy {
        LayoutWarrantOverviewBinding.inflate(LayoutInflater.from(context), this)
    }

    // 涡轮、牛熊证、其他的占比颜色
    private val rateColors = listOf(
        ResourceUtils.getColorInt(R.color.warrant_rate),
        ResourceUtils.getColorInt(R.color.cbbc_rate),
        ResourceUtils.getColorInt(R.color.market_total_rate)
    )

    init {
        initChart()
    }

    private fun initChart() {
        binding.pieChart.apply {
            setHoleColor(Color.TRANSPARENT)
            transparentCircleRadius = 0f
            isRotationEnabled = false
            setUsePercentValues(true)
            setDrawEntryLabels(false) // 不绘制标签
            description.isEnabled = false
            isHighlightPerTapEnabled = false  // 禁止点击高亮
            legend.isEnabled = false
        }

        setData(null)
    }

    /**
     * Amounts are formatted with the response's priceBase; a missing group shows "--" in both its
     * labels.
     */
    fun setData(data: WarrantAmount?) {
        val pieData = data?.run {
            binding.tvWarrantRatio.text = warrant?.getRatioStr() ?: "--"
            binding.tvCbbcRatio.text = cbbc?.getRatioStr() ?: "--"
            binding.tvOtherRatio.text = other?.getRatioStr() ?: "--"
            binding.tvWarrantAmount.text = warrant?.getAmountStr(priceBase) ?: "--"
            binding.tvCbbcAmount.text = cbbc?.getAmountStr(priceBase) ?: "--"
            binding.tvOtherAmount.text = other?.getAmountStr(priceBase) ?: "--"

            // Slices are sized by each ratio's share of their sum, and a missing group becomes 0,
            // e.g. ratios 0.6, 0.4 and null give 60% and 40% slices.
            val values = listOf(
                PieEntry(warrant?.ratio ?: 0f),
                PieEntry(cbbc?.ratio ?: 0f),
                PieEntry(other?.ratio ?: 0f)
            )

            // Colors are applied in entry order, so rateColors must stay aligned with warrant,
            // CBBC, other.
            PieDataSet(values, "").apply {
                setColors(rateColors)
                setDrawValues(false)
            }.let { pieDataSet ->
                PieData(pieDataSet)
            }
        }

        // pieData is null only when data is null, because run otherwise always ends with a
        // PieData.
        if (pieData == null) {
            binding.tvWarrantRatio.text = "--"
            binding.tvCbbcRatio.text = "--"
            binding.tvOtherRatio.text = "--"
            binding.tvWarrantAmount.text = "--"
            binding.tvCbbcAmount.text = "--"
            binding.tvOtherAmount.text = "--"

            // One 100-valued slice in the background color, so the chart still draws a full ring
            // without data.
            val defaultSet = PieDataSet(
                listOf(PieEntry(100f)),
                ""
            ).apply {
                setColors(
                    listOf(ResourceUtils.getColorInt(R.color.mainBackground))
                )
                setDrawValues(false)
            }
            binding.pieChart.data = PieData(defaultSet)
        } else {
            binding.pieChart.data = pieData
        }

        binding.pieChart.invalidate()
    }
}
