/*
 * Feeds the ad SDK's full-screen events through ForwardingFullScreenCallback into
 * DailyCardAdCallback. It then checks what DailyCardHelper's listener hears, whether the loading
 * flag is cleared, and which picture ends up in prefUnlockedTaskIds.
 */
package com.ixvonix.lib

import com.google.android.gms.ads.AdError
import com.norsalix.art.PaintingApplication
import com.norsalix.art.model.DailyItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The daily special card's rewarded ad, as the ad SDK's full-screen events reach it. */
@RunWith(RobolectricTestRunner::class)
class DailyCardAdCallbackTest {
    @Test
    fun aFailedAdStillGivesTheDaysPictureWhenItCloses() {
        val app = PaintingApplication.appContext!!
        val heard = ArrayList<Pair<String, Boolean>>()
        val listener = object : DailyCardHelper.Listener {
            override fun notifyPlacement(placement: String, success: Boolean) {
                heard.add(placement to success)
            }
        }
        val helper = DailyCardHelper(app).also { it.listener = listener }
        // The helper is marked as loading, as while an ad is fetched; dismissal must clear it.
        DailyCardHelper.setAdLoading(helper, true)
        val ad = ForwardingFullScreenCallback(DailyCardAdCallback(helper, BooleanWrapper(), "ad_special_card", DailyItem("cat"), listener))

        // A failure to show reports the placement as unsuccessful right away.
        ad.onAdFailedToShowFullScreenContent(AdError(3, "no fill"))
        assertEquals(listOf("ad_special_card" to false), heard)
        // Dismissal after the failure still reports success and unlocks the day's picture, cat.
        ad.onAdDismissedFullScreenContent()
        assertFalse(helper.isAdLoading)
        assertEquals(listOf("ad_special_card" to false, "ad_special_card" to true), heard)
        assertTrue(PrefsStore.getStringSet(app, "prefUnlockedTaskIds").contains("cat"))

        // Without the flag a closing ad gives nothing.
        ForwardingFullScreenCallback(DailyCardAdCallback(helper, BooleanWrapper(), "ad_special_card", DailyItem("fish"), listener))
            .onAdDismissedFullScreenContent()
        // The set still holds only cat, so fish was not unlocked.
        assertEquals(setOf("cat"), PrefsStore.getStringSet(app, "prefUnlockedTaskIds"))
    }
}
