package com.ixvonix.lib

/** A notification's header: small icon (a drawable id) and colour. */
class a73 {
    var icon: Int = 0
    var color: Int? = null
}
