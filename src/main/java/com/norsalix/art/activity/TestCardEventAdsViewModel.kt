package com.norsalix.art.activity

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixvonix.lib.ContextHolder

/** Test help for card events: marks a card event complete. */
class TestCardEventAdsViewModel(application: Application) : AndroidViewModel(application) {
    /** Adds the event [key] to the completed card events. */
    fun completeCardEvent(key: String) {
        val done = ContextHolder.loadStringSet(getApplication(), PREF_COMPLETED_CARD_EVENTS)
        done.add(key)
        ContextHolder.saveStringSet(getApplication(), PREF_COMPLETED_CARD_EVENTS, done)
    }

    companion object {
        const val PREF_COMPLETED_CARD_EVENTS = "prefCompletedCardEventSet"
    }
}

class TestCardEventAdsViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TestCardEventAdsViewModel(application) as T
}
