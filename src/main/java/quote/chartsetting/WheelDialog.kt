/*
 * Shows a bottom-anchored dialog holding a wheel picker with cancel and confirm buttons. The
 * constructor inflates the layout, wires the buttons, and styles the wheel and the window.
 * showItems then displays the dialog, installs an adapter built from the given strings and selects
 * the index. Confirm passes the wheel's current item index to the optional callback before
 * dismissing, while cancel and touches outside only dismiss.
 */
package quote.chartsetting

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cni.sec.hk.R
import com.fentalor.stock.databinding.DialogWheelBinding
import com.fentalor.stock.utils.ResourceUtils
import netflow.NetFlowClickListener
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter

class WheelDialog(context: Context, callback: NetFlowClickListener<Int>?) : Dialog(context) {

    private val context: Context = context
    private val callback: NetFlowClickListener<Int>? = callback
    private val binding: DialogWheelBinding

    init {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = DialogWheelBinding.inflate(inflater)

        setContentView(binding.root)

        binding.btnCancel.setOnClickListener {
            onCancelClick(it)
        }

        binding.btnConfirm.setOnClickListener {
            onConfirmClick(it)
        }

        binding.wheelView.run {
            setGradientEnable(false)
            setSelectionDivider(ColorDrawable(ResourceUtils.getColor(R.color.bd)))
        }
        applyWindowStyle()
    }

    private fun applyWindowStyle() {
        setCanceledOnTouchOutside(true)
        window?.let {
            val attributes = it.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = attributes
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
            // The dialog must be built from an Activity context, since any other context makes
            // this cast throw ClassCastException.
            ownerActivity = context as Activity
            it.setWindowAnimations(R.style.hh)
        }
    }

    private fun createAdapter(items: List<String>): ArrayWheelAdapter<String> {
        return ArrayWheelAdapter<String>(context, items.toTypedArray()).apply {
            setSelectedTextColor(ResourceUtils.getColor(R.color.qf))
            setSelectedTextSize(16)
            setTextColor(ResourceUtils.getColor(R.color.qp))
            setTextSize(16)
            setItemResource(R.layout.n2)
            setItemTextResource(R.id.vdb)
            setTypeface(ResourceUtils.getFont(R.font.b))
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // Reports the position in the list last given to showItems, not the string itself.
        callback?.onClick(binding.wheelView.currentItem)
        dismiss()
    }

    fun showItems(items: List<String>, index: Int) {
        // The dialog is shown before the adapter is set, and the index is applied after it, so the
        // index refers to the new item list.
        super.show()
        binding.wheelView.viewAdapter = createAdapter(items)
        binding.wheelView.currentItem = index
    }

}
