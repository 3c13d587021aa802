/*
 * Previews the current snapshot bitmap in an image view with a share chooser row beneath it.
 * onCreateView inflates the binding, sets the image, then builds the chooser and adds its view.
 * "save photo" writes the snapshot as a PNG and dismisses. "more" passes it to saveAndShare, which
 * dismisses after sharing.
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
import com.fentalor.stock.databinding.DialogShareSnapshotBinding

class ShareSnapshotDialogFragment : ShareBaseDialogFragment() {

    private lateinit var viewBinding: DialogShareSnapshotBinding


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // setupSnapshotImage depends on this binding, so it must run after inflation.
        viewBinding = DialogShareSnapshotBinding.inflate(inflater, container, false)

        setupSnapshotImage()
        return viewBinding.root
    }

    /**
     * Builds a new controller on each call and requires the fragment's context to be an Activity.
     */
    private fun createChooser(): ShareController {
        return ShareDialogFactory.Builder(context as Activity, 4).addSavePhotoItem(2)
            .addMoreItem(2).setItemSpacing(4.5f).setListener(object : ShareSelectionListener {
            override fun onShareItemSelected(item: ShareItem) {
                // Only the "save photo" and "more" types are handled, and other types do nothing.
                when (item.shareType) {
                    "save photo" -> {
                        // getSnapshot is read again at selection time rather than reusing the
                        // previewed bitmap.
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

    private fun setupSnapshotImage() {
        viewBinding.ivSnapshot.setImageBitmap(getSnapshot())
        // Runs after the image is set, so the chooser is wired once per view creation.
        setupChooser()
    }

    private fun setupChooser() {
        val chooser = createChooser()
        chooser.buildHandler()
        viewBinding.layoutChooser.addView(chooser.getCurrentHandlerView())
    }
}
