/*
 * Drives a loading dialog for rewarded-ad tasks. A 10-second CountDownTimer polls the listener
 * every 500 ms to ask whether the ad is ready. When it is ready, the timer enables the watch
 * buttons; on timeout it shows a toast and dismisses the dialog. The "task_preview" argument, set
 * by newInstance, picks the layout, the analytics event names, and whether the ad-ticket,
 * remove-ad and additional-ad paths apply. Diamond, ad-ticket and purchase buttons bypass the
 * countdown, and the remove-ad purchase state observed in onCreate can close the dialog.
 * onViewCreated must bind the lateinit views before onStart starts the timer and rotation, and
 * onStop cancels both.
 */
package com.ixvonix.lib

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.utils.FirebaseRemoteConfigManager

class RewardLoadingDialog : BaseDialogFragment() {
    /**
     * Host callbacks. When null, isRewardReady always returns false, so every countdown ends in
     * the timeout path.
     */
    var listener: RewardDialogListener? = null

    private var unlockContainer: View? = null
    /**
     * Bound in onViewCreated and touched on every timer tick and in setLoadingDone, so the timer
     * must not run before the view exists.
     */
    private lateinit var countdownText: AppCompatTextView
    private lateinit var progressIcon: AppCompatImageView
    private lateinit var doneIcon: AppCompatImageView
    private var titleText: AppCompatTextView? = null

    private var watchAdButton: View? = null
    private var watchAdIcon: AppCompatImageView? = null
    private var watchAdText: AppCompatTextView? = null
    private var unlockAllButton: View? = null

    private var useDiamondButton: View? = null

    private var watchButton: View? = null
    private var watchIcon: AppCompatImageView? = null
    private var watchText: AppCompatTextView? = null
    private var floatingDiamondCount: AppCompatTextView? = null

    private var floatingAdTicketCount: AppCompatTextView? = null
    private var useAdTicketButton: View? = null

    private var consumeDiamondCount: AppCompatTextView? = null

    private var removeAdContainer: ViewGroup? = null
    private var removeAdLayout: ConstraintLayout? = null
    private var removeAdOriginalPrice: AppCompatTextView? = null

    private lateinit var diamondViewModel: DiamondViewModel
    private lateinit var billingViewModel: BillingViewModel

    /**
     * Runs for 10000 ms and ticks every 500 ms, about 20 ticks in all. Each tick either finishes
     * loading early or refreshes the countdown UI.
     */
    private val countdownTimer = object : CountDownTimer(10000, 500) {
        // 加载接近完成时通知父窗口（仅 unlock reward 场景）
        var nearlyDoneNotified = false

        override fun onTick(millisUntilFinished: Long) {
            // The ready check runs only while the fragment is resumed. Otherwise the tick falls
            // through and keeps showing the countdown.
            if (isResumed && isRewardReady(nearlyDoneNotified)) {
                setLoadingDone()
                trackWindowResult(true)
                cancel()
            } else {
                // Example: with the additional ad enabled, the first tick below 5000 ms (say 4500)
                // sends onNearlyReady(true), and later ticks skip it because the flag is set.
                if (isAdditionalAdEnabled() && !nearlyDoneNotified && millisUntilFinished < 5000) {
                    nearlyDoneNotified = true
                    listener?.onNearlyReady(true)
                }

                // Integer division truncates: 9600 ms shows "9" and 400 ms shows "0".
                val seconds = (millisUntilFinished / 1000).toInt()
                countdownText.text = "$seconds"
                countdownText.visibility = View.VISIBLE
                // 动画效果
                progressIcon.visibility = View.VISIBLE
                doneIcon.visibility = View.INVISIBLE
                // 禁用按钮。如果 Rewarded Ad 已经加载，则恢复按钮状态
                watchAdButton?.isEnabled = false
                watchAdIcon?.isEnabled = false
                watchAdText?.isEnabled = false

                watchButton?.isEnabled = false
                watchIcon?.isEnabled = false
                watchText?.isEnabled = false
            }
        }

        // Does nothing when the fragment is detached or not resumed. Otherwise it gives the ready
        // check one last chance before treating the countdown as a timeout.
        override fun onFinish() {
            val activity = activity ?: return
            if (!isResumed) {
                return
            }

            if (isRewardReady(nearlyDoneNotified)) {
                setLoadingDone()
                trackWindowResult(true)
            } else {
                // Timeout: warn the user, close the dialog, log the ad-not-ready error and report
                // a failed window result.
                ToastUtil.makeText(activity, R.string.toast_message_unlock_fail_try_again, Toast.LENGTH_SHORT).show()
                dismissAllowingStateLoss()

                // 统计 Rewarded 广告没有 load 成功或者加载慢的情况。
                EventLogger.logEvent(Bundle().apply {
                    putString("type", "Ad is not ready")
                }, "ErrorMessage_onCreate")

                // 广告没有加载好， Timeout
                trackWindowResult(false)
            }
            cancel()
        }
    }

