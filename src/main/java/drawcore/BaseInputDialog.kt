package drawcore

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

/**
 * Text dialog of a drawing shape: confirm hands the text to the callback, cancel tells it to drop
 * the input. Subclasses set the layout and name its three views.
 */
abstract class BaseInputDialog(context: Context, private val callback: DrawInputCallback) : Dialog(context) {
    private var inputView: EditText? = null

    init {
        initContentView()
    }

    protected abstract fun initContentView()

    protected fun setInputView(view: EditText?) {
        inputView = view
    }

    protected fun setCancelView(view: TextView?) {
        view?.setOnClickListener {
            dismiss()
            callback.cancel()
        }
    }

    protected fun setConfirmView(view: TextView?) {
        view?.setOnClickListener {
            dismiss()
            callback.onTextInput(inputView?.text?.toString())
        }
    }

    fun showWithText(text: String?) {
        inputView?.setText(text)
        inputView?.setSelection(inputView?.text?.length ?: 0)
        show()
    }
}
