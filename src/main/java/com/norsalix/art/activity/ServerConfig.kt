package com.norsalix.art.activity

/** Settings of the content server. */
object ServerConfig {
    /** Asks for the Google Play channel's content instead of the default one. */
    @JvmField
    var testGooglePlay = false
}
