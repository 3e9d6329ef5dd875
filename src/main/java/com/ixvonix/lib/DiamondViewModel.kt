package com.ixvonix.lib

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The user's diamond balance, kept in the app's preferences; unlocks spend from it. */
class DiamondViewModel(application: Application) : AndroidViewModel(application) {

    val diamondCount = MutableLiveData(count())

    private fun count() = PrefsStore.getInt(getApplication(), 0, KEY_DIAMOND_COUNT)

    fun hasEnoughDiamonds(price: Int): Boolean = count() >= price

    /** Takes price diamonds off the balance when there are enough; otherwise the balance stays and this answers false. */
    fun spend(price: Int): Boolean {
        val count = count()
        if (count < price) {
            return false
        }
        PrefsStore.putInt(getApplication(), count - price, KEY_DIAMOND_COUNT)
        diamondCount.value = count - price
        return true
    }

    companion object {
        const val KEY_DIAMOND_COUNT = "prefDiamondCount"
    }
}

/** Makes the diamond view model of a screen; kind is the caller's view-model code. */
class DiamondViewModelFactory(private val application: Application, private val kind: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java).newInstance(application)
}
