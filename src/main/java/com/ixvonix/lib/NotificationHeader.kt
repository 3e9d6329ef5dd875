package com.ixvonix.lib

/** A notification's header: small icon (a drawable id) and colour. */
class NotificationHeader {
    var icon: Int = 0
    var color: Int? = null
}
