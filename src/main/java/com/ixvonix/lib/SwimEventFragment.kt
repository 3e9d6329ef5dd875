/*
 * Shows a dialog for a nine-card painting event. It binds the card grid and purchase buttons,
 * loads the event's task list through a paged view model, and marks each card locked or unlocked
 * from id sets kept in shared preferences. Unlocked cards open the painting screen through
 * openTask, while locked ones are gathered into pendingCards, and the companion helpers route
 * unlock requests through reward or interstitial ads. Purchases go through an activity-scoped
 * BillingViewModel whose status and state are observed here. The event window comes from
 * second-based start and end timestamps in preferences, with June defaults when they are zero, and
 * onResume watches the finished set reach nine to enable the rewards.
 */
package com.ixvonix.lib

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import com.bumptech.glide.Glide
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.PaintingApplication
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.activity.fragment.PaintingTaskListFragment
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTask
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.utils.FirebaseRemoteConfigManager
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet
import java.util.LinkedHashSet

/**
 * Every lateinit view is bound in onViewCreated, which has to run before onResume or any click
 * handler reads these fields.
 */
class SwimEventFragment : BaseDialogFragment() {

    /**
     * Obtained from the host activity's ViewModelProvider, so this dialog and the activity share
     * the same billing state.
     */
    lateinit var billingViewModel: BillingViewModel
    lateinit var shellViewModel: ShellViewModel
    /**
     * The nine cards map to task positions 0 to 8 through getCardView, and any position past the
     * ninth card lands on card1.
     */
    lateinit var card1: View
    lateinit var card2: View
    lateinit var card3: View
    lateinit var card4: View
    lateinit var card5: View
    lateinit var card6: View
    lateinit var card7: View
    lateinit var card8: View
    lateinit var card9: View
    lateinit var scrollView: ScrollView
    lateinit var btnBack: ImageView
    lateinit var loading: View
    lateinit var tvShellCount: TextView
    lateinit var tvGetMore: TextView
    lateinit var tvUnlimitedPrice: TextView
    lateinit var tvUnlimitedPriceOrigin: TextView
    lateinit var tvYearPrice: TextView
    lateinit var tvYearPriceOrigin: TextView
    lateinit var tvMonthPrice: TextView
    lateinit var tvMonthPriceOrigin: TextView
    lateinit var tvStart: TextView
    lateinit var tvCongrats: TextView
    lateinit var clStart: View
    lateinit var clGetMore: View
    lateinit var buyUnlimited: TextView
    lateinit var buyYear: TextView
    lateinit var buyMonth: TextView
    lateinit var eventTime: TextView
    var loaded = false
    var allTasksUnlocked = false
    /**
     * Read by startButtonAnimation: below 300 the get-more button shakes, otherwise the start
     * button.
     */
    var scrollPosition = 0
    var rewardClaimed = false
    /**
     * Rebuilt by the task-list observer while holding its own lock, with an IndexedItem for each
     * task not yet in the unlock set.
     */
    var pendingCards = ArrayList<Any>()
    /**
     * True only while the task-list observer is rebuilding the cards, and false again once it
     * finishes.
     */
    var firstLoad = true

    fun openTask(task: PaintingTaskBrief) {
        val id = task.id
        // Ids that FileUtils reports as blocked open nothing, and neither does a detached
        // fragment.
        if (FileUtils.isBlocked(id)) return
        val activity = activity ?: return

        // Preview info is registered with the application before the painting activity starts,
        // with empty strings for a missing gif or designer name and task type 1 passed as true.
        PaintingApplication.setPreviewInfo(
            task.gifPreview ?: "", task.getPreview(false, false), task.designerName ?: "", task.taskType == 1
        )
        val openTaskIntent = PaintingTaskActivity.newIntent(
            activity, id, "swim_event", task.themeKey, task.themeName, task.themeBrief, task.themePreview, task.moduleKey
        )
        startActivitySafely(activity, openTaskIntent)
    }

