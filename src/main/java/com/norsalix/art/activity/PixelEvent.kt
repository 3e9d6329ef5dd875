package com.norsalix.art.activity

/** An in-app event message: what it is about (key), its kind (type), the item it names (value) and its step. */
class PixelEvent(val key: String, val type: Int, val value: String, val step: Int) {
    /** Where the event was asked for. */
    var from: String? = null
        private set

    fun setFrom(from: String) {
        this.from = from
    }

    override fun toString() = "$key type=$type value=$value step=$step" + (from?.let { " from=$it" } ?: "")

    companion object {
        const val EVENT_KEY_PLATFORM2_VUID_SET = "platform2_vuid_set"
    }
}
