/*
 * Shows a non-cancelable dialog for a heart-collecting event where the user gains hearts and
 * spends 300 of them to draw one of seven event pictures. The painting task list arrives from
 * UnlockTaskViewModel, is cut to its last seven entries and spread over one hidden and six visible
 * task views. updateButtons is the single place that re-reads PrincessEventInfo to set button
 * states, the start-button pulse and each view's lock. It runs on resume, after each task list,
 * and via updateButtonsRunnable after heart changes made on the GL thread. Picture clicks either
 * open the painting screen, show an ad unlock dialog or unlock with coins.
 */
package com.ixvonix.lib

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.PaintingApplication
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.activity.fragment.PaintingTaskListFragment
import com.norsalix.art.database.entity.UnlockTaskInfo
import com.norsalix.art.model.EventItem
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.model.PrincessEventInfo
import com.norsalix.art.view.ConstellationsRewardTaskAnimationView
import com.norsalix.art.view.PrincessEventTaskView

class PrincessEventFragment : BaseDialogFragment(), LoadingStateHost {
    /**
     * Set in onResume and cleared in onPause; isInForeground reports it to the loading host.
     */
    private var resumed = false

    private var countDownTimer: CountDownHandle? = null
    private var pauseTimer: PauseTimerHandle? = null
    private var timerRunning: Boolean = false

    lateinit var billingViewModel: BillingViewModel
    private lateinit var dateText: AppCompatTextView
    private lateinit var taskView1: PrincessEventTaskView
    private lateinit var taskView2: PrincessEventTaskView
    private lateinit var taskView3: PrincessEventTaskView
    private lateinit var taskView4: PrincessEventTaskView
    private lateinit var taskView5: PrincessEventTaskView
    private lateinit var taskView6: PrincessEventTaskView
    private lateinit var hiddenTaskView: PrincessEventTaskView
    private lateinit var closeButton: AppCompatImageView
    private lateinit var getMoreContainer: ViewGroup
    private lateinit var getMoreText: AppCompatTextView
    lateinit var startContainer: ViewGroup
    private lateinit var startText: AppCompatTextView
    private lateinit var xText: AppCompatTextView
    private lateinit var startCountText: AppCompatTextView
    private lateinit var purchaseContainer: ViewGroup
    private lateinit var priceText: AppCompatTextView
    private lateinit var rewardTaskAnimationView: ConstellationsRewardTaskAnimationView
    private lateinit var loadingView: View

    private lateinit var unlockTaskViewModel: UnlockTaskViewModel
    /**
     * openTask returns without launching for any id contained here.
     */
    private val shownTaskIds = mutableSetOf<String>()
    /**
     * Holds at most the last seven entries of the unlock task list; a copy is passed to the coin
     * unlock so it sees the same tasks the views show.
     */
    private var unlockTasks: List<UnlockTaskInfo> = ArrayList()

