// Temporary (branch events): the smallest forms of what the events tab routes to and is not in the
// build yet, with only the members EventPageFragment calls. The princess, swim and constellations
// screens are first-commit files of issue 10, the achievements are
// issue 8's; furious racing, Xmas journey, badge and scratch-card events have no file in the first
// commit and no data on the content server. Drop each when its own class comes in.
package com.ixvonix.lib

import androidx.lifecycle.MutableLiveData
import com.norsalix.art.model.EventItem


class FuriousRacingEventFragment : BaseDialogFragment() {
    object Factory {
        fun createInstance(event: EventItem, from: String) = FuriousRacingEventFragment()
    }
}



class JourneyEventFragment : BaseDialogFragment()

class BadgeEventFragment : BaseDialogFragment() {
    object Factory {
        fun createInstance(event: EventItem, from: String) = BadgeEventFragment()
    }
}

/** Brings the achievements' event tracker up to date when the events tab shows. */
fun EventTracker.Companion.refresh(tracker: Any?) {}
