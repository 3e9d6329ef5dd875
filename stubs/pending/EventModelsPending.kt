// Temporary (branch events): the badge events as far as the events tab looks them up; badge events
// have no data on the content server yet.
package com.norsalix.art.model

class BadgeEventInfo {
    companion object {
        @JvmStatic
        fun getEvent(id: String?): BadgeEventInfo? = null
    }
}
