/*
 * Shows a full-screen dialog for one card event, whose id comes from the arguments set by
 * Factory.createInstance. onCreate loads the event and wires the billing observers. onViewCreated
 * binds up to nine picture slots plus a hidden one and the three floating buttons. refreshUi
 * redraws the button states whenever prices, purchases, the countdown or the dialog's resume
 * change them. Tapping an unlocked slot opens the painting screen and tapping a locked one opens
 * UnlockDialog; a buy-all purchase goes through purchaseEvent, which stores the event id in the
 * shared lastEventId so the purchase observer knows which event to unlock.
 */
package com.ixvonix.lib

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.PaintingApplication
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.activity.fragment.PaintingTaskListFragment
import com.norsalix.art.database.entity.UnlockTaskInfo
import com.norsalix.art.model.CardEventInfo
import com.norsalix.art.model.EventItem
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.view.CardEventTaskView

class CardEventFragment : BaseDialogFragment(), LoadingStateHost {

    private lateinit var clContainer: ConstraintLayout
    private lateinit var ivTitle: AppCompatImageView
    private lateinit var ivDescription: AppCompatImageView
    private lateinit var ivDate: AppCompatImageView
    private lateinit var clTasks: ConstraintLayout
    private lateinit var taskView1: CardEventTaskView
    private lateinit var taskView2: CardEventTaskView
    private lateinit var taskView3: CardEventTaskView
    private lateinit var taskView4: CardEventTaskView
    private lateinit var taskView5: CardEventTaskView
    private lateinit var taskView6: CardEventTaskView
    private lateinit var taskView7: CardEventTaskView
    private lateinit var taskView8: CardEventTaskView
    private lateinit var taskView9: CardEventTaskView
    private lateinit var taskViewHidden: CardEventTaskView
    private lateinit var ivClose: AppCompatImageView

    private lateinit var vgGetMore: ViewGroup
    private lateinit var tvGetMore: AppCompatTextView
    private lateinit var vgStart: ViewGroup
    private lateinit var tvStart: AppCompatTextView
    private lateinit var tvX: AppCompatTextView
    private lateinit var tvStartCount: AppCompatTextView
    private lateinit var vgPurchase: ViewGroup
    /**
     * Left public, unlike the other views, so code holding the fragment can read or set the price
     * label.
     */
    lateinit var tvPrice: AppCompatTextView
    private lateinit var tvUnlockAll: AppCompatTextView
    private lateinit var loadingView: View
    private lateinit var billingViewModel: BillingViewModel
    private lateinit var unlockTaskViewModel: UnlockTaskViewModel
    private lateinit var eventListViewModel: EventListViewModel
    @JvmField
    var unlockInProgress = false
    private var eventInfo: CardEventInfo? = null
    /**
     * Replaced by the activity-scoped unlock task list and emptied whenever the processing task
     * set changes.
     */
    private var unlockTasks: List<UnlockTaskInfo> = ArrayList()
    /**
     * Set only after onResume finds a loaded event, so isInForeground stays false for a fragment
     * whose event was missing.
     */
    private var isResumed = false
    /**
     * Ids of tasks already sent to the painting screen since the last onResume; openTask skips any
     * id found here so a double tap cannot start two activities.
     */
    private val pendingTaskIds = LinkedHashSet<String>()

    private val observerA = SharedComponents.primary
    private val observerB = SharedComponents.secondary

    /**
     * Lazy, so it is only built the first time refreshUi finds the start button usable, after
     * vgStart is bound.
     */
    private val startButtonAnimator by lazy {
        // The seven keyframes pulse the start button three times down to 90% scale and back within
        // one second.
        ValueAnimator.ofFloat(1f, 0.9f, 1f, 0.9f, 1f, 0.9f, 1f).apply {
            addUpdateListener { animator ->
                vgStart.scaleX = (animator.animatedValue as Float)
                vgStart.scaleY = (animator.animatedValue as Float)
            }
            addListener(object : AnimatorListenerAdapter() {
                // Resets the scale on end so the button never stays shrunk if the animation stops
                // part way.
                override fun onAnimationEnd(animation: Animator) {
                    vgStart.scaleX = 1f
                    vgStart.scaleY = 1f
                }
            })
            repeatCount = 0
            startDelay = 500
            duration = 1000
        }
    }

