package com.ixvonix.lib

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Whether the add-widget guide's ad and hint rewards are waiting to be claimed; the screen sets both. */
class AddWidgetViewModel : ViewModel() {
    @JvmField
    var adRewardData: MutableLiveData<Boolean>? = null

    @JvmField
    var hintRewardData: MutableLiveData<Boolean>? = null
}
