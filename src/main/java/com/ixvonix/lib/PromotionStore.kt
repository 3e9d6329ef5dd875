package com.ixvonix.lib

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager

/** The recommend list's names for the promotion store: PromotionStoreDialog and ActivityHelper do the work. */
object PromotionStore {
    @JvmStatic
    fun isEnabled(context: Context): Boolean = PromotionStoreDialog.shouldShow(context as Activity)
}

object DialogUtils {
    @JvmStatic
    fun showPromotionDialog(fm: FragmentManager, name: String, from: String, host: FragmentManager, tag: String) =
        ActivityHelper.showPromotionStore(fm, name, from, host, tag)
}
