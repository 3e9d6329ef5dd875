package com.ixvonix.lib

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The user's ad tickets, kept in the app's preferences: each one unlocks a picture in place of a rewarded ad. */
class AdTicketViewModel(application: Application) : AndroidViewModel(application) {

    val adTicketCount = MutableLiveData(PrefsStore.getInt(application, 0, KEY_AD_TICKET_COUNT))

    /** Whether the user holds unlimited ad tickets. */
    val infinityTicket = MutableLiveData(PrefsStore.getBoolean(application, KEY_INFINITY_AD_TICKET, false))

    fun hasAdTicket(): Boolean = (adTicketCount.value ?: 0) > 0

    fun isAvailable(): Boolean = hasAdTicket()

    /** Spends one ticket when one is held. */
    fun useAdTicket(): Boolean {
        if (!hasAdTicket()) return false
        adTicketCount.value = adTicketCount.value!! - 1
        PrefsStore.putInt(getApplication(), adTicketCount.value!!, KEY_AD_TICKET_COUNT)
        return true
    }

    companion object {
        const val KEY_AD_TICKET_COUNT = "prefAdTicketCount"
        const val KEY_INFINITY_AD_TICKET = "prefInfinityAdTicket"
    }
}

/** Makes the ad-ticket view model of a screen; kind is the caller's view-model code. */
class AdTicketViewModelFactory(private val application: Application, private val kind: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java).newInstance(application)
}
