/*
 * Handles clicks for several unrelated views by switching on caseId, with target holding the
 * object each case acts on: a badge task view, a wrapped click listener, a Context, a dialog
 * listener or an SDK view. The Facebook gift case reads a link from remote config and picks how to
 * open it. It may launch the Facebook app through startActivityWithAdCheck, which reports the
 * intent to the brand-safety SDK before starting it.
 */
package com.ixvonix.lib

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.utils.Logger
import net.pubnative.lite.sdk.views.PNAPIContentInfoView
import net.pubnative.lite.sdk.views.endcard.HyBidEndCardView

/**
 * caseId 0 to 4 select a case, and any other value goes to the HyBid end card branch. A target of
 * the wrong type throws ClassCastException.
 */
class DispatchingClickListener(private val target: Any, private val caseId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (caseId) {
            0 -> {
                // The event is logged even when the badge view has no listener set.
                EventLogger.logSimpleEvent("ViewOtherBadgeTask_onClick")
                (target as BadgeTaskView).listener?.onViewOtherBadgeTask()
            }
            1 -> {
                (target as View.OnClickListener).onClick(view)
                val bundle = Bundles.of("type", "noads")
                EventLogger.logEvent(bundle, "Gallery_Banner_onClick")
            }
            2 -> {
                val context = target as Context
                val remoteConfig = FirebaseRemoteConfigManager.current()
                // The remote value falls back to the in-app default; the cast throws if that
                // default is missing or is not a String.
                val fbGroupLink = remoteConfig
                    .getString("gift_fb_group_link", remoteConfig.defaults["gift_fb_group_link"] as String)
                var openInFacebook = false
                try {
                    if (!LinkOpener.hasFacebookApp(context)) {
                        LinkOpener.openUrl(context, fbGroupLink)
                    } else if (fbGroupLink.contains("permalink")) {
                        openInFacebook = true
                    } else if (fbGroupLink.contains("100000000000000")) {
                        if (!LinkOpener.openUrl(context, "fb://page/100000000000000")) {
                            LinkOpener.openUrl(context, fbGroupLink)
                        }
                    } else {
                        // just open the url
                        LinkOpener.openUrl(context, fbGroupLink)
                    }
                } catch (e: ActivityNotFoundException) {
                    // default browser not found, alert tip
                    ToastHelper.make(context, R.string.toast_message_no_browser, 0).show()
                }
                // This runs outside the first try, so a failure here is swallowed by the broad
                // catch instead of showing the no-browser toast.
                if (openInFacebook) {
                    try {
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        intent.data = Uri.parse(fbGroupLink)
                        // force open within facebook
                        intent.setPackage("com.facebook.katana")
                        startActivityWithAdCheck(context, intent)
                    } catch (e: Exception) {
                        // ignore
                    }
                }
                // Logged on every path, including after the toast.
                EventLogger.logSimpleEvent("Facebook_Giftbutton_onClick")
            }
            // A null listener makes this click a no-op.
            3 -> (target as ActionDialog.Listener?)?.onAction()
            4 -> PNAPIContentInfoView.a(target as PNAPIContentInfoView, view)
            else -> HyBidEndCardView.d(target as HyBidEndCardView, view)
        }
    }

    companion object {
        // Reports the launch to the brand-safety SDK before starting the activity
        @JvmStatic
        fun startActivityWithAdCheck(context: Context, intent: Intent?) {
            // The log line is written even when the intent is null and nothing is started.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            BrandSafetyUtils.detectAdClick(intent, "bolts")
            context.startActivity(intent)
        }
    }
}
