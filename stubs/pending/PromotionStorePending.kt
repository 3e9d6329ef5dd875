// Temporary (branch finished): the promotion-store dialog that the recommend list offers when
// diamonds run short is not in the build (the store screens wait for the dispatchers); until it
// is, it is never offered, and the "not enough diamonds" toast alone shows.
package com.ixvonix.lib

import android.content.Context
import androidx.fragment.app.FragmentManager

object PromotionStore {
    @JvmStatic
    fun isEnabled(context: Context): Boolean = false
}

object DialogUtils {
    @JvmStatic
    fun showPromotionDialog(fm: FragmentManager, name: String, from: String, host: FragmentManager, tag: String) {}
}
