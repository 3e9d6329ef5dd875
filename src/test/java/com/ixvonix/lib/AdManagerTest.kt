/*
 * Drives AdManager through a started MainActivity, so the app's own ad setup is in place, and
 * records each ad callback in order in Events. The tests cover an interstitial placement being
 * preloaded, shown and used up, the hint dialog's rewarded ad, the remove-ads purchase, when the
 * app-open ad shows, and turning ads off through AdEnabledNotifier. @After turns ads back on,
 * because the notifier's instance is shared by every test.
 */
package com.ixvonix.lib

import android.app.Activity
import android.os.Looper
import com.norsalix.art.PaintingApplication
import com.norsalix.art.activity.MainActivity
import com.norsalix.billing.BillingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Ads at placements, through AdManager with the app started, as the screens call it. */
@RunWith(RobolectricTestRunner::class)
class AdManagerTest {

    /**
     * Records each callback as a word, so a test can compare the whole sequence at once, for
     * example shown then closed.
     */
    private class Events : AdRepository.TaskBase() {
        val seen = ArrayList<String>()
        override fun onAdShown() { seen += "shown" }
        override fun onAdRewarded() { seen += "rewarded" }
        override fun onAdClosed() { seen += "closed" }
        override fun onAdFailed(msg: String) { seen += "failed" }
    }

    private fun startApp(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @After
    fun adsBackOn() {
        AdEnabledNotifier.instance.setEnabled(true)
    }

    @Test
    fun placementInterstitialIsPreloadedThenShownOnceToTheCaller() {
        val activity = startApp()
        val units = getAdConfigsForLocation("ad_location_half_progress")
        // The half-progress placement lists three ad units, and none is ready before preloadAds.
        assertEquals(3, units.size)
        assertFalse(AdManager.hasReadyAd(activity, units))

        AdManager.preloadAds(activity, "half_progress", units)
        assertTrue(AdManager.canShowAd(activity, "half_progress", units))

        val events = Events()
        assertTrue(AdManager.showAd(activity, "half_progress", units, events))
        assertEquals(listOf("shown", "closed"), events.seen)
        // The shown ad is used up until the next preload.
        assertFalse(AdManager.hasReadyAd(activity, units))
        // The used-up ad leaves no ready unit, so the interstitial call returns false.
        assertFalse(AdManager.showInterstitialAd(activity, "half_progress", units, Events()))
    }

    @Test
    fun hintDialogLoadsTheRewardedAdThenGrantsTheRewardOnce() {
        val activity = startApp()
        val events = Events()
        // No hint ad is held yet: the dialog starts a load and a countdown that shows it once ready.
        val countDown = AdManager.showHintDialog(activity, null, events)
        assertNotNull(countDown)
        // Running the looper lets the load finish and the countdown show the ad, which rewards and
        // then closes.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("shown", "rewarded", "closed"), events.seen)
        // The shown hint ad is used up as well.
        assertFalse(AdManager.canShowAd(activity, "hint", getAdConfigsForLocation("ad_location_hint")))
    }

    @Test
    fun ownedRemoveAdsTurnsAdsOffFromTheStart() {
        // Ownership is set before the app starts and reset in finally, so later tests start
        // unpaid.
        BillingService.setOwned("6.99_remove_ads", true)
        try {
            startApp()
        } finally {
            BillingService.setOwned("6.99_remove_ads", false)
        }
        assertFalse(AdEnabledNotifier.isEnabled())
    }

    @Test
    fun theAppOpenAdShowsOnEnteringTheLibraryFromTheBackgroundNotFromAnotherScreen() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val manager = (controller.get().application as PaintingApplication).appOpenManager!!
        // Once the app is up, the app-open manager holds a loaded ad; that ad's full-screen
        // callback is set only when it is shown.
        val held = manager.currentAd!!
        // Back from another screen of the app: the ad stays held.
        val other = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Order matters here: the first screen resumes before the second stops, so the app never
        // leaves the foreground.
        controller.pause().stop()
        other.pause()
        controller.restart().resume()
        other.stop()
        assertNull(held.fullScreenContentCallback)
        // Back from the background: it shows, and the next one loads.
        controller.pause().stop()
        // With no other screen started, stopping the only one put the app in the background, so
        // resuming shows the held ad.
        controller.restart().resume()
        assertNotNull(held.fullScreenContentCallback)
        // After showing, the manager holds a new ad.
        assertNotSame(held, manager.currentAd)
    }

    @Test
    fun turningAdsOffDropsHeldAdsAndStopsLoadsButHintAdsStillLoad() {
        val activity = startApp()
        val interstitials = getAdConfigsForLocation("ad_location_half_progress")
        val hints = getAdConfigsForLocation("ad_location_hint")
        AdManager.preloadAds(activity, "half_progress", interstitials)
        val told = ArrayList<Boolean>()
        AdEnabledNotifier.instance.listeners.add(AdEnabledNotifier.EnabledListener { told += it })

        // The listener hears the change exactly once, with false, and held ads are dropped.
        AdEnabledNotifier.instance.setEnabled(false)
        assertEquals(listOf(false), told)
        assertFalse(AdConfig.adEnabled)
        assertFalse(AdManager.hasReadyAd(activity, interstitials))
        AdManager.preloadAds(activity, "half_progress", interstitials)
        assertFalse(AdManager.showInterstitialAd(activity, "half_progress", interstitials, Events()))

        // The trailing true lets the hint placement load even while ads are off.
        AdManager.preloadAds(activity, "hint", hints, true)
        assertTrue(AdManager.hasReadyAd(activity, hints))
        // Cleared so this test's listener isn't called by later tests.
        AdEnabledNotifier.instance.listeners.clear()
    }
}
