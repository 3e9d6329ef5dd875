// Temporary (branch dispatch): the princess event's video dialog as far as OnClickDispatcher case 24 and
// PrincessEventFragment name it; the princess event is issue 10's (eventsx). Drop it when its class comes in.
package com.ixvonix.lib

import androidx.fragment.app.DialogFragment

class DialogListener : DialogFragment() {
    var hintDialog: CountDownHandle? = null

    interface DismissCallback {
        fun onDismissed()
    }
}
