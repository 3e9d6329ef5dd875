/*
 * Runs one of a fixed set of deferred actions chosen by caseId, so one Runnable class can carry
 * many small tasks. The target and caseId are fixed at construction, so each instance always
 * performs the same action on the same object, cast to the type its case expects. Most cases pass
 * the target to a static method of an SDK class. The rest do their work inline: setting up
 * Firebase notification delegation, closing the coin bonus screen, enabling a view, fading out the
 * reward banner, rotating a layout to landscape, or starting an animator.
 */
package com.ixvonix.lib

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.webkit.WebView
import android.widget.LinearLayout
import com.amazon.device.ads.DTBAdMRAIDInterstitialController
import com.amazon.device.ads.DTBInterstitialActivity
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.google.android.gms.common.util.PlatformVersion
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.mobilefuse.sdk.AdRendererContainer
import com.mobilefuse.sdk.MobileFuseRewardedAd
import com.mobilefuse.sdk.mraid.MraidAdRendererContainer
import com.norsalix.art.activity.CoinBonusActivity
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.activity.PaintingTaskListActivity
import com.smaato.sdk.core.dnsbasedresource.VersionBasedDnsResourceCache
import com.smaato.sdk.core.locationaware.LocationAwareLgpdImpl
import com.smaato.sdk.core.openmeasurement.OMImageViewabilityTracker
import com.smaato.sdk.core.openmeasurement.OMWebViewViewabilityTracker

/**
 * caseId values 0 to 28 select a named case, and every other value, negatives included, falls to
 * the WebView tracker branch. A target whose type does not match its case makes run() throw
 * ClassCastException.
 */
