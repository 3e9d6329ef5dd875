/*
 * Shows a non-cancelable dialog for a constellation event: it lists the event's dates, shows
 * twelve constellation views with twelve matching task cards, and lets the user redeem stars for a
 * constellation reward. Indexes are Constellation ordinals, and the same ordinal selects both the
 * ConstellationView and the ConstellationsTaskView. A redeem either opens a wheel picker when
 * several constellations remain, or redeems the last one directly and plays a card-flip reveal.
 * Tapping the revealed card goes through onTaskClicked, which opens the painting screen or first
 * gates it behind an ad hint. The resumed flag, pendingTaskIds and unlockTasks are shared state
 * read by these paths and kept current by lifecycle callbacks and LiveData observers.
 */
package com.ixvonix.lib

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.PaintingApplication
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.activity.fragment.PaintingTaskListFragment
import com.norsalix.art.database.entity.UnlockTaskInfo
import com.norsalix.art.model.ConstellationInfo
import com.norsalix.art.model.EventItem
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.view.ConstellationView
import com.norsalix.art.view.ConstellationsRewardTaskAnimationView
import com.norsalix.art.view.ConstellationsStarView
import com.norsalix.art.view.ConstellationsTaskView
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConstellationsFragment: BaseDialogFragment(), LoadingStateHost {
    companion object {
        /**
         * The lazy yields false, so isDarkTheme returns false, onCreateView inflates the light
         * layout and updateShareButtons picks the light gift image.
         */
        private val darkThemeLazy = lazy { false }

        /**
         * The event's start and end date strings and the caller tag go into the arguments bundle,
         * so they are restored with the fragment; onViewCreated and onCreate read them back.
         */
        fun newInstance(event: EventItem, from: String?): ConstellationsFragment {
            return ConstellationsFragment().apply {
                isCancelable = false
                arguments = Bundle().apply {
                    putString(EXTRA_START_DATE, event.startDate)
                    putString(EXTRA_END_DATE, event.endDate)
                    putString(EXTRA_FROM, from)
                }
            }
        }

        fun isDarkTheme(): Boolean = darkThemeLazy.value

        /**
         * Non-AppCompat activities only get a failure toast; otherwise downloadContent runs on the
         * IO dispatcher and the caller stays suspended until it finishes.
         */
        suspend fun downloadImage(activity: FragmentActivity) {
            if (activity !is AppCompatActivity) {
                AppToast.makeText(activity, R.string.toast_message_download_fail, Toast.LENGTH_SHORT).show()
                return
            }

            withContext(Dispatchers.IO) {
                downloadContent(activity)
            }
        }

        /**
         * Same gate as downloadImage: a failure toast for non-AppCompat activities, otherwise
         * shareContent on the IO dispatcher.
         */
        suspend fun shareImage(activity: FragmentActivity) {
            if (activity !is AppCompatActivity) {
                AppToast.makeText(activity, R.string.toast_message_share_fail, Toast.LENGTH_SHORT).show()
                return
            }

            withContext(Dispatchers.IO) {
                shareContent(activity)
            }
        }

        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent is ignored without logging a click or launching anything.
            if (intent == null) {
                return
            }
            // The intent is reported to BrandSafetyUtils.detectAdClick before it is launched, so
            // that check sees every intent that actually starts.
            BrandSafetyUtils.detectAdClick(intent, "bolts")
            context.startActivity(intent)
        }

        private const val EXTRA_START_DATE = "extra_start_date"
        private const val EXTRA_END_DATE = "extra_end_date"
        private const val EXTRA_FROM = "extra_from"
    }

    /**
     * True only between onResume and onPause; isInForeground and updateMoreStarsAnimation read it
     * to avoid animating while hidden.
     */
    private var resumed = false

    override fun isInForeground(): Boolean {
        return resumed
    }

    /**
     * Ids of tasks still being processed, replaced wholesale on each emission of the activity's
     * ProcessingTaskSetViewModel; openTaskActivity and onTaskClicked refuse these ids.
     */
    private val pendingTaskIds = LinkedHashSet<String>()

    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    lateinit var tvDate: AppCompatTextView

    lateinit var loadingView: View
    lateinit var constellationsView1: ConstellationView
    lateinit var constellationsView2: ConstellationView
    lateinit var constellationsView3: ConstellationView
    lateinit var constellationsView4: ConstellationView
    lateinit var constellationsView5: ConstellationView
    lateinit var constellationsView6: ConstellationView
    lateinit var constellationsView7: ConstellationView
    lateinit var constellationsView8: ConstellationView
    lateinit var constellationsView9: ConstellationView
    lateinit var constellationsView10: ConstellationView
    lateinit var constellationsView11: ConstellationView
    lateinit var constellationsView12: ConstellationView

    lateinit var constellationsStarView: ConstellationsStarView

    lateinit var constellationsTaskView1: ConstellationsTaskView
    lateinit var constellationsTaskView2: ConstellationsTaskView
    lateinit var constellationsTaskView3: ConstellationsTaskView
    lateinit var constellationsTaskView4: ConstellationsTaskView
    lateinit var constellationsTaskView5: ConstellationsTaskView
    lateinit var constellationsTaskView6: ConstellationsTaskView
    lateinit var constellationsTaskView7: ConstellationsTaskView
    lateinit var constellationsTaskView8: ConstellationsTaskView
    lateinit var constellationsTaskView9: ConstellationsTaskView
    lateinit var constellationsTaskView10: ConstellationsTaskView
    lateinit var constellationsTaskView11: ConstellationsTaskView
    lateinit var constellationsTaskView12: ConstellationsTaskView

    lateinit var ivGiftImage: AppCompatImageView
    lateinit var tvShare: AppCompatTextView
    lateinit var tvDownload: AppCompatTextView
    lateinit var ivClose: AppCompatImageView
    lateinit var tvGetMoreStars: AppCompatTextView
    lateinit var rewardTaskAnimationView: ConstellationsRewardTaskAnimationView

    /**
     * Kept so each call to updateMoreStarsAnimation can cancel the previous bounce before starting
     * or hiding it.
     */
    private var moreStarsAnimator: ObjectAnimator? = null

    /**
     * Index is a Constellation ordinal, 0 to 11. Anything outside that range gives null rather than
     * throwing.
     */
    fun getConstellationView(index: Int): ConstellationView? = when (index) {
        0 -> constellationsView1
        1 -> constellationsView2
        2 -> constellationsView3
        3 -> constellationsView4
        4 -> constellationsView5
        5 -> constellationsView6
        6 -> constellationsView7
        7 -> constellationsView8
        8 -> constellationsView9
        9 -> constellationsView10
        10 -> constellationsView11
        11 -> constellationsView12
        else -> null
    }

    /**
     * Same ordinal mapping as getConstellationView: 0 to 11 pick task view 1 to 12, and any other
     * index gives null.
     */
    fun getConstellationTaskView(index: Int): ConstellationsTaskView? = when (index) {
        0 -> constellationsTaskView1
        1 -> constellationsTaskView2
        2 -> constellationsTaskView3
        3 -> constellationsTaskView4
        4 -> constellationsTaskView5
        5 -> constellationsTaskView6
        6 -> constellationsTaskView7
        7 -> constellationsTaskView8
        8 -> constellationsTaskView9
        9 -> constellationsTaskView10
        10 -> constellationsTaskView11
        11 -> constellationsTaskView12
        else -> null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog and its view are created, to take
        // effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentTheme)

        clearState()

        // load ad
        activity?.let { safeActivity ->
            if (AdManager.canShowAd(safeActivity, "unlock", PaintingTaskListFragment.unlockAdPlaces)) {
                // When the unlock ad place may show, its ads are preloaded; otherwise the place is
                // only loaded, with false as the final flag.
                AdManager.preloadAds(safeActivity, "unlock", PaintingTaskListFragment.unlockAdPlaces, true)
            } else {
                AdManager.loadAdPlace(safeActivity, "unlock", PaintingTaskListFragment.unlockAdPlaces, false)
            }
        }

        // The show event is logged only when a caller tag was passed to newInstance.
        arguments?.getString(EXTRA_FROM)?.let { from ->
            Analytics.logEvent(BundleFactory.create("from", from), "GachaEvent_show")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return if (isDarkTheme()) {
            inflater.inflate(R.layout.fragment_constellations_dark, container, false)
        } else {
            inflater.inflate(R.layout.fragment_constellations_light, container, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dialogTimer?.cancel()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        updateMoreStarsAnimation()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        constellationsStarView.onResume()
        updateMoreStarsAnimation()
        updateShareButtons()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an activity no views are bound, so none of the lateinit fields are initialised
        // for this view.
        val safeActivity = activity ?: return

        tvDate = view.findViewById(R.id.tv_date)
        constellationsView1 = view.findViewById(R.id.constellation_view_1)
        constellationsView2 = view.findViewById(R.id.constellation_view_2)
        constellationsView3 = view.findViewById(R.id.constellation_view_3)
        constellationsView4 = view.findViewById(R.id.constellation_view_4)
        constellationsView5 = view.findViewById(R.id.constellation_view_5)
        constellationsView6 = view.findViewById(R.id.constellation_view_6)
        constellationsView7 = view.findViewById(R.id.constellation_view_7)
        constellationsView8 = view.findViewById(R.id.constellation_view_8)
        constellationsView9 = view.findViewById(R.id.constellation_view_9)
        constellationsView10 = view.findViewById(R.id.constellation_view_10)
        constellationsView11 = view.findViewById(R.id.constellation_view_11)
        constellationsView12 = view.findViewById(R.id.constellation_view_12)

        constellationsStarView = view.findViewById(R.id.constellation_star)

        constellationsTaskView1 = view.findViewById(R.id.constellation_task_1)
        constellationsTaskView2 = view.findViewById(R.id.constellation_task_2)
        constellationsTaskView3 = view.findViewById(R.id.constellation_task_3)
        constellationsTaskView4 = view.findViewById(R.id.constellation_task_4)
        constellationsTaskView5 = view.findViewById(R.id.constellation_task_5)
        constellationsTaskView6 = view.findViewById(R.id.constellation_task_6)
        constellationsTaskView7 = view.findViewById(R.id.constellation_task_7)
        constellationsTaskView8 = view.findViewById(R.id.constellation_task_8)
        constellationsTaskView9 = view.findViewById(R.id.constellation_task_9)
        constellationsTaskView10 = view.findViewById(R.id.constellation_task_10)
        constellationsTaskView11 = view.findViewById(R.id.constellation_task_11)
        constellationsTaskView12 = view.findViewById(R.id.constellation_task_12)

        ivGiftImage = view.findViewById(R.id.iv_gift)
        tvShare = view.findViewById(R.id.tv_share)
        tvDownload = view.findViewById(R.id.tv_download)
        ivClose = view.findViewById(R.id.iv_close)
        tvGetMoreStars = view.findViewById(R.id.iv_get_more_stars)
        rewardTaskAnimationView = view.findViewById(R.id.reward_animation_view)
        loadingView = view.findViewById(R.id.loading)

        // The fallback strings are used only when the arguments lack a date.
        val startDateString = arguments?.getString(EXTRA_START_DATE) ?: "2023/4/28"
        val endDateString = arguments?.getString(EXTRA_END_DATE) ?: "2023/5/5"

        // Each date is split on slashes into year/month/day integers and the year is dropped;
        // fewer than three parts throws IndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException.
        startDateString.split("/").map { it.toInt() }.let {
            val (_, startMonth, startDay) = it
            endDateString.split("/").map { it.toInt() }.let {
                val (_, endMonth, endDay) = it
                tvDate.text = getString(R.string.easter_date, startMonth, startDay, endMonth, endDay)
            }
        }

        constellationsStarView.setListener(object : ConstellationsStarView.Listener {
            override fun onRedeemClick() {
                // Nothing happens once every constellation is redeemed, so the star view stays
                // enabled.
                if (ConstellationInfo.getConstellationInfo().isAllRedeemed) {
                    return
                }

                // disable interactive
                constellationsStarView.isEnabled = false

                // log
                Analytics.logSimpleEvent("GachaEvent_Start")

                // Redeemable constellations are every Constellation entry not yet redeemed, in
                // declaration order.
                val redeemable = Constellation.entries.filter { !ConstellationInfo.getConstellationInfo().isRedeemed(it) }
                if (redeemable.size > 1) {
                    // With two or more left, the choice goes to the wheel dialog, which receives
                    // this fragment and the candidates.
                    ConstellationsWheelDialogFragment(this@ConstellationsFragment, redeemable).start()
                } else {
                    // With exactly one left it is redeemed directly: the reward card plays and the
                    // matching constellation view is started with 2.
                    redeemable.firstOrNull()?.let { target ->
                        ConstellationInfo.getConstellationInfo().redeem(target)
                        showRewardAnimation(target)
                        getConstellationView(target.ordinal)?.start(2)
                    }
                }

                // A redeem may change whether everything is redeemed, which hides the
                // get-more-stars button.
                updateMoreStarsAnimation()
            }

            override fun onWatchVideoClick() {
                ConstellationsVideoDialog().apply {
                    isCancelable = false
                    listener = object : ConstellationsVideoDialog.Listener {
                        // A granted reward can change the star count and finish state, so the same
                        // three refreshes as onResume run.
                        override fun onReward() {
                            constellationsStarView.onResume()
                            updateMoreStarsAnimation()
                            updateShareButtons()
                        }
                    }
                }.show(childFragmentManager, "constellations_event_video")
            }
        })

        ivClose.setOnClickListener {
            dismiss()
        }

        tvShare.setOnClickListener {
            // The activity's lifecycleScope is used, so the share or download coroutine is tied to
            // the activity rather than to this dialog.
            safeActivity.lifecycleScope.launch {
                shareImage(safeActivity)
            }
        }

        tvDownload.setOnClickListener {
            safeActivity.lifecycleScope.launch {
                downloadImage(safeActivity)
            }
        }

        rewardTaskAnimationView.setListener {
            // Only a reward card that holds a task brief reacts to the click.
            rewardTaskAnimationView.getTaskBrief()?.let {
                onTaskClicked(it)
            }
        }

        tvGetMoreStars.setOnClickListener {
            (activity as? AppCompatActivity)?.let {
                ConstellationsEventFragment().show(it.supportFragmentManager, "constellations_event")
            }
        }

        ivGiftImage.setOnClickListener {
            ConstellationsGiftPreview.show(safeActivity)
        }

        // load task info
        activity?.let { fragmentActivity ->
            val factory = TaskSetViewModelFactory(fragmentActivity.application, "G23Y4ePCef")
            // This view model is scoped to the fragment and built by a factory taking the
            // application and a fixed key string.
            val model = ViewModelProvider(this, factory).get(TaskSetViewModel::class.java)
            model.observeAirdropState().observe(this) {
                // The gift image is dimmed to half opacity only when the airdrop state explicitly
                // says disabled; a null state keeps full opacity.
                ivGiftImage.alpha = if (it?.isEnabled == false) 0.5f else 1.0f
            }

            // This view model and the unlock one are scoped to the activity, so the same instances
            // are shared with any other owner inside that activity.
            val processingTaskSetViewModel = ViewModelProvider(fragmentActivity)[ProcessingTaskSetViewModel::class.java]
            // tasks that are still being processed can't be opened
            processingTaskSetViewModel.processingTaskSet.observe(this) { taskIds ->
                pendingTaskIds.clear()
                pendingTaskIds.addAll(taskIds)
            }

            unlockTaskViewModel = ViewModelProvider(fragmentActivity)[UnlockTaskViewModel::class.java]
            unlockTaskViewModel.getUnlockTaskList().observe(this) {
                // A null list is stored as empty, so unlockTasks is never null when onTaskClicked
                // checks it.
                unlockTasks = it ?: emptyList()
            }
        }
    }

    /**
     * Handle returned by AdManager.showHintDialog, cancelled in onDestroyView.
     */
    private var dialogTimer: CountDownHandle? = null

    private var unlockTasks: List<UnlockTaskInfo> = ArrayList()

    lateinit var unlockTaskViewModel: UnlockTaskViewModel

    /**
     * Tasks whose id is still pending are ignored and the reward overlay stays open.
     */
    fun openTaskActivity(task: PaintingTaskBrief) {
        val context = activity ?: return
        val taskId = task.id
        if (pendingTaskIds.contains(taskId)) {
            return
        }

        // Preview info is stored on the application before the painting activity is launched; null
        // gif preview and designer name become empty strings, and taskType 1 is passed as true.
        PaintingApplication.setPreviewInfo(task.gifPreview ?: "", task.getPreview(false, false), task.designerName ?: "", task.taskType == 1)
        val intent = PaintingTaskActivity.newIntent(context, taskId, "constellations")
        startActivitySafely(context, intent)
        // The reward overlay is hidden once the painting screen is started, so it is not visible
        // on return.
        rewardTaskAnimationView.visibility = View.GONE
    }

    /**
     * Decides how a tapped task opens; the first matching rule wins. Finished tasks show a detail
     * dialog. Otherwise the task opens directly when ads are off, when it is in the unlocked list,
     * or when AdHintHelper reports no unlock needed. In any other case an ad hint dialog is shown,
     * whose runnable receives the task.
     */
    fun onTaskClicked(task: PaintingTaskBrief) {
        val activity = activity ?: return

        val status = task.executeStatus
        if (status == ExecuteStatus.Done) { // show detail
            // The detail dialog is shown only while the fragment is attached and the task is not
            // pending; in every case a finished task never reaches the unlock checks.
            if (isAdded) {
                val taskId = task.id
                if (!pendingTaskIds.contains(taskId)) {
                    ListDialogFragment.newInstance(taskId, task, 2).apply { isCancelable = false }
                        .show(childFragmentManager, "task_detail_dialog")
                }
            }
            return
        }

        if (!AdConfig.adEnabled) {
            openTaskActivity(task)
            return
        }

        if (unlockTasks.any { it.taskId == task.id }) {
            openTaskActivity(task)
            return
        }

        if (!AdHintHelper.needsUnlock(activity, "ad_special_card", true)) {
            openTaskActivity(task)
            return
        }

        val context = this.activity ?: return
        dialogTimer = AdManager.showHintDialog(context, this, ShowHintRunnable(context, BooleanWrapper(), this, task))
    }

    fun updateMoreStarsAnimation() {
        // The button shows only while all four hold: fewer than 400 stars, in the foreground,
        // inside the event interval, and not every constellation redeemed; any failing condition
        // cancels the bounce and hides the button.
        if (!ConstellationInfo.getConstellationInfo().hasEnoughStar(400)
            && resumed && ConstellationInfo.getConstellationInfo().isInInterval && !ConstellationInfo.getConstellationInfo().isAllRedeemed) {
            this.moreStarsAnimator?.cancel()
            // The button moves down 50 px over 600 ms and back, repeating forever; with animations
            // disabled it is shown but stays still.
            val moreStarsAnimator = ObjectAnimator.ofFloat(tvGetMoreStars,
                "translationY", 0.0f, 50f).apply {
                duration = 600
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
                if (!PaintingApplication.isAnimationDisabled) start()
            }

            this.moreStarsAnimator = moreStarsAnimator
            tvGetMoreStars.visibility = View.VISIBLE
        } else {
            moreStarsAnimator?.cancel()
            tvGetMoreStars.visibility = View.GONE
        }
    }

    fun updateShareButtons() {
        // Share and download are enabled only once every constellation is finished, and the gift
        // image then switches to the banner.
        if (ConstellationInfo.getConstellationInfo().isAllFinished()) {
            tvShare.isEnabled = true
            tvDownload.isEnabled = true
            ivGiftImage.setImageResource(R.drawable.img_constellation_banner)
        } else {
            tvShare.isEnabled = false
            tvDownload.isEnabled = false
            if (isDarkTheme()) {
                ivGiftImage.setImageResource(R.drawable.img_constellations_gift)
            } else {
                ivGiftImage.setImageResource(R.drawable.img_constellations_gift_light)
            }
        }
    }

    /**
     * Plays the reward card for the given constellation: the card back pops in over 1000 ms, flips
     * away over 500 ms, then the front flips in over 500 ms while the title and button fade in
     * from 250 ms to 500 ms into that step, about 2000 ms in all. It returns early with no
     * animation when there is no task view for the ordinal or that view has no task brief.
     */
    fun showRewardAnimation(entity: Constellation) {
        val taskView = getConstellationTaskView(entity.ordinal) ?: return
        val task = taskView.getTaskBrief() ?: return
        // The matching task card is unlocked before the overlay plays.
        taskView.setLock(false)

        rewardTaskAnimationView.apply {
            setConstellation(entity)
            setTask(task)

            // the card back pops in and flips away, then the card front flips in
            backgroundView.visibility = View.VISIBLE
            lightView.visibility = View.VISIBLE
            // The back card scales around a point 174 dp from its left and top edges; the front
            // card only sets a horizontal pivot of 120 dp, because it scales only in X.
            cardBackView.pivotX = DensityUtils.dpToPx(174f)
            cardBackView.pivotY = DensityUtils.dpToPx(174f)
            cardBackView.scaleX = 1f
            cardFrontView.pivotX = DensityUtils.dpToPx(120f)
            // The starting values here match the first frame of each animator, so nothing flashes
            // at full size or opacity before its step begins.
            cardFrontView.scaleX = 0f
            titleView.alpha = 0f
            buttonView.alpha = 0f
            visibility = View.VISIBLE

            val popInAlpha = ObjectAnimator.ofFloat(cardBackView, "alpha", 0.5f, 1.0f)
            popInAlpha.duration = 1000
            val popInScaleX = ObjectAnimator.ofFloat(cardBackView, "scaleX", 0.0f, 1.0f)
            popInScaleX.duration = 1000
            val popInScaleY = ObjectAnimator.ofFloat(cardBackView, "scaleY", 0.0f, 1.0f)
            popInScaleY.duration = 1000
            val popIn = AnimatorSet()
            popIn.playTogether(popInAlpha, popInScaleX, popInScaleY)
            popIn.addListener(RewardCardShownListener(this))

            val flipOut = ObjectAnimator.ofFloat(cardBackView, "scaleX", 1.0f, 0.0f)
            flipOut.duration = 500
            val flipIn = ObjectAnimator.ofFloat(cardFrontView, "scaleX", 0.0f, 1.0f)
            flipIn.duration = 500
            val titleFadeIn = ObjectAnimator.ofFloat(titleView, "alpha", 0.0f, 1.0f)
            titleFadeIn.duration = 250
            titleFadeIn.startDelay = 250
            val buttonFadeIn = ObjectAnimator.ofFloat(buttonView, "alpha", 0.0f, 1.0f)
            buttonFadeIn.duration = 250
            buttonFadeIn.startDelay = 250
            val reveal = AnimatorSet()
            reveal.playTogether(flipIn, titleFadeIn, buttonFadeIn)
            reveal.addListener(RewardCardRevealedListener(this))

            val sequence = AnimatorSet()
            // playSequentially starts each set only after the previous one ends, so the front
            // never shows while the back is still visible.
            sequence.playSequentially(popIn, flipOut, reveal)
            sequence.start()

            val params = Bundle()
            // The card name logged is the task id, or an empty string when there is no brief.
            params.putString("cardName", getTaskBrief()?.id ?: "")
            Analytics.logEvent(params, "GachaEvent_GetImageDialog_show")
        }

        // Re-enables redeeming, which the redeem click disabled.
        constellationsStarView.isEnabled = true
        updateShareButtons()
    }
}
