package com.ixvonix.lib

import androidx.fragment.app.DialogFragment

/**
 * The princess event's video dialog as OnClickDispatcher case 24 and PrincessEventFragment name it:
 * the hint dialog shown from it is kept in hintDialog.
 */
class DialogListener : DialogFragment() {
    var hintDialog: CountDownHandle? = null

    interface DismissCallback {
        fun onDismissed()
    }
}
