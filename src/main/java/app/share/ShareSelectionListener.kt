package app.share

interface ShareSelectionListener {
    fun onShareItemSelected(selected: ShareItem)

    /**
     * ShareDialog calls this when the popup is dismissed without a selection.
     */
    fun onCancel()
}
