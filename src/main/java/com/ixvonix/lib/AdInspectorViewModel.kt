/*
 * The factory builds the view model around the Application; openInspector then hands the calling
 * activity to MobileAds and toasts the error only when the callback gets a non-null one.
 */
package com.ixvonix.lib

import android.app.Activity
import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.MobileAds

/** Opens AdMob's ad inspector; an error that closes it is shown as a toast. */
class AdInspectorViewModel(application: Application) : AndroidViewModel(application) {
    fun openInspector(activity: Activity) {
        MobileAds.openAdInspector(activity) { error ->
            if (error != null) ToastUtil.makeText(activity, error.message, Toast.LENGTH_LONG).show()
        }
    }
}

/**
 * create ignores modelClass, so asking this factory for any other view model class fails with a
 * cast error once the caller uses the result.
 */
class AdInspectorViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AdInspectorViewModel(application) as T
}
