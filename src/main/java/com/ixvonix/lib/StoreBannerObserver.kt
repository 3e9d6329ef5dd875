package com.ixvonix.lib

import androidx.lifecycle.Observer
import com.norsalix.art.view.StoreBannerView

/** Shows the store banner while its data says so (case 13: the Halloween promotion page). */
class StoreBannerObserver(val view: StoreBannerView, val caseId: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        view.show(value)
    }
}