    fun handlePurchase(productItem: OfferItem) {
        val activity = activity ?: return
        // Both a product id and a code are needed; if either is null or empty nothing happens,
        // which also keeps the !! below from throwing.
        if (TextUtils.isEmpty(productItem.productId) || TextUtils.isEmpty(productItem.code)) return

        val productId = productItem.productId!!
        val deeplinkCode = productItem.code!!

        // A subscription is refused when one is already active, and the unlimited-hint product
        // when unlimited hints are owned; either case shows a toast and closes the dialog.
        if (ProductConfig.getSubscriptionIds().contains(productId)) {
            if (billingViewModel.isSubscribed()) {
                ToastUtil.makeText(activity, R.string.toast_message_already_subscribe, Toast.LENGTH_SHORT).show()
                dismissAllowingStateLoss()
                return
            }
        } else if (ProductConfig.isUnlimitedHintProduct(productId)) {
            if (billingViewModel.hasUnlimitedHints()) {
                ToastUtil.makeText(activity, R.string.toast_message_already_unlimited_hints, Toast.LENGTH_SHORT).show()
                dismissAllowingStateLoss()
                return
            }
        }

        // Any other product, or one not yet owned, goes straight to the purchase flow together
        // with its code.
        billingViewModel.purchase(activity, productId, deeplinkCode)
    }

    /**
     * Attached to billingStatus on the activity lifecycle in onViewCreated.
     */
    val billingStatusObserver = BillingStatusObserver(this, 12)

    val billingStateObserver = BillingStateObserver(this, 13)