    // Pulses the start button while enough hearts are collected
    private val startButtonAnimator: ValueAnimator by lazy {
        // Three 1 to 0.9 to 1 dips in 1000 ms. After each natural end it restarts with its delay
        // grown by 1000 ms, capped at 10 s: 500, 1500, 2500 and so on up to 9500, then 10000 from
        // then on. start() does not reset the delay, so later starts keep the grown value.
        ValueAnimator.ofFloat(1F, 0.9F, 1F, 0.9F, 1F, 0.9F, 1F).apply {
            addUpdateListener {
                startContainer.scaleX = it.animatedValue as Float
                startContainer.scaleY = it.animatedValue as Float
            }
            addListener(object : AnimatorListenerAdapter() {
                // onAnimationEnd also fires after a cancel, so this flag is what stops a cancelled
                // pulse from rescheduling itself; it is cleared on each start.
                private var canceled = false
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    canceled = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    canceled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (!canceled) {
                        startButtonAnimator.startDelay =
                            (startButtonAnimator.startDelay + 1000).coerceAtMost(10 * 1000)
                        startButtonAnimator.start()
                    }
                }
            })
            repeatCount = 0
            startDelay = 500
            duration = 1000
        }
    }

    /**
     * Heart changes happen on the GL thread, so the refresh is posted back to the UI thread
     * through this runnable.
     */
    private val updateButtonsRunnable = Runnable { updateButtons() }

    override fun isInForeground(): Boolean = resumed

    /** The event's pictures are all unlocked (or bought). */
    val isUnlocked: Boolean get() = PrincessEventInfo.getPrincessEventInfo().isAllUnlocked()

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    /**
     * Index 0 (initialTaskIndex) maps to the hidden view and 1 to 6 to the visible ones; any other
     * index gives null. The loops over 0 until 7 therefore visit all seven views.
     */
    private fun getTaskView(index: Int): PrincessEventTaskView? {
        return when (index) {
            initialTaskIndex -> hiddenTaskView
            1 -> taskView1
            2 -> taskView2
            3 -> taskView3
            4 -> taskView4
            5 -> taskView5
            6 -> taskView6
            else -> null
        }
    }

    /**
     * Stores the picture's preview data for the painting screen, then launches it with source
     * "princess_event". The reward animation is hidden afterwards so a drawn card does not stay
     * over the dialog on return.
     */
    private fun openTask(taskBrief: PaintingTaskBrief) {
        val activity = activity ?: return
        val taskId = taskBrief.id
        if (taskId in shownTaskIds) {
            return
        }
        PaintingApplication.setPreviewInfo(
            taskBrief.gifPreview ?: "",
            taskBrief.getPreview(false, false),
            taskBrief.designerName ?: "",
            taskBrief.taskType == 1
        )
        val intent =
            PaintingTaskActivity.newIntent(
                activity,
                taskId,
                "princess_event"
            )
        activity.startActivity(intent)
        rewardTaskAnimationView.visibility = View.GONE
    }

    /**
     * The preview and type come from whichever task view holds this id; with several matches the
     * last one wins. If no view holds it, no dialog is shown. When unlocked, onUnlock scans the
     * views again and opens the matching picture. Highlights are cleared once the dialog is up.
     */
    private fun showUnlockDialog(taskId: String) {
        var previewUrl: String? = null
        var taskType = 1
        for (i in 0 until 7) {
            val taskView = getTaskView(i)
            if (taskView?.taskBrief?.id == taskId) {
                previewUrl = taskView.taskBrief?.getPreview(false, false)
                taskType = taskView.taskBrief?.taskType ?: 1
            }
        }
        if (previewUrl == null) {
            return
        }
        val unlockDialog = UnlockDialog().apply {
            isCancelable = false
            arguments = bundleOf(
                "preview_url" to previewUrl,
                "task_id" to taskId
            ).apply {
                // Type defaults to 1 when the brief has none.
                putInt("task_type", taskType)
            }
            onUnlock = {
                for (i in 0 until 7) {
                    val taskView = getTaskView(i)
                    if (taskView != null) {
                        taskView.taskBrief?.let {
                            if (it.id == taskId) {
                                openTask(it)
                            }
                        }
                    }
                }
            }
        }
        unlockDialog.show(childFragmentManager, "princess_event_unlock")
        highlightTask(null)
    }

    /**
     * The start button is activated only with at least 300 hearts and some picture still locked.
     * For example, 299 hearts leaves it inactive, cancels the pulse and resets its scale to 1,
     * while 300 activates it and starts the pulse unless animations are disabled.
     */
    private fun updateButtons() {
        val canGetMore = !PrincessEventInfo.getPrincessEventInfo().isAllUnlocked()
        getMoreContainer.isEnabled = canGetMore
        getMoreText.isEnabled = canGetMore
        val allUnlocked = PrincessEventInfo.getPrincessEventInfo().isAllUnlocked()
        val startEnabled = PrincessEventInfo.getPrincessEventInfo().heartCount >= 300 && !allUnlocked
        startContainer.isActivated = startEnabled
        if (startEnabled && !PaintingApplication.isAnimationDisabled) {
            startButtonAnimator.start()
        } else {
            startButtonAnimator.cancel()
            startContainer.scaleX = 1F
            startContainer.scaleY = 1F
        }
        // Once everything is unlocked, the heart count and start label are hidden and the centre
        // button shows the all-unlocked text instead.
        if (allUnlocked) {
            startText.visibility = View.GONE
            startCountText.visibility = View.GONE
            xText.text = getString(R.string.princess_event_unlocked_all)
        } else {
            startCountText.isEnabled = startEnabled
            startCountText.text = PrincessEventInfo.getPrincessEventInfo().heartCount.toString()
        }
        val canPurchase = !PrincessEventInfo.getPrincessEventInfo().isAllUnlocked()
        purchaseContainer.isEnabled = canPurchase
        priceText.isEnabled = canPurchase
        // Lock state is read again with the buttons (on every resume too), so unlocks made in the
        // painting screen or by a draw show up at once.
        for (i in 0 until 7) {
            val taskView = getTaskView(i)
            if (taskView != null) {
                val unlockedList =
                    PrincessEventInfo.getPrincessEventInfo().unlockedTaskIdList
                // A view whose brief is missing or not in the unlocked list is drawn locked.
                taskView.setLock(
                    !unlockedList.contains(taskView.taskBrief?.id)
                )
            }
        }
    }

    /**
     * Passing null clears the highlight on every view; otherwise only views whose brief id equals
     * taskId are highlighted.
     */
    private fun highlightTask(taskId: String?) {
        for (i in 0 until 7) {
            val taskView = getTaskView(i)
            if (taskView != null) {
                taskView.setHighlight(taskId != null && taskId == taskView.taskBrief?.id)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.TransparentTheme)
        setupDialogWindow()
        // Loads the "unlock" ad places ahead of time, using a direct load for the Max source and a
        // preload otherwise.
        activity?.let { activity ->
            if (AdManager.isMaxSource("unlock")) {
                AdManager.loadAdPlace(activity, "unlock", PaintingTaskListFragment.unlockAdPlaces, true)
            } else {
                AdManager.preloadAds(activity, "unlock", PaintingTaskListFragment.unlockAdPlaces, false)
            }
        }
        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
        // A non-empty, non-cancelled purchase shows a success toast and closes the dialog, but
        // only while its view exists.
        billingViewModel.purchaseResult.observe(this) { result ->
            if (result?.purchases?.isNotEmpty() == true && !result.purchases[0].isCanceled) {
                activity?.showToast(R.string.pay_success)
                if (view != null) {
                    dismissAllowingStateLoss()
                }
            }
        }
        // Only an explicit false billing state shows the failure toast; null is ignored.
        billingViewModel.billingState.observe(this) { isReady ->
            if (isReady != null && !isReady) {
                activity?.showToast(R.string.pay_fail)
            }
        }
        // The show event is tracked only when the factory was given a non-null source.
        arguments?.getString(PrincessEventFragmentFactory.EXTRA_FROM)?.let { from ->
            AnalyticsHolder.analytics.track(BundleFactory.create("from", from), "PrincessEvent_show")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_princess_event, container, false)

    /**
     * Cancelling here marks the pulse as cancelled, so its end listener will not restart it on a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
        startButtonAnimator.cancel()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        // Pause also stops pauseTimer and marks the timer stopped.
        pauseTimer?.cancel()
        timerRunning = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Refreshes on every return, covering unlocks made in the painting screen while the dialog
        // was hidden.
        updateButtons()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an activity the views stay unbound and no listeners or observers are set.
        val activity = activity ?: return
        dateText = view.findViewById(R.id.tv_date)
        taskView1 = view.findViewById(R.id.princess_task_1)
        taskView2 = view.findViewById(R.id.princess_task_2)
        taskView3 = view.findViewById(R.id.princess_task_3)
        taskView4 = view.findViewById(R.id.princess_task_4)
        taskView5 = view.findViewById(R.id.princess_task_5)
        taskView6 = view.findViewById(R.id.princess_task_6)
        hiddenTaskView = view.findViewById(R.id.princess_task_hidden)
        getMoreContainer = view.findViewById(R.id.cl_floating_button_left)
        getMoreText = view.findViewById(R.id.tv_get_more)
        startContainer = view.findViewById(R.id.cl_floating_button_center)
        startText = view.findViewById(R.id.tv_start)
        xText = view.findViewById(R.id.tv_x)
        startCountText = view.findViewById(R.id.tv_start_count)
        purchaseContainer = view.findViewById(R.id.ll_floating_button_right)
        priceText = view.findViewById(R.id.tv_price)
        closeButton = view.findViewById(R.id.iv_close)
        rewardTaskAnimationView = view.findViewById(R.id.reward_animation_view)
        // The drawn card's "Color" opens its picture.
        rewardTaskAnimationView.setListener { rewardTaskAnimationView.getTaskBrief()?.let { openTask(it) } }
        loadingView = view.findViewById(R.id.loading)
        val eventStartDate =
            arguments?.getString(PrincessEventFragmentFactory.EXTRA_START_DATE) ?: "2023/4/28"
        val eventEndDate =
            arguments?.getString(PrincessEventFragmentFactory.EXTRA_END_DATE) ?: "2023/5/5"
        // Dates are formatted as year/month/day
        val (startMonth, startDay) = eventStartDate.split("/").map { it.toInt() }.let { it[1] to it[2] }
        val (endMonth, endDay) = eventEndDate.split("/").map { it.toInt() }.let { it[1] to it[2] }
        dateText.text = getString(R.string.easter_date, startMonth, startDay, endMonth, endDay)
        // Each tap adds 100 hearts, so three taps from zero reach the 300 needed to draw. The
        // refresh is posted from the GL thread once the hearts are stored.
        getMoreContainer.setOnClickListener {
            PaintingUtils.runOnGlThread {
                PrincessEventInfo.addHearts(100)
                getMoreContainer.post(updateButtonsRunnable)
            }
            CmsUnlockManager.startLooperSuggestTasks(activity, 1, CmsUnlockManager.UNLOCK_THEME)
            // The toast is lifted by 72 dp plus the navigation bar or notch safe height so it
            // clears the bottom buttons.
            showToast(getString(R.string.heart_count))
                ?.set(-1, -CommonUtils.dpToPx(72) - CommonUtils.getNavBarNotchSafeHeight(activity.window))
        }
        startContainer.setOnClickListener {
            // Taps do nothing unless updateButtons activated the button.
            if (it.isActivated) {
                val heartView = it.findViewById<AppCompatImageView>(R.id.anim_heart)
                // The heart's window position is read on the UI thread before the GL work, giving
                // the animation its start point.
                val location = IntArray(2)
                heartView?.getLocationInWindow(location)
                PaintingUtils.runOnGlThread {
                    // The 300 hearts are taken only when a task id can be generated; a null id
                    // leaves the hearts untouched and starts no animation.
                    PrincessEventInfo.generateTaskId()?.let { taskId ->
                        PrincessEventInfo.removeHearts(300)
                        rewardTaskAnimationView.startTaskAnimation(
                            taskId,
                            heartView,
                            location[0],
                            location[1],
                            updateButtonsRunnable
                        )
                    }
                }
            }
        }
        // Buys the unlock of all event pictures; the result arrives through
        // billingViewModel.purchaseResult in onCreate.
        purchaseContainer.setOnClickListener {
            UnlockUtils.unlockAllTasksEvent(
                activity,
                billingViewModel,
                UnlockUtils2.PAGE_UNLOCK
            )
        }
        closeButton.setOnClickListener {
            dismissAllowingStateLoss()
        }
        this.activity?.let { fragmentActivity ->
            val unlockAllViewModel =
                ViewModelProvider(this, ModelFactory(
                    fragmentActivity.application,
                    "5iKwYwQcOQ")
                ).get(ProductViewModel::class.java)
            // Shows the product price, or "N/A" when there is no product, and re-applies the
            // enabled state of the get-more and purchase buttons.
            unlockAllViewModel.toLiveData().observe(this) { product ->
                priceText.text = product?.getPrice(fragmentActivity) ?: "N/A"
                getMoreContainer.isEnabled = !PrincessEventInfo.getPrincessEventInfo().isAllUnlocked()
                getMoreText.isEnabled = !PrincessEventInfo.getPrincessEventInfo().isAllUnlocked()
                purchaseContainer.isEnabled = !PrincessEventInfo.getPrincessEventInfo().isAllUnlocked()
                priceText.isEnabled = !PrincessEventInfo.getPrincessEventInfo().isAllUnlocked()
            }
            val processingTaskSetViewModel =
                ViewModelProvider(fragmentActivity).get(ProcessingTaskSetViewModel::class.java)
            // A view shows its generating state when the set contains its id or the id with the
            // "pre_ai_" prefix; a null set clears the state on all seven views.
            processingTaskSetViewModel.processingTaskSet.observe(this) { processingTaskIds ->
                if (processingTaskIds == null) {
                    for (i in 0 until 7) {
                        getTaskView(i)?.setTaskIsGenerating(false)
                    }
                } else {
                    for (i in 0 until 7) {
                        getTaskView(i)?.let { taskView ->
                            taskView.setTaskIsGenerating(
                                processingTaskIds.contains(taskView.taskBrief?.id)
                                    || processingTaskIds.contains("pre_ai_${taskView.taskBrief?.id}")
                            )
                        }
                    }
                }
            }
            unlockTaskViewModel = ViewModelProvider(fragmentActivity).get(UnlockTaskViewModel::class.java)
            unlockTaskViewModel.tasks().observe(this) { unlockTaskInfos ->
                unlockTasks = unlockTaskInfos.subList((unlockTaskInfos.size - 7).coerceAtLeast(0), unlockTaskInfos.size)
                for (i in 0 until 7) {
                    val unlockTaskInfo = unlockTasks.getOrNull(i)
                    getTaskView(i)?.setBrief(TaskUtils.toTaskBrief(unlockTaskInfo))
                }
                updateButtons()
                // Listeners are set again on every list emission, replacing the previous ones, so
                // each click sees the current briefs.
                for (i in 0 until 7) {
                    val taskView = getTaskView(i)
                    taskView?.setOnClickListener {
                        // A view with no brief ignores the click.
                        val taskId = taskView.taskBrief?.id ?: return@setOnClickListener
                        if (PrincessEventInfo.getPrincessEventInfo().isTaskUnlocked(taskId)) {
                            taskView.taskBrief?.let { openTask(it) }
                        } else {
                            for (index in 0 until 7) {
                                val otherView = getTaskView(index)
                                if (otherView != null) {
                                    otherView.taskBrief?.let { brief ->
                                        if (taskId == brief.id) {
                                            // Locked pictures unlock by watching an ad or by
                                            // spending coins; any other unlock type does nothing
                                            // on click.
                                            if (brief.unlockType == UnlockUtils.UNLOCK_TYPE_WITH_AD) {
                                                showUnlockDialog(taskId)
                                            } else if (brief.unlockType == UnlockUtils.UNLOCK_TYPE_WITH_COINS) {
                                                UnlockUtils.useCoinsToUnlock(
                                                    activity,
                                                    taskId,
                                                    ArrayList(unlockTasks),
                                                    otherView,
                                                    UnlockUtils2.PAGE_UNLOCK
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The loading view is hidden only once a task list has arrived.
                hideLoading()
            }
        }
    }

    companion object {
        /**
         * View index for the hidden task, used by getTaskView.
         */
        const val initialTaskIndex: Int = 0
    }

    object PrincessEventFragmentFactory {
        const val EXTRA_START_DATE = "extra_start_date"
        const val EXTRA_END_DATE = "extra_end_date"
        const val EXTRA_FROM = "extra_from"

        /**
         * The dialog cannot be cancelled. The event's start and end dates and the source are
         * passed as arguments; a null source disables the show tracking in onCreate.
         */
        fun newInstance(eventItem: EventItem, from: String?): PrincessEventFragment {
            return PrincessEventFragment().apply {
                isCancelable = false
                val bundle = Bundle()
                bundle.putString(EXTRA_START_DATE, eventItem.startDate)
                bundle.putString(EXTRA_END_DATE, eventItem.endDate)
                bundle.putString(EXTRA_FROM, from)
                arguments = bundle
            }
        }
    }

    /**
     * A dismiss callback that does nothing when the dialog is dismissed.
     */
    class EmptyDismissListener : DialogListener.DismissCallback {
        override fun onDismissed() {
        }
    }
}
