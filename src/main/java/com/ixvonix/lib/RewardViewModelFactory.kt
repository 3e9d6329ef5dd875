package com.ixvonix.lib

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RewardViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    /** The form the feedback screen calls: one factory serves every kind. */
    constructor(application: Application, kind: Int) : this(application)

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java).newInstance(application)
}
