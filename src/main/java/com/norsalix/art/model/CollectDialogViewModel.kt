/*
 * Keeps one flag in the private "collect_prefs" preferences file: canShowCollectHint is true until
 * onCollectHintShown sets it, and the factory builds the view model from the Application it is
 * given.
 */
package com.norsalix.art.model

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Decides whether the library may show its one-time hint about collecting pictures. */
class CollectDialogViewModel(application: Application) : AndroidViewModel(application) {
    private val prefs = application.getSharedPreferences("collect_prefs", Context.MODE_PRIVATE)

    fun canShowCollectHint(): Boolean = !prefs.getBoolean("prefCollectHintShown", false)

    /**
     * apply updates the in-memory preferences at once and writes to disk later, so a
     * canShowCollectHint call right after already returns false.
     */
    fun onCollectHintShown() = prefs.edit().putBoolean("prefCollectHintShown", true).apply()
}

class CollectDialogViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CollectDialogViewModel(application) as T
}