    private var countDownTimer: CountDownTimer? = null

    private val eventId: String?
        get() = arguments?.getString("extra_id")

    /**
     * Reports whether the fragment is between onResume and onPause with a loaded event.
     */
    override fun isInForeground(): Boolean {
        return isResumed
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentTheme)
        initDialog()
        // A missing event closes the dialog at once; every later lifecycle method returns early on
        // a null eventInfo, so no view or ViewModel is touched.
        val event = CardEventInfo.getEvent(eventId)
        eventInfo = event
        if (event == null) {
            dismissAllowingStateLoss()
            return
        }
        // The guide-dialog flag is recorded only once per event.
        if (!event.cardEventSaveInfo.shownGuideDialog) {
            event.recordShownGuideDialog()
        }
        activity?.let { activity ->
            AdManager.loadAdPlace(
                activity,
                "unlock",
                PaintingTaskListFragment.unlockAdPlaces,
                true
            )
        }
        val eventInfo = eventInfo ?: return
        // Set up only when an event exists; refreshUi reads it, which is safe because refreshUi
        // also returns early without an event.
        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
        billingViewModel.skuDetails.observe(this, Observer {
            refreshUi()
        })
        // A paid buy-all unlocks the pictures of the event last sent to billing.
        billingViewModel.purchaseResult.observe(this, Observer { result ->
            if (result.purchases.any { it.productId == "1.99_unlock_card_event_pics" && !it.isCanceled }) {
                CardEventInfo.getEvent(lastEventId)?.unlockAll()
            }
        })
        // Ignores purchase notices for any event other than the one last sent to billing.
        eventInfo.purchaseLiveData.observe(this, Observer { result ->
            if (result == lastEventId) {
                refreshUi()
            }
        })
        arguments?.let { bundle ->
            val from = bundle.getString("extra_from")
            // The show event is logged only when the caller passed a source in extra_from.
            if (from != null) {
                val params = Bundle()
                params.putString("from", from)
                params.putString("eventKey", event.id)
                Analytics.log(params, "CardEvent_show")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_card_event, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the isActive toggles in onPause and onResume; released here because the
        // views they serve are gone.
        observerA.release()
        observerB.release()
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
        // Also clears unlockInProgress, so a dialog left open while paused no longer counts as in
        // progress.
        countDownTimer?.cancel()
        unlockInProgress = false
        observerA.isActive = false
        observerB.isActive = false
    }

    override fun onResume() {
        super.onResume()
        // Emptied on every return so tasks opened before pausing can be opened again.
        pendingTaskIds.clear()
        val eventInfo = eventInfo ?: return
        isResumed = true
        refreshUi()
        // Lock state is recomputed on every resume because pictures may be unlocked while the
        // dialog is hidden. A slot with no brief checks a null id, which is never in the list, so
        // it shows as locked.
        for (index in 0 until 10) {
            val taskView = getTaskView(index) ?: continue
            val isLock = !eventInfo.cardEventSaveInfo.unlockedTaskIdList
                .contains(taskView.taskBrief?.id)
            taskView.setLock(isLock)
        }
        observerA.isActive = true
        observerB.isActive = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any missing piece leaves the views unbound; onResume and refreshUi still return early
        // because eventInfo is null in that case.
        val activity = activity ?: return
        val eventInfo = eventInfo ?: return
        val eventId = eventId ?: return
        clContainer = view.findViewById(R.id.cl_container)
        ivTitle = view.findViewById(R.id.iv_title)
        ivDescription = view.findViewById(R.id.iv_description)
        ivDate = view.findViewById(R.id.iv_date)
        clTasks = view.findViewById(R.id.cl_tasks)
        taskView1 = view.findViewById(R.id.task_1)
        taskView2 = view.findViewById(R.id.task_2)
        taskView3 = view.findViewById(R.id.task_3)
        taskView4 = view.findViewById(R.id.task_4)
        taskView5 = view.findViewById(R.id.task_5)
        taskView6 = view.findViewById(R.id.task_6)
        taskView7 = view.findViewById(R.id.task_7)
        taskView8 = view.findViewById(R.id.task_8)
        taskView9 = view.findViewById(R.id.task_9)
        taskViewHidden = view.findViewById(R.id.task_hidden)
        vgGetMore = view.findViewById(R.id.cl_floating_button_left)
        tvGetMore = view.findViewById(R.id.tv_get_more)
        vgStart = view.findViewById(R.id.cl_floating_button_center)
        tvStart = view.findViewById(R.id.tv_start)
        tvX = view.findViewById(R.id.tv_x)
        tvStartCount = view.findViewById(R.id.tv_start_count)
        vgPurchase = view.findViewById(R.id.ll_floating_button_right)
        tvPrice = view.findViewById(R.id.tv_price)
        tvUnlockAll = view.findViewById(R.id.tv_unlock_all)
        ivClose = view.findViewById(R.id.iv_close)
        loadingView = view.findViewById(R.id.loading)

        // Task slots 7 to 9 are only shown when the event has at least seven pictures
        for (index in 7..9) {
            getTaskView(index)?.apply {
                visibility = if (eventInfo.wallpaperNum < 7) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }

        // Negative counts fall to the nine-picture branch. For example, wallpaperNum 6 picks
        // backgroundSix and hides slots 7 to 9, while 9 picks backgroundNine and shows them.
        val background = if (eventInfo.wallpaperNum in 0 until 7) {
            eventInfo.backgroundSix
        } else {
            eventInfo.backgroundNine
        }
        background?.let {
            // Glide loads are skipped when the view's context is no longer valid.
            if (ContextUtils.isContextValid(clContainer.context)) {
                Glide.with(clContainer.context).asDrawable().load(it)
                    .fitIfNeed()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ViewBackgroundTarget(clContainer))
            }
        }
        val taskAreaBackground = if (eventInfo.wallpaperNum in 0 until 7) {
            eventInfo.bgLotteryAreaSix
        } else {
            eventInfo.bgLotteryAreaNine
        }
        taskAreaBackground?.let {
            if (ContextUtils.isContextValid(clTasks.context)) {
                Glide.with(clTasks.context).asDrawable().load(it)
                    .fitIfNeed()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ViewBackgroundTarget(clTasks))
            }
        }

        eventInfo.imgTitle?.let { ivTitle.setImage(it, null) }
        eventInfo.imgDesc?.let { ivDescription.setImage(it, null) }
        eventInfo.imgTime?.let { ivDate.setImage(it, null) }

        // The optional colour string is parsed once with Color.parseColor and applied to all five
        // button labels.
        eventInfo.floatButtonTextColor?.let {
            val textColor = Color.parseColor(it)
            tvGetMore.setTextColor(textColor)
            tvStart.setTextColor(textColor)
            tvX.setTextColor(textColor)
            tvStartCount.setTextColor(textColor)
            tvUnlockAll.setTextColor(textColor)
        }

        vgGetMore.setOnClickListener {
            eventId.openGiftDialog(activity)
        }
        vgStart.setOnClickListener {
            // The activity's finish is passed along, so the task list page can close the host
            // activity.
            activity.showPaintingTaskListPage(eventInfo, activity::finish)
        }
        vgPurchase.setOnClickListener(ActionClickListener(this, activity, eventId, 2))
        ivClose.setOnClickListener { dismiss() }
        // Slot i shows the event's picture i; a locked one is offered to unlock, an unlocked one
        // opens to paint.
        for (index in 1..9) {
            val taskView = getTaskView(index) ?: continue
            // Slot i shows picture i - 1 of resList; getOrNull leaves the slot empty when the list
            // is null or shorter, and a tap on an empty slot does nothing.
            taskView.taskBrief = eventInfo.resList?.getOrNull(index - 1)
            taskView.setOnClickListener {
                val brief = taskView.taskBrief ?: return@setOnClickListener
                // The unlocked check runs at tap time, so a picture unlocked after binding opens
                // directly.
                if (eventInfo.cardEventSaveInfo.unlockedTaskIdList.contains(brief.id)) openTask(brief) else onUnlockTask(brief.id)
            }
        }

        val parentActivity = getActivity() ?: return
        val cardEventInfo = this.eventInfo ?: return
        val application = parentActivity.application
        eventListViewModel = ViewModelProvider(this, ViewModelFactory(application, 1))
            .get(EventListViewModel::class.java)
        val timerEventId = this.eventId
        if (timerEventId != null) {
            // One countdown per event id is kept in the shared cache and reused, so reopening the
            // dialog for the same event observes the existing countdown instead of starting a new
            // one.
            val countDown = EventCountDownCache.countDownMap[timerEventId]
            val countDownLiveData = if (countDown != null) {
                countDown.liveData
            } else {
                val newCountDown = EventCountDown(timerEventId)
                EventCountDownCache.countDownMap[timerEventId] = newCountDown
                newCountDown.liveData
            }
            countDownLiveData.observe(this, Observer { value ->
                if (value == null) {
                    dismiss()
                    return@Observer
                }
                refreshUi()
            })
        }

        val processingTaskSetViewModel =
            ViewModelProvider(parentActivity).get(ProcessingTaskSetViewModel::class.java)
        processingTaskSetViewModel.processingTaskSet.observe(this, Observer {
            unlockTasks = emptyList()
        })

        unlockTaskViewModel = ViewModelProvider(parentActivity).get(UnlockTaskViewModel::class.java)

        unlockTaskViewModel.getUnlockTaskList().observe(
            this,
            Observer<List<UnlockTaskInfo>> { list ->
                unlockTasks = list
            })
    }

