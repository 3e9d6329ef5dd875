package com.norsalix.art.model

import com.ixvonix.lib.Constellation
import com.ixvonix.lib.PrefsStore
import com.norsalix.art.PaintingApplication

/** The constellation event's progress: the signs whose picture is finished, kept in the app's preferences. */
class ConstellationInfo {
    private val context
        get() = PaintingApplication.appContext!!

    fun finish(constellation: Constellation) {
        val done = PrefsStore.getStringSet(context, KEY_FINISHED)
        if (done.add(constellation.name)) PrefsStore.putStringSet(context, KEY_FINISHED, done)
    }

    fun isAllFinished(): Boolean = PrefsStore.getStringSet(context, KEY_FINISHED).size == Constellation.values().size

    var shownFinishDialog: Boolean
        get() = PrefsStore.getBoolean(context, KEY_SHOWN, false)
        set(value) = PrefsStore.putBoolean(context, KEY_SHOWN, value)

    companion object {
        private const val KEY_FINISHED = "prefConstellationFinished"
        private const val KEY_SHOWN = "prefConstellationFinishDialogShown"

        @JvmField
        val constellationInfo = ConstellationInfo()
    }
}
