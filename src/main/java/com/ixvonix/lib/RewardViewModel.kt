package com.ixvonix.lib

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/** The user's hint balance, kept in the app's preferences; rewards add to it. */
class RewardViewModel(application: Application) : AndroidViewModel(application) {

    val hintCount = MutableLiveData(Prefs.getInt(application, KEY_HINT_COUNT, 0))

    fun addReward(amount: Int) {
        val count = Prefs.getInt(getApplication(), KEY_HINT_COUNT, 0) + amount
        Prefs.putInt(getApplication(), KEY_HINT_COUNT, count)
        hintCount.value = count
    }

    companion object {
        const val KEY_HINT_COUNT = "prefHintCount"
    }
}
