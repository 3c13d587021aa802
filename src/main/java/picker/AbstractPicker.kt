/*
 * Builds the sheet in one pass: show allocates a title slot, an empty choice list and a checked
 * index for each group, has the subclass fill them through the three setup hooks in that order,
 * then lays out each group as a title over a row of choices. The checked indexes sit in one array
 * that every choice's listener writes and the confirm button reads, so a tap changes only that
 * array and the colours until confirm.
 */
package picker

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.LinearLayout
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.util.UiUtil

/**
 * A bottom sheet of [columns] condition groups, each a title over its choices with one checked.
 * Subclasses fill the titles, the choices and the checked indexes; confirm hands back the checked
 * choice of every group, in group order.
 */
abstract class AbstractPicker(
    private val activity: Activity,
    private val columns: Int,
    private val callback: ValueCallback<List<Pair<Int?, String>>>,
) {

    /**
     * Fills titles, whose size entries all start null.
     */
    abstract fun setupTitles(titles: Array<String?>, size: Int)

    abstract fun setupConditions(conditions: Array<ArrayList<Pair<Int?, String>>>, size: Int)

    /**
     * An index left unset stays 0, which checks its group's first choice; each index must lie
     * within its group's choices, or confirm throws when it reads it.
     */
    abstract fun setupCheckeds(checkeds: IntArray, size: Int)

    /**
     * height sizes the sheet's content, in pixels.
     */
    fun show(height: Int) {
        val titles = arrayOfNulls<String>(columns)
        val conditions = Array(columns) { ArrayList<Pair<Int?, String>>() }
        val checkeds = IntArray(columns)
        setupTitles(titles, columns)
        setupConditions(conditions, columns)
        setupCheckeds(checkeds, columns)

        val dialog = BottomSheetDialog(activity)
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            val padding = UiUtil.dp2px(16f)
            setPadding(padding, padding, padding, padding)
        }
        for (column in 0 until columns) {
            content.addView(TextView(activity).apply { text = titles[column] })
            val row = LinearLayout(activity)
            // Each choice gets zero width and weight 1, so a row splits its width equally: four
            // choices take a quarter each.
            conditions[column].forEachIndexed { index, condition ->
                row.addView(TextView(activity).apply {
                    text = condition.second
                    gravity = Gravity.CENTER
                    setPadding(0, UiUtil.dp2px(8f), 0, UiUtil.dp2px(8f))
                    isSelected = index == checkeds[column]
                    setOnClickListener {
                        checkeds[column] = index
                        // The row holds only the choices, in list order, so child i is choice i
                        // and just the tapped one stays selected.
                        for (i in 0 until row.childCount) row.getChildAt(i).isSelected = i == index
                        updateColors(row)
                    }
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            updateColors(row)
            content.addView(row)
        }
        content.addView(TextView(activity).apply {
            setText(R.string.confirm)
            gravity = Gravity.CENTER
            setPadding(0, UiUtil.dp2px(12f), 0, UiUtil.dp2px(12f))
            setOnClickListener {
                dialog.dismiss()
                // One pair per group, in group order, each the choice at that group's checked
                // index.
                callback.onReceiveValue(List(columns) { conditions[it][checkeds[it]] })
            }
        })
        dialog.setContentView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
        dialog.show()
    }

    private fun updateColors(row: LinearLayout) {
        for (i in 0 until row.childCount) {
            val view = row.getChildAt(i) as TextView
            view.setTextColor(ResourceUtils.getColor(activity,
                if (view.isSelected) R.color.sort_text_selected else R.color.sort_text_unselected))
        }
    }
}
