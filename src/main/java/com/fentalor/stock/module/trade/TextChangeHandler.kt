/*
 * Passes each edited remark to the fragment's setRemark and shows the same text in its remark
 * label.
 */
package com.fentalor.stock.module.trade

class TextChangeHandler(private val fragment: BaseTradeOrderFragment<*>) :
    (String) -> Unit {
    override fun invoke(remark: String) {
        onRemarkChanged(remark)
    }

    private fun onRemarkChanged(it: String) {
        fragment.setRemark(it)
        fragment.binding.tvRemark.text = it
    }
}
