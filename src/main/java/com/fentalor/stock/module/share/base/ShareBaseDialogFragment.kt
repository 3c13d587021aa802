/*
 * Shows a full-width dialog pinned to the bottom of the screen and shares a snapshot bitmap from
 * it. Subclasses supply the bitmap through getSnapshot, which by default reads it from
 * SingleManager's snapshot tools. saveAndShare writes the bitmap as a JPEG on an IO thread and
 * builds a URI for the file. It then returns to the main thread to open the share chooser and
 * report success or error to the registered ShareCallback. Both dismiss and onDestroyView call
 * clear() on the same snapshot tools.
 */
package com.fentalor.stock.module.share.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResourceUtils
import com.yx.basic.base.BaseApplication
import com.yx.basic.common.GlobalConfig
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

open class ShareBaseDialogFragment : DialogFragment() {

    private var listener: ShareCallback? = null
    /**
     * Uses the runtime class's simple name, so each subclass logs under its own name.
     */
    private val tag: String = javaClass.simpleName
    /**
     * Lazy, so the overridable getDefaultFileName runs at first save rather than during
     * construction, and one instance reuses the same suffix for every save.
     */
    private val fileName: String by lazy { getDefaultFileName() }

    protected fun getStringRes(@StringRes resId: Int): String = ResourceUtils.getString(resId)
    protected fun getListener(): ShareCallback? = listener

    open fun setListener(listener: ShareCallback?) {
        this.listener = listener
    }

    /**
     * Shows the dialog with a null fragment tag.
     */
    fun showDialog(fragmentManager: androidx.fragment.app.FragmentManager) {
        super.show(fragmentManager, null)
    }

    /**
     * Does nothing when the context is null or not an AppCompatActivity.
     */
    fun showDialog(context: Context?) {
        if (context !is AppCompatActivity) return
        showDialog(context.supportFragmentManager)
    }

    open fun getSnapshot(): Bitmap? = SingleManager.getSnapshotTools().getBitmap()

    open fun getDefaultFileName(): String = "_snapshot.jpg"

    /**
     * Needs the dialog to exist and returns early when it has no window. setOwnerActivity casts
     * the fragment's context, so the host must be an Activity.
     */
    private fun applyWindowStyle() {
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window ?: return
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)
        dialog?.setOwnerActivity(context as Activity)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog exists by this callback, so its window can be styled here.
        applyWindowStyle()
    }

    /**
     * Writes the bitmap as a JPEG into the cache directory and opens the system share chooser for it.
     */
    fun saveAndShare(bitmap: Bitmap?) {
        // A null bitmap closes the dialog without calling onSuccess or onError.
        if (bitmap == null) {
            dismiss()
            return
        }
        // The emitted value is ignored and only moves the subscriber body onto an IO thread, so
        // file writing stays off the main thread.
        Observable.just(true)
            .observeOn(Schedulers.io())
            .subscribe {
                try {
                    val webViewCacheDir = File(GlobalConfig.webviewCacheDir)
                    if (!webViewCacheDir.exists()) {
                        webViewCacheDir.mkdirs()
                    }
                    // The path is plain concatenation, so a clock reading of 1234 gives
                    // <webviewCacheDir>1234_snapshot.jpg. The directory string needs its trailing
                    // separator for the file to land inside that directory.
                    val filePath = GlobalConfig.webviewCacheDir + "${System.currentTimeMillis()}" + fileName
                    val saveFile = File(filePath)
                    // use closes the stream even when compress throws. The 100 is JPEG quality.
                    FileOutputStream(saveFile).use { fileOutputStream ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                        fileOutputStream.flush()
                    }
                    val baseApplication = BaseApplication.getInstance()
                    // From API 24, file URIs cannot be handed to other apps, so a FileProvider
                    // content URI is used. Its authority must match a provider declared for this
                    // package.
                    val imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(baseApplication, baseApplication.packageName + ".provider", saveFile)
                    } else {
                        Uri.fromFile(saveFile)
                    }
                    // Starting an activity and dismissing must happen on the main thread.
                    Handler(Looper.getMainLooper()).post {
                        // Failures to launch the chooser, such as the fragment being detached,
                        // become onError instead of a crash.
                        try {
                            shareImage(imageUri)
                            getListener()?.onSuccess()
                            dismiss()
                        } catch (e: Exception) {
                            Logger.e(tag, e)
                            getListener()?.onError()
                            dismiss()
                        }
                    }
                } catch (e: Exception) {
                    // Errors while writing the file or building the URI are reported on the main
                    // thread.
                    Logger.e(tag, e)
                    Handler(Looper.getMainLooper()).post {
                        getListener()?.onError()
                        dismiss()
                    }
                }
            }
    }

    override fun dismiss() {
        SingleManager.getSnapshotTools().clear()
        super.dismiss()
    }

    /**
     * Must run on the main thread while the fragment is attached, since startActivity needs a
     * host.
     */
    fun shareImage(imageUri: Uri) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share")
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
        shareIntent.putExtra(Intent.EXTRA_TEXT, ResourceUtils.getString(R.string.share_image_tips))
        startActivity(Intent.createChooser(shareIntent, ResourceUtils.getString(R.string.share)))
    }

    override fun onDestroyView() {
        SingleManager.getSnapshotTools().clear()
        super.onDestroyView()
    }

    /**
     * Only subclasses call onCancel, when the user backs out of the chooser.
     */
    interface ShareCallback {
        fun onSuccess()
        fun onError()
        fun onCancel()
    }
}
