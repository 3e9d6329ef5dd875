/*
 * Tests BillingViewModel against BillingService: a started purchase returns no purchases, and only
 * ownership set directly on BillingService makes the subscription and premium checks true.
 */
package com.ixvonix.lib

import androidx.lifecycle.ViewModelProvider
import com.norsalix.art.activity.MainActivity
import com.norsalix.billing.BillingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillingViewModelTest {

    /**
     * Resets the week subscription so it doesn't carry into other tests.
     */
    @After
    fun forgetPurchases() = BillingService.setOwned("4.99usd_week", false)

    @Test
    fun aPurchaseEndsUnpaidAndOnlyATestsOwnPurchaseCounts() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val billing = ViewModelProvider(activity).get(BillingViewModel::class.java)

        BillingViewModel.startPurchase(billing, activity, "4.99usd_week", "subs")
        // The purchase result holds an empty list, so the purchase ended unpaid.
        assertTrue(billing.purchaseResult.value!!.purchases.isEmpty())
        assertFalse(billing.isVip())
        assertFalse(BillingViewModel.isPremium(activity))
        assertEquals(false, billing.subscriptionState.value)

        BillingService.setOwned("4.99usd_week", true)
        assertTrue(billing.isSubscribed())
        assertTrue(BillingViewModel.isPremium(activity))
        // Owning the week subscription doesn't bring unlimited hints.
        assertFalse(billing.hasUnlimitedHints())
    }
}
