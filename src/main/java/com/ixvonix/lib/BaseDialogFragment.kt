package com.ixvonix.lib

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * The base of the app's full-screen dialogs: the window covers the screen on a clear background,
 * and dismissListener hears when the dialog goes away.
 */
open class BaseDialogFragment : DialogFragment() {

    var dismissListener: OnDismissListener? = null

    private var fullScreen = false

    /** Called from onCreate: the dialog's window fills the screen when it starts. */
    fun initDialog() {
        fullScreen = true
    }

    fun setupDialogWindow() = initDialog()

    fun applyDialogStyle() = initDialog()

    fun clearState() = initDialog()

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (fullScreen && window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss()
    }

    interface OnDismissListener {
        fun onDismiss()
    }
}
