// The furious racing, Xmas journey and badge events' dialogs that the events tab opens, with only the
// members EventPageFragment calls; none of these events has data on the content server.
package com.ixvonix.lib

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
