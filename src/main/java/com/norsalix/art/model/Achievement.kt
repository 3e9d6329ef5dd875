package com.norsalix.art.model

/** A badge: it is achieved once the user has finished target pictures. */
class Achievement(val key: String = "", val name: String = "", val target: Int = 1) {
    var achieved = false
}