    /**
     * Plays once over 800 ms. It moves consumeDiamondCount toward floatingDiamondCount while
     * fading it out, then reports the unlock. The captured variables below belong to this single
     * animator instance and are never reset, so a later start reuses the first recorded positions
     * and a rewardReady that is already true.
     */
    private val progressAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        interpolator = AccelerateDecelerateInterpolator()
        repeatCount = 0
        duration = 800
        var startX = 0f
        var startY = 0f
        var offsetX = 0f
        var offsetY = 0f
        var positionReady = false
        var rewardReady = false
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                consumeDiamondCount?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                consumeDiamondCount?.visibility = View.GONE
                if (rewardReady) {
                    listener?.onUnlockFinished()
                }
                // Guards against dismissing a fragment that is no longer attached when the
                // animation ends.
                if (isAdded) {
                    dismissAllowingStateLoss()
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        addUpdateListener { animator ->
            val progress = animator.animatedValue as Float
            val consumeView = consumeDiamondCount ?: return@addUpdateListener
            // Record the start position and the distance to the floating diamond count once
            if (!positionReady) {
                positionReady = true
                startX = consumeView.translationX
                startY = consumeView.translationY
                offsetX = (floatingDiamondCount?.x ?: consumeView.x) - consumeView.x
                offsetY = (floatingDiamondCount?.y ?: consumeView.y) - consumeView.y
            }
            consumeView.translationX = startX + offsetX * progress
            consumeView.translationY = startY + offsetY * progress
            consumeView.alpha = 1f - progress
            // Only a frame that reaches the end value marks the unlock as done. onAnimationEnd
            // checks this flag before calling onUnlockFinished.
            if (progress >= 1f) {
                rewardReady = true
            }
        }
    }

