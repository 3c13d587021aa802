package drawcore

/** Receives the text dialog's result for the shape being drawn. */
interface DrawInputCallback {
    fun cancel()

    fun onTextInput(text: String?)
}