    /**
     * Looks up the slot holding the given task id to take its preview and task type, then shows a
     * non-cancelable UnlockDialog. When no slot holds the id, the preview stays null and nothing
     * is shown. Task type defaults to 1 when the brief gives none.
     */
    fun onUnlockTask(id: String) {
        val eventInfo = eventInfo ?: return
        var previewUrl: String? = null
        var taskType = 1
        for (index in 0 until 10) {
            val taskView = getTaskView(index)
            // Every slot from the hidden one to 9 is checked; if two hold the same id, the later
            // slot's values win.
            if (taskView != null && taskView.taskBrief?.id == id) {
                previewUrl = taskView.taskBrief?.getPreview(false, false)
                taskType = taskView.taskBrief?.taskType ?: 1
            }
        }
        if (previewUrl != null) {
            val eventId = eventInfo.id ?: return
            UnlockDialog().apply {
                isCancelable = false
                arguments = Bundle().also { bundle ->
                    bundle.putString("id", eventId)
                    bundle.putString("preview_url", previewUrl)
                    bundle.putString("task_id", id)
                    bundle.putInt("task_type", taskType)
                }
                listener = object : UnlockDialog.Listener {
                    override fun onDismissed() {
                        unlockInProgress = false
                    }

                    // Once unlocked, the matching task is opened at once through openTask, which
                    // still guards against duplicates.
                    override fun onTaskUnlocked(taskId: String) {
                        for (index in 0 until 10) {
                            val taskView = getTaskView(index)
                            if (taskView != null) {
                                val taskBrief = taskView.taskBrief
                                if (taskBrief != null && taskBrief.id == taskId) {
                                    openTask(taskBrief)
                                }
                            }
                        }
                    }
                }
            }.show(childFragmentManager, "card_event_unlock")
            unlockInProgress = true
            // Passing null clears the highlight on every slot.
            highlightTask(null)
        }
    }