class DelegatingRunnable(private val target: Any, private val caseId: Int) : Runnable {
    override fun run() {
         when (caseId) {
            0 -> DTBAdMRAIDInterstitialController.e(target as DTBAdMRAIDInterstitialController)
            1 -> DTBInterstitialActivity.a(target as DTBInterstitialActivity)
            2 -> com.applovin.impl.adview.activity.b.e.p(target as com.applovin.impl.adview.activity.b.e)
            3 -> com.applovin.impl.adview.activity.b.g.n(target as com.applovin.impl.adview.activity.b.g)
            4 -> MaxFullscreenAdImpl.k(target as MaxFullscreenAdImpl)
            5 -> com.applovin.impl.sdk.b.b.d(target as com.applovin.impl.sdk.b.b)
            6 -> com.applovin.impl.sdk.e.p.a(target as com.applovin.impl.sdk.e.p)
            7 -> com.applovin.impl.sdk.j.g(target as com.applovin.impl.sdk.j)
            8 -> com.applovin.impl.sdk.network.f.d(target as com.applovin.impl.sdk.network.f)
            9 -> com.applovin.impl.sdk.utils.u.g(target as com.applovin.impl.sdk.utils.u.a)
            10 -> (target as com.chartboost.sdk.impl.lc).requestLayout()
            11 -> (target as DeferredTarget).proceed()
            12 -> {
                // Sets up notification delegation once, honouring the manifest opt-out flag
                val context = (target as FirebaseMessaging).d
                val applicationContext = context.applicationContext
                // Preferences are read through the application context when there is one, else
                // through the stored context. The whole setup is skipped once
                // proxy_notification_initialized is true in that file.
                if (!(applicationContext ?: context)
                        .getSharedPreferences("com.google.firebase.messaging", 0)
                        .getBoolean("proxy_notification_initialized", false)
                ) {
                    // Delegation defaults to on. It is turned off only when the manifest meta-data
                    // holds the key with a false value, and a NameNotFoundException leaves the
                    // default in place.
                    var delegationEnabled = true
                    try {
                        val appContext = context.applicationContext
                        val packageManager = appContext.packageManager
                        if (packageManager != null) {
                            // 128 is PackageManager.GET_META_DATA; without it
                            // applicationInfo.metaData would be null and the flag could never be
                            // read.
                            val applicationInfo = packageManager.getApplicationInfo(appContext.packageName, 128)
                            if (applicationInfo != null) {
                                val metaData = applicationInfo.metaData
                                if (metaData != null &&
                                    metaData.containsKey("firebase_messaging_notification_delegation_enabled")
                                ) {
                                    delegationEnabled = applicationInfo.metaData
                                        .getBoolean("firebase_messaging_notification_delegation_enabled")
                                }
                            }
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                    }
                    // Below Android Q nothing runs. On Q and later the delegation task runs
                    // synchronously on this thread and is handed the TaskCompletionSource.
                    if (!PlatformVersion.isAtLeastQ()) {
                        Tasks.forResult<Void?>(null)
                    } else {
                        val completionSource = TaskCompletionSource<Void>()
                        NotificationDelegationTask(context, delegationEnabled, completionSource).run()
                        completionSource.task
                    }
                }
            }
            13 -> com.inmobi.ads.controllers.d.B(target as com.inmobi.ads.controllers.d)
            14 -> com.inmobi.media.d7.d(target as com.inmobi.media.d7)
            15 -> com.inmobi.media.j1.e(target as com.inmobi.media.j1)
            16 -> com.inmobi.media.x0.b(target as com.inmobi.media.f)
            17 -> LevelPlayNativeAd.d(target as LevelPlayNativeAd)
            18 -> AdRendererContainer.a(target as AdRendererContainer)
            19 -> MobileFuseRewardedAd.a(target as MobileFuseRewardedAd)
            20 -> MraidAdRendererContainer.d(target as MraidAdRendererContainer)
            21 -> {
                val activity = target as CoinBonusActivity
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
            22 -> {
                (target as PaintingTaskActivity).iabView.isEnabled = true
            }
            23 -> {
                val activity = target as PaintingTaskListActivity
                val rewardNotifyView = activity.rewardNotifyView
                // A width of 0 means the banner has no laid-out size to fade, so it is hidden at
                // once and run() returns without animating.
                if (rewardNotifyView.width == 0) {
                    rewardNotifyView.visibility = View.GONE
                    return
                }
                // Fades alpha from its current value to 0 over 500 ms at constant speed, played
                // once. RewardNotifyHideListener receives the animator callbacks along with the
                // activity.
                val holder = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f)
                val animator = ObjectAnimator.ofPropertyValuesHolder(rewardNotifyView, holder)
                animator.repeatCount = 0
                animator.duration = 500L
                animator.interpolator = LinearInterpolator()
                animator.addListener(PaintingTaskListActivity.RewardNotifyHideListener(activity))
                animator.start()
            }
            24 -> {
                val layout = target as LinearLayout
                val linearlayoutParam = layout.layoutParams
                // Width and height are swapped against the parent's size so that, once rotated,
                // the layout exactly covers the parent. The parent must be a ViewGroup that has
                // already been laid out, or both sizes read as 0.
                linearlayoutParam.height = (layout.parent as ViewGroup).width
                linearlayoutParam.width = (layout.parent as ViewGroup).height
                layout.layoutParams = linearlayoutParam
                // Rotating 90 degrees clockwise around the top-left corner swings the layout to
                // the left of its origin, so shifting it right by its new height brings it back
                // inside the parent. For a 1080x600 parent the layout becomes 600 wide and 1080
                // tall. It spans x from -1080 to 0 after the rotation and from 0 to 1080 after the
                // shift.
                layout.pivotX = 0F
                layout.pivotY = 0F
                layout.rotation = 90F
                layout.translationX = linearlayoutParam.height.toFloat()
            }
            25 -> (target as ValueAnimator).start()
            26 -> VersionBasedDnsResourceCache.b(target as VersionBasedDnsResourceCache)
            27 -> (target as LocationAwareLgpdImpl).checkConsentCountry()
            28 -> OMImageViewabilityTracker.a(target as View)
            else -> OMWebViewViewabilityTracker.b(target as WebView)
        }
    }
}
