/*
 * Builds a share dialog with a chooser row and an optional content view that subclasses provide
 * through createCustomView. onCreateView inflates the binding, adds the chooser's view, then adds
 * the custom view to the content layout. Choosing "save photo" stores the snapshot as a PNG and
 * closes the dialog. Choosing "more" passes the snapshot to saveAndShare, which handles dismissal
 * itself.
 */
package com.fentalor.stock.module.share.base

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.ImageUtils
import app.share.ShareController
import app.share.ShareDialogFactory
import app.share.ShareItem
import app.share.ShareSelectionListener
import com.fentalor.stock.databinding.DialogShareCustomViewBinding

open class ShareCustomViewDialogFragment : ShareBaseDialogFragment() {
    private var chooser: ShareController? = null
    private val customView: View? = null
    /**
     * Assigned in onCreateView, so getContentLayout throws if called before the view is created.
     */
    private lateinit var viewBinding: DialogShareCustomViewBinding


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        viewBinding = DialogShareCustomViewBinding.inflate(inflater, container, false)
        // The chooser is added before any custom content is created.
        setupChooser()
        val customView = createCustomView(inflater, container)
        if (customView != null) addToContent(customView)
        return viewBinding.root
    }


    private fun setupChooser() {
        val chooser = getChooser()
        chooser.buildHandler()
        viewBinding.layoutChooser.addView(chooser.getCurrentHandlerView())
    }


    protected fun getContentLayout(): ViewGroup {
        return viewBinding.layoutContent
    }


    private fun addToContent(view: View) {
        viewBinding.layoutContent.addView(view)
    }


    /**
     * Override to supply content. Returning null leaves the content layout empty.
     */
    open fun createCustomView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return customView
    }

    /**
     * Returns the stored controller when one is set, otherwise builds a new one. This requires the
     * fragment's context to be an Activity.
     */
    open fun getChooser(): ShareController {
        return chooser ?: ShareDialogFactory.Builder(context as Activity, 4).addSavePhotoItem(2)
            .addMoreItem(2).setItemSpacing(4.5f).setListener(object : ShareSelectionListener {
            override fun onShareItemSelected(item: ShareItem) {
                // Dispatches on the item's shareType string, and unknown types are ignored.
                when (item.shareType) {
                    "save photo" -> {
                        // The dialog is dismissed right after saving, while the "more" path leaves
                        // dismissal to saveAndShare.
                        ImageUtils.saveBitmapQuietly(getSnapshot(), Bitmap.CompressFormat.PNG, true)
                        dismiss()
                    }

                    "more" -> saveAndShare(getSnapshot())
                }
            }

            // Forwards cancellation to the callback and closes the dialog.
            override fun onCancel() {
                getListener()?.onCancel()
                dismiss()
            }
        }).build().createShareBuilder()
    }
}