    /**
     * Recomputes all three floating buttons from the event's unlock state and item count, loading
     * each button's enabled or disabled artwork. It runs on resume, on each countdown value, on
     * price or purchase changes and after the guide dialog completes.
     */
    fun refreshUi() {
        val eventInfo = eventInfo ?: return

        // The get-more and purchase buttons are usable only while some picture is still locked.
        val canGetMore = !eventInfo.isAllUnlocked
        vgGetMore.isEnabled = canGetMore
        tvGetMore.isEnabled = canGetMore
        val urlGetMore = if (canGetMore) eventInfo.imgGetMore else eventInfo.imgGetMoreUnable
        urlGetMore?.let {
            if (ContextUtils.isContextValid(vgGetMore.context)) {
                Glide.with(vgGetMore.context).asDrawable().load(it)
                    .fitIfNeed()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ViewBackgroundTarget(vgGetMore))
            }
        }
        val urlGetMoreCount = if (canGetMore) {
            eventInfo.imgStartProps
        } else {
            eventInfo.imgStartPropsUnable
        }
        if (urlGetMoreCount != null && ContextUtils.isContextValid(tvGetMore.context)) {
            Glide.with(tvGetMore.context).asBitmap().load(urlGetMoreCount)
                .addListener(BitmapLoadListener())
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(TextDrawableTarget(tvGetMore))
        }

