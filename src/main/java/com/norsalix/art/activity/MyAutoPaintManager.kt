package com.norsalix.art.activity

/** Auto painting: the painting screen fills the picture by itself while it runs. */
class MyAutoPaintManager private constructor() {
    /** Lets auto painting start; set from the developer screen. */
    var testSwitch = false

    var isRunning = false
        private set

    /** Starts auto painting when the switch allows it. */
    fun start() {
        isRunning = testSwitch
    }

    companion object {
        private val instance = MyAutoPaintManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