    /**
     * Null when there are no arguments or no key. Null falls into the default branches: the unlock
     * layout and no analytics.
     */
    fun getTaskPreview(): String? {
        return arguments?.getString("task_preview")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = activity ?: return

        // Only the picture-unlock case gets the transparent no-title style, which is applied here
        // before the dialog is built.
        if (getTaskPreview() == "unlock_pics") {
            setStyle(STYLE_NO_TITLE, R.style.TransparentTheme)

            EventLogger.logSimpleEvent("RewardVideo_Window_onCreate")
        }

        resetData()

        // init DiamondViewModel
        if (FeatureFlags.iabDiamond) {
            // Scoped to the activity, so the diamond count is shared with the host. The observer's
            // safe call covers a missing floating view, and observe(this) delivers only once the
            // fragment is started, after onViewCreated.
            diamondViewModel = ViewModelProvider(activity).get(DiamondViewModel::class.java)
            diamondViewModel.diamondCount.observe(this) { diamonds ->
                floatingDiamondCount?.text = "$diamonds"
            }
        }

        if (FeatureFlags.enableAdTicket && getTaskPreview() == "unlock_pics") {
            // Scoped to the activity, the same way the ad-ticket click handler in onViewCreated
            // obtains it.
            val adTicketViewModel = ViewModelProvider(
                    activity,
                    AdTicketViewModelFactory(activity.application, 0)
            ).get(AdTicketViewModel::class.java)
            // A positive ticket count shows the count and the use-ticket button and hides the
            // title. Zero or fewer reverses all three.
            adTicketViewModel.adTicketCount.observe(this) { adTicket ->
                if (adTicket > 0) {
                    floatingAdTicketCount?.run {
                        visibility = View.VISIBLE
                        text = getString(R.string.multiply_n, adTicket)
                    }

                    useAdTicketButton?.visibility = View.VISIBLE
                    titleText?.visibility = View.GONE
                } else {
                    floatingAdTicketCount?.visibility = View.GONE
                    useAdTicketButton?.visibility = View.GONE
                    titleText?.visibility = View.VISIBLE
                }
            }
        }

        // Scoped to this fragment, unlike the diamond and ad-ticket ViewModels. When it delivers,
        // this observer sets removeAdContainer visibility from the purchase state, after the
        // visibility that onViewCreated chose from the feature flags.
        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
        billingViewModel.removeAdState.observe(this) { removeAdPurchased ->
            removeAdContainer?.visibility = if (removeAdPurchased) View.GONE else View.VISIBLE
            // Only the picture-unlock dialog closes itself after a remove-ad purchase, and it
            // tells the host first.
            if (removeAdPurchased && getTaskPreview() == "unlock_pics") {
                listener?.onRemoveAdPurchased()
                dismissAllowingStateLoss()
            }
        }
        // Only the "6.99_remove_ads" entry updates the price text. Any other SKU in the map is
        // ignored.
        billingViewModel.priceMap.observe(this) { map ->
            for (sku in map.keys) {
                when (sku) {
                    "6.99_remove_ads" -> {
                        removeAdOriginalPrice?.text = map[sku]?.price()
                    }
                    "5.99usd_removeads" -> {
                        // Do nothing
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Hint tasks, edge-first and picture unlock each have a layout. The unlock layout switches
        // to its diamond variant when diamonds are enabled, and any other or null preview falls
        // back to the plain unlock layout.
        val layoutId = when (getTaskPreview()) {
            "get_hint_when_painting", "hint_store" -> R.layout.dialog_reward_loading_hint
            "edge_first" -> R.layout.dialog_reward_loading_edge_first
            "unlock_pics" -> if (FeatureFlags.iabDiamond)
                R.layout.dialog_reward_loading_unlock_support_diamond
            else
                R.layout.dialog_reward_loading_unlock

            else -> R.layout.dialog_reward_loading_unlock
        }

        val view = inflater.inflate(layoutId, container)
        dialog?.window?.let {
            WindowHelper.configure(0, it, 1)
        }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears the process-wide flag that show() set.
        isShowing = false
    }

    override fun onStart() {
        super.onStart()

        // Each start first tells the host the ad is not nearly ready. It then clears the flag and
        // restarts a fresh 10 s countdown, with a 10 s spin that lasts as long as the countdown.
        listener?.onNearlyReady(false)
        this.countdownTimer.nearlyDoneNotified = false

        // 加载转圈效果
        this.countdownTimer.start()

        val r = RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        )
        r.duration = 10000
        r.interpolator = LinearInterpolator()
        progressIcon.startAnimation(r)

    }

    override fun onStop() {
        super.onStop()
        // 结束加载转圈效果
        this.countdownTimer.cancel()
        progressIcon.clearAnimation()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity ?: return
        unlockContainer = ResourceUtil.findViewByName(activity, resources, "cl_unlock_container", "id", view)
        countdownText = view.findViewById(R.id.tv_loading_countdown)
        progressIcon = view.findViewById(R.id.iv_loading_countdown_progress)
        doneIcon = view.findViewById(R.id.iv_loading_done)
        titleText = view.findViewById(R.id.tv_title)

        // Every layout is expected to contain iv_close; the result is used without a null check.
        view.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
            trackClick("cancel")
            listener?.onDialogCancelled()
        }

        // This button keeps the dialog visible while the host plays the ad. The cl_watch button
        // below hides the dialog first.
        watchAdButton = view.findViewById<View>(R.id.cl_watch_ad)?.also {
            it.setOnClickListener {
                trackClick("ad")
                listener?.onWatchAd()
            }
        }
        watchAdIcon = view.findViewById(R.id.iv_watch_ad)
        watchAdText = view.findViewById(R.id.tv_watch_ad)

        unlockAllButton = view.findViewById<View>(R.id.cl_unlock_all)?.also {
            it.setOnClickListener {
                // Starts the unlock-all purchase directly, with no click tracking.
                purchaseProduct(PurchaseInfo(SKU.IAP_UNLOCK_ALL, SKU.TYPE_IAP))
            }
        }

        // Skips the ad entirely: it stops the countdown, shows the done state and plays the
        // diamond animation. The host learns of the unlock only from onUnlockFinished when the
        // animation ends.
        useDiamondButton = view.findViewById<View>(R.id.cl_use_diamond)?.also {
            it.setOnClickListener {
                trackClick("use_diamond")
                countdownTimer.cancel()
                setLoadingDone()
                progressAnimator.start()
            }
        }

        // Both the button count and the floating "-0" label are fixed at zero here.
        view.findViewById<AppCompatTextView>(R.id.tv_use_diamond_count)?.let { view ->
            view.text = getString(
                    R.string.watch_ad_to_unlock_dialog_button_diamond_count,
                    0
            )
        }

        watchButton = view.findViewById<View>(R.id.cl_watch)?.also {
            it.setOnClickListener {
                trackClick("video")
                dialog?.hide()
                listener?.onWatchAd()
            }
        }
        watchIcon = view.findViewById(R.id.iv_watch)
        watchText = view.findViewById(R.id.tv_watch)

        floatingDiamondCount = view.findViewById(R.id.tv_floating_diamond_count)
        consumeDiamondCount = view.findViewById<AppCompatTextView>(R.id.tv_consume_diamond_count)?.apply {
            text = "-0"
        }

        floatingAdTicketCount = ResourceUtil.findViewByName(
                        activity,
                        resources,
                        "tv_floating_ad_ticket_count",
                        "id",
                        view
                ) as AppCompatTextView?


        useAdTicketButton = ResourceUtil.findViewByName(
                        activity,
                        resources,
                        "cl_use_ad_ticket",
                        "id",
                        view
                )?.also {
                    it.setOnClickListener {
                        trackClick("ad_ticket")
                        // Spends one ticket through the activity-scoped ViewModel, the one whose
                        // count onCreate observes, then hides the dialog and asks for the ad. The
                        // countdown does not gate this button.
                        ViewModelProvider(activity, AdTicketViewModelFactory(activity.application, 0)).get(AdTicketViewModel::class.java).useAdTicket()
                        dialog?.hide()
                        listener?.onWatchAd()
                    }
                }

        removeAdContainer = view.findViewById(R.id.card_remove_ad_container)
        removeAdLayout = ResourceUtil.findViewByName(
                activity,
                resources,
                "cl_remove_ad",
                "id",
                view
        ) as ConstraintLayout?
        val removeAdIcon =
                view.findViewById<AppCompatImageView>(R.id.iv_vip)
        (ResourceUtil.findViewByName(
                activity,
                resources,
                "cl_remove_ad_button",
                "id",
                view
        ) as ConstraintLayout?)?.let { container ->
            container.setOnClickListener {
                trackClick("removead")
                purchaseProduct(PurchaseInfo(SKU.IAP_REMOVE_AD_HIGH, SKU.TYPE_IAP))
            }
        }
        view.findViewById<AppCompatTextView>(R.id.tv_remove_ad_price)?.let { view ->
            view.setOnClickListener {
                purchaseProduct(PurchaseInfo(SKU.IAP_REMOVE_AD_HIGH, SKU.TYPE_IAP))
            }
        }
        removeAdOriginalPrice =
                ResourceUtil.findViewByName(
                        activity,
                        resources,
                        "tv_remove_ad_original_price",
                        "id",
                        view
                ) as AppCompatTextView?

        if (FeatureFlags.iabDiamond) {
            if (FirebaseRemoteConfigManager.getInstance().isNewUser) {
                useDiamondButton?.visibility = View.GONE
                floatingDiamondCount?.visibility = View.GONE
                EventLogger.logEvent(Bundle().apply {
                    putString("type", "new")
                }, "RewardVideo_Window_onCreate")
            } else {
                useDiamondButton?.visibility = View.VISIBLE
                floatingDiamondCount?.visibility = View.VISIBLE
                EventLogger.logEvent(Bundle().apply {
                    putString("type", "old")
                }, "RewardVideo_Window_onCreate")
            }
        } else {
            useDiamondButton?.visibility = View.GONE
            floatingDiamondCount?.visibility = View.GONE

            if (FeatureFlags.disableIAB) {
                removeAdContainer?.visibility = View.GONE
                removeAdLayout?.visibility = View.GONE
            } else {
                removeAdContainer?.visibility = View.VISIBLE
                removeAdLayout?.visibility = View.VISIBLE
            }
        }

        // UI adjust
        if (useDiamondButton?.visibility == View.GONE) {
            watchAdButton?.setBackgroundResource(R.drawable.bg_unlock_reward_loading_dialog_watch_ad_button_standalone_bg)
            watchAdIcon?.setImageResource(R.drawable.img_video_light)
            watchAdText?.setTextColor(
                    ContextCompat.getColorStateList(
                            activity,
                            R.color.reward_loading_dialog_watch_ad_standalone_text_color
                    )
            )
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Set after super.show so the flag reflects a dialog that has actually been committed.
        isShowing = true
    }

    companion object RewardDialogFactory {
        /**
         * Shared by every instance in the process. show() sets it and onDismiss clears it.
         */
        var isShowing: Boolean = false

        /** Closes the picture-unlock dialog that [manager] shows under "watch_ad_to_unlock", if any. */
        fun dismissUnlockDialog(manager: FragmentManager) =
                (manager.findFragmentByTag("watch_ad_to_unlock") as? RewardLoadingDialog)?.dismissAllowingStateLoss()

        /**
         * The dialog is not cancelable, so back presses and outside taps do not dismiss it. Only
         * the buttons and the timer close it.
         */
        fun newInstance(
                taskPreview: String?
        ): RewardLoadingDialog {
            return RewardLoadingDialog()
                    .also {
                        it.isCancelable = false
                    }
                    .also {
                        it.arguments = Bundle()
                                .apply {
                                    putString("task_preview", taskPreview)
                                }
                    }
        }

        /**
         * Requires a String default registered under the key. An empty remote value falls back to
         * that default, and only "on" in any case enables the dialog.
         */
        fun isUnlockImageDialogEnabled(context: Context): Boolean {
            val manager = FirebaseRemoteConfigManager.getInstance(context)
            val defaultValue = manager.defaults["show_unlockimage_dialog"] as String
            val value = manager.getConfigValue("show_unlockimage_dialog", defaultValue)
            return if (!TextUtils.isEmpty(value)) {
                "on".equals(value, true)
            } else {
                "on".equals(defaultValue, true)
            }
        }

    }

    /**
     * Only unlock_pics and get_hint_when_painting have event names. For example, an "ad" click
     * while unlocking logs RewardVideo_Window_onClick with btn="ad", and any other preview logs
     * nothing.
     */
    fun trackClick(type: String) {
        val eventName: String = when (getTaskPreview()) {
            "unlock_pics" -> "RewardVideo_Window_onClick"
            "get_hint_when_painting" -> "PaintingTaskActivity_HintWindow_onClick"
            else -> ""
        }

        val typeKey = when (getTaskPreview()) {
            "unlock_pics" -> "btn"
            "get_hint_when_painting" -> "btn_text"
            else -> ""
        }

        if (!TextUtils.isEmpty(eventName)) {
            EventLogger.logEvent(Bundle().apply {
                putString(typeKey, type)
            }, eventName)
        }
    }

    /**
     * Logs success or fail under a preview-specific event. Previews without an event name, such as
     * hint_store, log nothing.
     */
    private fun trackWindowResult(success: Boolean) {
        val eventName: String = when (getTaskPreview()) {
            "unlock_pics" -> "RewardVideo_Window_show"
            "get_hint_when_painting" -> "PaintingTaskActivity_HintWindow_onCreate"
            else -> ""
        }
        if (!TextUtils.isEmpty(eventName)) {
            val bundle = Bundle()
            bundle.putString("result", if (success) "success" else "fail")
            EventLogger.logEvent(bundle, eventName)
        }
    }

    /**
     * Implemented by the host. The dialog uses onAdReadyCheck, onNearlyReady, onWatchAd,
     * onUnlockFinished, onDialogCancelled and onRemoveAdPurchased.
     */
    interface RewardDialogListener {
        fun onWatchAd()
        fun onAdReadyCheck(nearlyDone: Boolean): Boolean
        fun onNearlyReady(ready: Boolean)

        fun canUnlock(): Boolean

        // called after unlock finished (Animation ended)
        fun onUnlockFinished()

        fun onRewardResult(rewarded: Boolean)

        // close 按钮的事件
        fun onDialogCancelled()

        // 移除广告内购成功后，需要关闭 Loading Dialog
        fun onRemoveAdPurchased()
    }

    /**
     * First asks whether the main ad is ready. Only when it is not, and the additional ad is
     * enabled and the nearly-done notice has gone out, does it ask again with true. Example: at 6
     * s remaining only the first check runs; after the notice at 4.5 s both can run.
     */
    private fun isRewardReady(nearlyDone: Boolean): Boolean {
        return if (listener?.onAdReadyCheck(false) == true) {
            true
        } else if (isAdditionalAdEnabled() && nearlyDone) {
            listener?.onAdReadyCheck(true) == true
        } else {
            false
        }
    }

    /**
     * Shared by the timer's success paths and the diamond click. It replaces the countdown and
     * spinner with the done icon and enables both watch buttons.
     */
    private fun setLoadingDone() {
        countdownText.visibility = View.GONE
        progressIcon.visibility = View.GONE
        progressIcon.clearAnimation()
        doneIcon.visibility = View.VISIBLE
        watchAdButton?.isEnabled = true
        watchAdIcon?.isEnabled = true
        watchAdText?.isEnabled = true

        watchButton?.isEnabled = true
        watchIcon?.isEnabled = true
        watchText?.isEnabled = true

    }

    /**
     * Needs an attached activity, a non-empty product id and a non-empty type. billingViewModel,
     * initialised in onCreate, launches the purchase.
     */
    private fun purchaseProduct(nf: PurchaseInfo) {
        val activity = activity ?: return
        nf.toString()
        if (!TextUtils.isEmpty(nf.productId) && !TextUtils.isEmpty(nf.productType)) {
            billingViewModel.launchPurchase(activity, nf.productId!!, nf.productType!!)
        }
    }

    /**
     * Applies only to picture unlock and uses the same on/off rule as isUnlockImageDialogEnabled.
     * It is read from remote config on every timer tick.
     */
    fun isAdditionalAdEnabled(): Boolean {
        if (getTaskPreview() == "unlock_pics") {
            val manager = FirebaseRemoteConfigManager.getInstance(context)
            val defaultValue = manager.defaults["unlock_additional_admob_reward_video"] as String
            val newValue = manager.getConfigValue("unlock_additional_admob_reward_video", defaultValue)
            val enabled = if (!TextUtils.isEmpty(newValue)) {
                "on".equals(newValue, true)
            } else {
                "on".equals(defaultValue, true)
            }
            if (enabled) {
                return true
            }
        }
        return false
    }

}