        val urlStart = if (canGetMore) {
            eventInfo.imgGetMore
        } else {
            eventInfo.imgGetMoreUnable
        }

        val allUnlocked = eventInfo.isAllUnlocked
        // For example, 3 items against lotteryPropsNum 5 leaves the start button inactive with its
        // unable images; at 5 items it becomes active and pulses unless animations are globally
        // disabled.
        val canStart = eventInfo.cardEventSaveInfo.itemCount >= eventInfo.lotteryPropsNum &&
            !allUnlocked
        vgStart.isActivated = canStart
        val urlStartButton = if (canStart) {
            eventInfo.imgStartButton
        } else {
            eventInfo.imgStartButtonUnable
        }
        urlStartButton?.let {
            if (ContextUtils.isContextValid(vgStart.context)) {
                Glide.with(vgStart.context).asDrawable().load(it)
                    .fitIfNeed()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ViewBackgroundTarget(vgStart))
            }
        }
        val urlStartButtonCount = if (canStart) {
            eventInfo.imgStartProps
        } else {
            eventInfo.imgStartPropsUnable
        }
        if (urlStartButtonCount != null && ContextUtils.isContextValid(tvStartCount.context)) {
            Glide.with(tvStartCount.context).asBitmap().load(urlStartButtonCount)
                .addListener(BitmapLoadListener())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(TextDrawableTarget(tvStartCount))
        }
        if (canStart && !PaintingApplication.isAnimationDisabled) {
            startButtonAnimator.start()
        }
        // Once all pictures are unlocked, the start label and count are hidden and the x label
        // shows the unlocked-all text instead.
        if (!allUnlocked) {
            tvStartCount.isEnabled = canStart
            tvStartCount.text = eventInfo.cardEventSaveInfo.itemCount.toString()
        } else {
            tvStart.visibility = View.GONE
            tvStartCount.visibility = View.GONE
            tvX.text = getString(R.string.princess_event_unlocked_all)
        }

        val canPurchase = !eventInfo.isAllUnlocked
        val urlPurchase = if (canPurchase) {
            eventInfo.imgBuyButton
        } else {
            eventInfo.imgBuyButtonUnable
        }
        urlPurchase?.let {
            if (ContextUtils.isContextValid(vgPurchase.context)) {
                Glide.with(vgPurchase.context).asDrawable().load(it)
                    .fitIfNeed()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ViewBackgroundTarget(vgPurchase))
            }
        }
        vgPurchase.isEnabled = canPurchase
        // The price is empty until the sku details load; the skuDetails observer then calls
        // refreshUi again to fill it in.
        tvPrice.text = billingViewModel.skuDetails.value?.get("1.99_unlock_card_event_pics")?.price().orEmpty()
        tvPrice.isEnabled = canPurchase
    }

    /**
     * Maps 0 to the hidden slot and 1 to 9 to the visible slots; any other position gives null, so
     * callers loop over 0 until 10. It must only run after onViewCreated has bound the views,
     * because reading an unbound lateinit property throws UninitializedPropertyAccessException.
     */
    fun getTaskView(position: Int): CardEventTaskView? {
        return when (position) {
            0 -> taskViewHidden
            1 -> taskView1
            2 -> taskView2
            3 -> taskView3
            4 -> taskView4
            5 -> taskView5
            6 -> taskView6
            7 -> taskView7
            8 -> taskView8
            9 -> taskView9
            else -> null
        }
    }

    /**
     * Stores the preview details in PaintingApplication before starting the painting activity with
     * the "card_event" source. Null gif and designer values become empty strings, and only task
     * type 1 passes true.
     */
    fun openTask(taskBrief: PaintingTaskBrief) {
        val activity = activity ?: return

        val taskId = taskBrief.id
        val isTaskExist = pendingTaskIds.contains(taskId)
        if (isTaskExist) {
            return
        }
        pendingTaskIds.add(taskId)
        PaintingApplication.setPreviewInfo(
            taskBrief.gifPreview ?: "",
            taskBrief.getPreview(false, false),
            taskBrief.designerName ?: "",
            taskBrief.taskType == 1
        )
        activity.startActivity(
            PaintingTaskActivity.newIntent(activity, taskId, "card_event")
        )
    }

    fun purchaseEvent(eventId: String) {
        val activity = activity ?: return
        val eventInfo = eventInfo ?: return
        // Set before the billing flow starts, so the purchase result observer, which reads this
        // shared id, unlocks this event.
        lastEventId = eventId
        val event = CardEventInfo.getEvent(eventId)
        if (event != null) {
            billingViewModel.launchBillingFlow(
                activity,
                "1.99_unlock_card_event_pics",
                "inapp"
            )
            val params = Bundle()
            // The analytics key is this fragment's event id, even when the eventId argument
            // differs.
            params.putString("eventKey", eventInfo.id)
            Analytics.log(params, "CardEvent_BuyButton_onClick")
        } else {
            // An unknown event id shows a retry toast and launches no billing.
            ToastUtil.makeText(activity, R.string.toast_message_fail_try_again, Toast.LENGTH_SHORT).show()
        }
    }

    fun highlightTask(taskId: String?) {
        for (position in 0 until 10) {
            val taskView = getTaskView(position) ?: continue
            val id = taskView.taskBrief?.id
            // Only slots whose brief id equals the given id are highlighted; null turns the
            // highlight off everywhere.
            taskView.setHighlight(taskId != null && id == taskId)
        }
    }

    /**
     * Guide dialog callback: a cancel does nothing, and completion redraws the buttons.
     */
    class UnlockCallback(
        private val fragment: CardEventFragment
    ) : CardGuideDialog.Callback {
        override fun onCancel() {
        }

        override fun onComplete() {
            fragment.refreshUi()
        }
    }

    class Factory {
        companion object {
            /**
             * The returned dialog cannot be cancelled by back or outside taps; the event id and
             * optional source go into the arguments read in onCreate.
             */
            fun createInstance(event: EventItem, from: String?): CardEventFragment {
                return CardEventFragment().apply {
                    isCancelable = false
                    arguments = Bundle().apply {
                        putString("extra_id", event.id)
                        putString("extra_from", from)
                    }
                }
            }
        }
    }

    /**
     * Purchase dialog listener: a purchase click goes through billing via purchaseEvent, while
     * onUnlockAll unlocks the event directly without billing.
     */
    class PurchaseCallback(
        private val fragment: CardEventFragment,
        private val eventId: String
    ) : PurchaseDialog.Listener {

        override fun onPurchaseClick() {
            fragment.purchaseEvent(eventId)
        }

        override fun onUnlockAll() {
            CardEventInfo.getEvent(eventId)?.unlockAll()
        }
    }

    companion object {

        /**
         * Shared by every instance and kept across fragment recreation within the process; holds
         * the event id of the most recent purchaseEvent call.
         */
        private var lastEventId: String? = null
    }
}