    fun startButtonAnimation() {
        // The target is picked at the start of each run, so a change in scrollPosition only takes
        // effect on the next cycle.
        val targetView = if (scrollPosition < 300) clGetMore else clStart
        // Thirteen keyframes move the button 6 dp up, back, 6 dp down and back, three times over;
        // at 1300 ms with a linear interpolator each of the twelve steps takes about 108 ms.
        val animator = ObjectAnimator.ofFloat(
            targetView, "translationY",
            0f, DensityUtils.dpToPx(-6f), 0f, DensityUtils.dpToPx(6f),
            0f, DensityUtils.dpToPx(-6f), 0f, DensityUtils.dpToPx(6f),
            0f, DensityUtils.dpToPx(-6f), 0f, DensityUtils.dpToPx(6f), 0f
        )
        animator.duration = 1300
        animator.interpolator = LinearInterpolator()
        animator.addListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(animation: android.animation.Animator) {}
            override fun onAnimationEnd(animation: android.animation.Animator) {
                // Repeat the shake after a short pause
                CoroutineScope(Dispatchers.Default).launch {
                    // The pause runs on Dispatchers.Default, and the restart switches back to Main
                    // because an ObjectAnimator must be started on a Looper thread; one cycle is
                    // 1300 ms of shaking plus 500 ms of rest.
                    delay(500)
                    withContext(Dispatchers.Main) {
                        startButtonAnimation()
                    }
                }
            }
            override fun onAnimationCancel(animation: android.animation.Animator) {}
            override fun onAnimationRepeat(animation: android.animation.Animator) {}
        })
        animator.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is created, or the transparent no-title
        // theme would not apply.
        setStyle(STYLE_NO_TITLE, R.style.TransparentTheme)
        applyDialogStyle()
        val steps = ArrayList<SwimEventStep>()
        // The step list runs only while the fragment is attached, and the fragment is handed to
        // StepRunner only through a WeakReference.
        if (activity != null) {
            steps.add(SwimEventStep())
            StepRunner.run(FragmentRef(WeakReference(this)), steps)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_swim, container, false)
    }

    override fun onResume() {
        super.onResume()
        val activity = activity ?: return

        // Checked on every resume until nine finished tasks are seen; after that the flag skips
        // the preference reads for the rest of this instance's life.
        if (!allTasksUnlocked) {
            val unlockedIds = PrefsStore.getStringSet(activity, "prefSwimTaskFinishedIdSet")
            val rewardClaimed = PrefsStore.getBoolean(activity, "prefKeySwimGetReward", false)
            // Exactly nine finished ids enables the three purchase buttons in their small style
            // and logs the unlock event once per fragment instance.
            if (unlockedIds.size == 9) {
                allTasksUnlocked = true
                setButtonBackground(buyUnlimited, true, false)
                setButtonBackground(buyYear, allTasksUnlocked, false)
                setButtonBackground(buyMonth, allTasksUnlocked, false)
                // The scroll to the rewards is posted only while prefKeySwimGetReward is false,
                // and the flag is written straight after, so it happens once across launches.
                if (!rewardClaimed) {
                    // Posting waits until the ScrollView has been laid out before scrolling.
                    scrollView.post(ScrollViewRunnable(this, 13))
                    PrefsStore.putBoolean(activity, "prefKeySwimGetReward", true)
                }
                val firebaseBundle = Bundle()
                AnalyticsHolder.logEventWithParams(firebaseBundle, "BikiniEvent_RewardsPart_Unlock")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity ?: return

        btnBack = view.findViewById(R.id.btn_back)
        loading = view.findViewById(R.id.loading)
        tvShellCount = view.findViewById(R.id.tv_shell_count)
        tvGetMore = view.findViewById(R.id.tv_get_more)
        tvStart = view.findViewById(R.id.tv_start)
        tvCongrats = view.findViewById(R.id.tv_congrats)
        clStart = view.findViewById(R.id.cl_start)
        clGetMore = view.findViewById(R.id.cl_get_more)
        scrollView = view.findViewById(R.id.scroll_view)
        buyUnlimited = view.findViewById(R.id.buy_unlimited)
        buyYear = view.findViewById(R.id.buy_year)
        buyMonth = view.findViewById(R.id.buy_month)
        eventTime = view.findViewById(R.id.event_time)
        tvYearPrice = view.findViewById(R.id.year_price)
        tvYearPriceOrigin = view.findViewById(R.id.year_price_origin)
        tvMonthPrice = view.findViewById(R.id.month_price)
        tvMonthPriceOrigin = view.findViewById(R.id.month_price_origin)
        tvUnlimitedPrice = view.findViewById(R.id.unlimited_price)
        tvUnlimitedPriceOrigin = view.findViewById(R.id.unlimited_price_origin)

        // Strikethrough on origin prices (paintFlags OR 0x10)
        tvYearPriceOrigin.paintFlags = tvYearPriceOrigin.paintFlags or 0x10
        tvMonthPriceOrigin.paintFlags = tvMonthPriceOrigin.paintFlags or 0x10
        tvUnlimitedPriceOrigin.paintFlags = tvUnlimitedPriceOrigin.paintFlags or 0x10

        // Load hint ad
        this.activity?.let { act ->
            AdManager.loadAdPlace(act, "hint", PaintingTaskActivity.hintAdLocationList, true)
        }

        // Event dates default to June 1 - June 7 when not configured
        val eventStartMillis = PrefsStore.getLong("prefSwimEventStartAt") * 1000L
        val eventEndMillis = PrefsStore.getLong("prefSwimEventEndAt") * 1000L

        val startDate = Calendar.getInstance()
        // Only month, day, hour, minute and second are overwritten, so a default date keeps the
        // current year and milliseconds; Calendar months count from 0, so 5 is June.
        if (eventStartMillis == 0L) {
            startDate.set(Calendar.MONTH, 5)
            startDate.set(Calendar.DAY_OF_MONTH, 1)
            startDate.set(Calendar.HOUR, 0)
            startDate.set(Calendar.MINUTE, 0)
            startDate.set(Calendar.SECOND, 0)
        } else {
            startDate.timeInMillis = eventStartMillis
        }
        val endDate = Calendar.getInstance()
        if (eventEndMillis == 0L) {
            endDate.set(Calendar.MONTH, 5)
            endDate.set(Calendar.DAY_OF_MONTH, 7)
            endDate.set(Calendar.HOUR, 0)
            endDate.set(Calendar.MINUTE, 0)
            endDate.set(Calendar.SECOND, 0)
        } else {
            endDate.timeInMillis = eventEndMillis
        }
        // The +1 turns zero-based months into calendar months, so the defaults read 6 / 1 - 6 / 7.
        eventTime.text = "${startDate[Calendar.MONTH] + 1} / ${startDate[Calendar.DAY_OF_MONTH]} - ${endDate[Calendar.MONTH] + 1} / ${endDate[Calendar.DAY_OF_MONTH]}"

        card1 = view.findViewById(R.id.swim_card_item_1)
        card2 = view.findViewById(R.id.swim_card_item_2)
        card3 = view.findViewById(R.id.swim_card_item_3)
        card4 = view.findViewById(R.id.swim_card_item_4)
        card5 = view.findViewById(R.id.swim_card_item_5)
        card6 = view.findViewById(R.id.swim_card_item_6)
        card7 = view.findViewById(R.id.swim_card_item_7)
        card8 = view.findViewById(R.id.swim_card_item_8)
        card9 = view.findViewById(R.id.swim_card_item_9)

        val unlockedIds = PrefsStore.getStringSet(activity, "prefSwimTaskUnlockIdSet")
        // Within the window the get-more button is set up by a runnable posted after layout;
        // outside it, the button is greyed in its big style only when at least nine tasks are
        // unlocked.
        if (isEventActive()) {
            clGetMore.post(GetMoreButtonRunnable(this, 3))
        } else if (unlockedIds.size >= 9) {
            setButtonBackground(tvGetMore, false, true)
        }

        buyUnlimited.setOnClickListener(BuyUnlimitedClickListener(9, this, activity))
        buyYear.setOnClickListener(BuyYearClickListener(7, this, activity))
        buyMonth.setOnClickListener(BuyMonthClickListener(7, this, activity))

        // Load the event's task list
        val materialPack = TaskListViewModelFactory(activity.application, "ovHt2bYTjV", "", 8)
        // The task-list view model is scoped to this fragment, not the activity.
        val vm = ViewModelProvider(this, materialPack).get(TaskListViewModel::class.java)
        // Observed on the view lifecycle and acted on only for SUCCESS; any other status leaves
        // the cards as they were.
        vm.taskList.observe(viewLifecycleOwner) { data ->
            if (data.status == LoadStatus.SUCCESS) {
                // Store task ids into prefs
                @Suppress("UNCHECKED_CAST")
                val tasks = data.data as PagedList<PaintingTaskBrief>?
                tasks?.snapshot()?.map { it.id }?.let { taskIds ->
                    val idSet = taskIds.toSet()
                    // Below API 26 the id set is written through LegacyPrefs, and from 26 on it
                    // goes straight into misc_prefs; a null list skips the write.
                    if (Build.VERSION.SDK_INT < 26) {
                        LegacyPrefs.putStringSet(idSet, "prefSwimTaskIdSet")
                    } else {
                        activity.applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
                            .edit()
                            .putStringSet("prefSwimTaskIdSet", idSet)
                            .apply()
                    }
                }

                // Set up task cards
                firstLoad = true
                // The list is emptied first so that a reload does not keep entries from the
                // previous load, and the lock keeps other holders of it from seeing it half
                // rebuilt.
                synchronized(pendingCards) {
                    pendingCards.clear()
                    val unlockedIds = activity.applicationContext.getSharedPreferences("misc_prefs", Context.MODE_PRIVATE)
                        .getStringSet("prefSwimTaskUnlockIdSet", LinkedHashSet())
                    val unlockedSet = HashSet(unlockedIds!!)
                    // A null task list compares against -1, which no set size matches; the
                    // congratulations view replaces both buttons when the unlock set is as large
                    // as the list, for example 9 ids and 9 tasks.
                    if (unlockedSet.size == (tasks?.size ?: -1)) {
                        clStart.visibility = View.GONE
                        clGetMore.visibility = View.GONE
                        tvCongrats.visibility = View.VISIBLE
                    }
                    tasks?.forEachIndexed { index, task ->
                        val cardView = getCardView(this, index)
                        val ivPreview = cardView.findViewById<ImageView>(R.id.iv_preview)
                        val ivBorder = cardView.findViewById<ImageView>(R.id.iv_border)
                        val ivLock = cardView.findViewById<ImageView>(R.id.iv_lock)
                        // Lock icon and border are opposites: a locked card shows the lock and
                        // joins pendingCards, and an unlocked card shows the border.
                        ivLock.visibility = if (unlockedSet.contains(task.id).not()) View.VISIBLE else View.GONE
                        ivBorder.visibility = if (unlockedSet.contains(task.id)) View.VISIBLE else View.GONE
                        if (!unlockedSet.contains(task.id)) {
                            pendingCards.add(IndexedItem(task, cardView))
                        }
                        // Prefer the saved progress preview, then the contour image
                        val previewImage = this.activity?.let {
                            val previewPath = PaintingTask.getPreviewPath(it, task.id)
                            val contourFilePath = PaintingTask.getContourImagePath(it, task.id)
                            // A path counts only if it is non-empty and the file exists; when
                            // neither file is present, previewImage is null.
                            val imageFile = if (!TextUtils.isEmpty(previewPath) && File(previewPath).exists()) {
                                previewPath
                            } else {
                                if (!TextUtils.isEmpty(contourFilePath) && File(contourFilePath).exists()) contourFilePath else null
                            }
                            imageFile
                        }
                        // Glide is called only while ClCount.isAlive is true for this fragment;
                        // otherwise the card keeps its current image.
                        if (ClCount.isAlive(this)) {
                            // Done shows the finished preview, Processing shows the local progress
                            // or contour file if it still exists and the clean preview if not, and
                            // None shows the clean preview; any other status loads nothing.
                            when (task.executeStatus) {
                                ExecuteStatus.Done -> Glide.with(this).load(task.previewFinish).into(ivPreview)
                                ExecuteStatus.Processing -> {
                                    if (previewImage != null && File(previewImage).exists()) {
                                        Glide.with(this).load(previewImage).into(ivPreview)
                                    } else {
                                        Glide.with(this).load(task.previewClean).into(ivPreview)
                                    }
                                }
                                ExecuteStatus.None -> {
                                    Glide.with(this).load(task.previewClean).into(ivPreview)
                                }
                                else -> {}
                            }
                        }
                        // Every card gets the click listener, while isEnabled follows the unlock
                        // set.
                        cardView.isEnabled = unlockedSet.contains(task.id)
                        cardView.setOnClickListener { openTask(task) }
                    }
                }
                firstLoad = false
            }
        }

        shellViewModel = ViewModelProviders.of(this, ShellViewModelFactory(activity.application))
            .get(ShellViewModel::class.java)
        // The shell count is observed on the fragment lifecycle rather than the view lifecycle.
        shellViewModel.shellCount.observe(this, ShellCountObserver(this, 10))

        tvStart.setOnClickListener(StartClickListener(4, this, activity))
        tvGetMore.setOnClickListener(GetMoreClickListener(5, this, activity))
        btnBack.setOnClickListener { dismissAllowingStateLoss() }

        // Billing observers are bound to the activity lifecycle, matching the activity-scoped view
        // model.
        this.activity?.let { a ->
            billingViewModel = ViewModelProvider(a).get(BillingViewModel::class.java)
            billingViewModel.billingStatus.observe(a, billingStatusObserver)
            billingViewModel.billingState.observe(a, billingStateObserver)
        }

        // A missing from argument is logged as an empty string.
        val from = arguments?.getString("from") ?: ""
        val firebaseBundle = BundleFactory.create("from", from)
        AnalyticsHolder.logEventWithParams(firebaseBundle, "BikiniEvent_show")
    }

    /**
     * Implements Function0 so it can be passed around as a plain callback.
     */
    class UnlockCheckAction(
        private val fragment: SwimEventFragment,
        private val dialog: UnlockDialog,
        private val activity: FragmentActivity
    ) : Function0<Unit> {
        override fun invoke() {
            // Check if hint ad can show
            val canShowHint = fragment.activity?.let {
                AdManager.canShowAd(it, "hint", PaintingTaskActivity.hintAdLocationList)
            } ?: false

            // With a hint ad ready, the hint dialog opens with a HintRewardCallback for this
            // fragment and the unlock dialog closes; without one, only a toast appears and the
            // dialog stays open.
            if (canShowHint) {
                val act = fragment.activity
                if (act != null) {
                    AdManager.showHintDialog(act, null, HintRewardCallback(fragment))
                }
                dialog.dismissAllowingStateLoss()
            } else {
                ToastUtil.makeText(activity, R.string.toast_message_unlock_fail, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        @JvmStatic
        fun getCardView(k: SwimEventFragment, i: Int): View {
            val cards = listOf(k.card1, k.card2, k.card3, k.card4, k.card5, k.card6, k.card7, k.card8, k.card9)
            // Any index outside 0 to 8 falls back to card1: index 4 returns card5, while 9 or -1
            // returns card1.
            return if (i >= 0 && i <= cards.lastIndex) cards[i] else k.card1
        }

        @JvmStatic
        fun hasUnlockAccess(k: SwimEventFragment): Boolean {
            val activity = k.activity ?: return false
            // A detached fragment gets false. With the Max source the router checks readiness;
            // otherwise AdManager checks the task list's unlock ad places.
            return if (AdManager.isMaxSource("unlock")) {
                AdSourceRouter.isAdReady("unlock")
            } else {
                AdManager.hasReadyAd(activity, PaintingTaskListFragment.unlockAdPlaces)
            }
        }

        @JvmStatic
        fun onTaskClicked(k: SwimEventFragment, brief: PaintingTaskBrief) {
            val activity = k.activity ?: return
            // Three routes: Max source with the remote unlock flag on shows the ad with
            // SwimEventFragment_OnTask; with the flag off it shows an ad with RewardUnlockAction,
            // asks for the next one at once and logs the special-card event; without Max, a
            // fragment interstitial runs with UnlockTaskCallback.
            if (AdManager.isMaxSource("unlock")) {
                val config = FirebaseRemoteConfigManager.getInstance(activity)
                if (config.isUnlockAdEnabled()) {
                    AdSourceRouter.instance.showAd(SwimEventFragment_OnTask(k, brief, activity), "unlock", false)
                } else {
                    val dialog = BooleanWrapper()
                    AdSourceRouter.instance.showAd(RewardUnlockAction(activity, dialog, k, brief), "unlock", true)
                    AdSourceRouter.instance.loadAd(activity, "unlock", true, false)
                    AnalyticsHolder.logEvent("RewardVideo_SpecialCard_show")
                }
            } else {
                AdManager.showFragmentInterstitial(
                    k, "unlock", PaintingTaskListFragment.unlockAdPlaces, UnlockTaskCallback(k, brief)
                )
            }
        }

        @JvmStatic
        fun saveShownTaskId(k: SwimEventFragment, s: String) {
            val act = k.activity
            // Skipped when the fragment is detached or the enter ad is off; otherwise the id joins
            // the shown set and a shared-preference sync is requested.
            if (act != null && AppConfig.isEnterAdEnabled) {
                val set = PrefsStore.getStringSet(act, "prefTaskIdSetShownEnterAd")
                set.add(s)
                PrefsStore.putStringSet(act, "prefTaskIdSetShownEnterAd", set)
                DataSyncManager.requestSync(act, "type_shared_preference")
            }
        }

        @JvmStatic
        fun isEventActive(): Boolean {
            val startMillis = PrefsStore.getLong("prefSwimEventStartAt") * 1000L
            val endMillis = PrefsStore.getLong("prefSwimEventEndAt") * 1000L
            val startCal = Calendar.getInstance().apply {
                if (startMillis == 0L) {
                    set(Calendar.MONTH, 5)
                    set(Calendar.DAY_OF_MONTH, 1)
                    set(Calendar.HOUR, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                } else {
                    timeInMillis = startMillis
                }
            }
            val endCal = Calendar.getInstance().apply {
                if (endMillis == 0L) {
                    set(Calendar.MONTH, 5)
                    set(Calendar.DAY_OF_MONTH, 13)
                    set(Calendar.HOUR, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                } else {
                    timeInMillis = endMillis
                }
            }
            val now = java.util.Date()
            return !(endCal.time?.let { !now.before(it) } ?: false) &&
                    !(startCal.time?.let { !it.before(now) } ?: false)
        }

        @JvmStatic
        fun setButtonBackground(view: TextView, enabled: Boolean, bigButton: Boolean) {
            val resId = if (enabled) {
                if (bigButton) R.drawable.btn_enable_big else R.drawable.btn_enable_small
            } else {
                if (bigButton) R.drawable.btn_not_enable_big else R.drawable.btn_not_enable_small
            }
            view.setBackgroundResource(resId)
        }

        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent is dropped; any other is passed to detectAdClick and then started from
            // the given context.
            if (intent == null) {
                return
            }
            BrandSafetyUtils.detectAdClick(intent, "bolts")
            context.startActivity(intent)
        }
    }
}
