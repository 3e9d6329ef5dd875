/*
 * Shows one category's pictures, keyed by the argument that newInstance stores, and routes taps
 * through unlock rules. A TaskListModel scoped to this fragment feeds the adapter with submitList.
 * The activity-wide UnlockTaskViewModel tells the adapter which pictures are already unlocked. The
 * model's load state drives the no-data text and ends a pull refresh. ActionListener picks the
 * diamond dialog, the reward-loading dialog or a direct open, and unlock records a picture before
 * open starts the painting screen. Scrolls are passed to the parent container when there is one.
 */
package com.norsalix.art.activity.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.coloring.book.color.by.numbers.painting.R
import com.ixvonix.lib.AdConfig
import com.ixvonix.lib.AdManager
import com.ixvonix.lib.AdRepository
import com.ixvonix.lib.Analytics
import com.ixvonix.lib.AppConfig
import com.ixvonix.lib.CallbackAdapter
import com.ixvonix.lib.DiamondConfirmDialog
import com.ixvonix.lib.DiamondViewModel
import com.ixvonix.lib.DiamondViewModelFactory
import com.ixvonix.lib.FeatureGate
import com.ixvonix.lib.LoadState
import com.ixvonix.lib.PaintingTaskListAdapter
import com.ixvonix.lib.PaintingTaskListContainerFragment
import com.ixvonix.lib.RewardLoadingDialog
import com.ixvonix.lib.TaskListModel
import com.ixvonix.lib.TaskRecordManager
import com.ixvonix.lib.ToastUtil
import com.ixvonix.lib.UnlockTaskViewModel
import com.norsalix.art.PaintingApplication
import com.norsalix.art.activity.PaintingTaskActivity
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTaskBrief
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One category's pictures in a grid: pull to refresh reloads them; when none can be loaded, the
 * no-data view says so and a pull tries again.
 */
class PaintingTaskListFragment : Fragment() {
    var recyclerView: RecyclerView? = null
    var refreshLayout: SmartRefreshLayout? = null
    var noDataView: TextView? = null
    @JvmField
    var isRefreshing = false
    lateinit var model: TaskListModel
    lateinit var adapter: PaintingTaskListAdapter

    /**
     * A missing key gives the empty string; missing arguments make requireArguments throw.
     */
    val eventKey: String get() = requireArguments().getString(ARG_KEY) ?: ""
    val featureGate get() = FeatureGate

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_painting_task_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // Scoped to this fragment, so each category page has its own model built for its key.
        model = ViewModelProvider(this, TaskListModel.Factory(eventKey)).get(TaskListModel::class.java)
        adapter = PaintingTaskListAdapter(context, spanCount = 2, lifecycleOwner = viewLifecycleOwner, source = "library", longPressEnabled = false)
        adapter.actionListener = ActionListener()

        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = adapter.createLayoutManager(adapter, false, false)
        list.addItemDecoration(adapter.getItemDecoration(resources))
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val container = parentFragment as? PaintingTaskListContainerFragment ?: return
                container.pagerAdapter.onTaskListScrolled?.invoke()
                container.updateScrollToTopVisibility()
            }
        })
        recyclerView = list
        noDataView = view.findViewById(R.id.tv_no_data)
        refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            // A pull hands the refresh to CallbackAdapter's case 0 with this fragment and the
            // layout.
            setOnRefreshListener { CallbackAdapter(this@PaintingTaskListFragment, 0).onRefresh(this) }
        }

        model.tasks.observe(viewLifecycleOwner) { adapter.submitList(it) }
        // Scoped to the activity, so every category page sees the same unlocked list.
        ViewModelProvider(requireActivity()).get(UnlockTaskViewModel::class.java).getUnlockTaskList().observe(viewLifecycleOwner) { adapter.setUnlockTasks(it) }
        model.loadState.observe(viewLifecycleOwner) { showLoadState(it) }
    }

    /**
     * LOADING changes nothing, so the view keeps its last state until a result comes. For example,
     * ERROR during a pull shows the failed text and calls finishRefresh(false); SUCCESS hides the
     * text; any other state shows the no-data text.
     */
    private fun showLoadState(state: LoadState) {
        if (state == LoadState.LOADING) return
        noDataView?.visibility = if (state == LoadState.SUCCESS) View.GONE else View.VISIBLE
        noDataView?.setText(if (state == LoadState.ERROR) R.string.task_list_load_failed else R.string.task_list_no_data)
        if (isRefreshing) {
            isRefreshing = false
            refreshLayout?.finishRefresh(state == LoadState.SUCCESS)
        }
    }

    /** Scrolls the grid to its top before the collect hint shows on its first picture. */
    fun prepareForCollectHint() {
        // Stopping a fling first keeps it from moving the grid off position 0 after the jump.
        recyclerView?.stopScroll()
        recyclerView?.scrollToPosition(0)
    }

    /**
     * The first cell's holder is null when position 0 is not laid out, and then no hint shows;
     * call prepareForCollectHint before this.
     */
    suspend fun showCollectHint() = withContext(Dispatchers.Main) {
        val container = parentFragment as? PaintingTaskListContainerFragment ?: return@withContext
        val holder = recyclerView?.findViewHolderForAdapterPosition(0) as? PaintingTaskListAdapter.PaintingTaskViewHolder
        if (AppConfig.collectEnabled && holder != null) {
            holder.collectImage?.visibility = View.VISIBLE
            container.collectDialogViewModel.onCollectHintShown()
        }
    }

    /** A picture unlocked by diamonds or the video is recorded unlocked, then opens. */
    private fun unlock(brief: PaintingTaskBrief) {
        // Recorded before opening, so the picture already counts as unlocked when the painting
        // screen starts.
        TaskRecordManager.markUnlocked(requireContext(), brief.id)
        open(brief)
    }

    private fun open(brief: PaintingTaskBrief) {
        val activity = activity ?: return
        // A missing gif preview or designer name is passed as the empty string; a task type of 1
        // sets the last flag.
        PaintingApplication.prepareTaskPreview(brief.gifPreview ?: "", brief.getPreview(false, false), brief.designerName ?: "", brief.taskType == 1)
        PaintingTaskListContainerFragment.startActivitySafely(this@PaintingTaskListFragment, PaintingTaskActivity.newIntent(activity, brief.id, "library"))
        Analytics.logEventWithParams(Bundle().apply { putString("from", "library") }, "Image_onClick")
    }

    /**
     * A tapped picture opens the painting screen, through the unlock rules of search and the theme: one
     * with a diamond price, not yet unlocked, asks and spends its diamonds (through the library header's
     * DiamondViewModel, so its count follows); one with the video label,
     * while ads are on, opens the reward-loading dialog.
     */
    private inner class ActionListener : PaintingTaskListAdapter.ItemActionListener {
        override fun onItemClick(viewType: Int, brief: PaintingTaskBrief?) {
            val activity = activity ?: return
            brief ?: return
            // A picture is locked when it has no execute status and is not in the unlocked list.
            // While that list is null, the any call gives null, which is not true, so every
            // unstarted picture counts as locked.
            val locked = brief.executeStatus == ExecuteStatus.None && adapter.unlockTasks?.any { it.taskId == brief.id } != true
            // The diamond price is checked first, so a locked picture with both a price and the
            // video label asks for diamonds.
            if (locked && brief.diamondPrice > 0) {
                DiamondConfirmDialog.newInstance(brief.diamondPrice).apply {
                    onConfirmListener = Runnable {
                        // Taken from the parent fragment, or from the activity when there is none,
                        // so the spend changes the count the header shows; a failed spend shows a
                        // long toast and opens nothing.
                        if (ViewModelProvider(this@PaintingTaskListFragment.parentFragment ?: activity, DiamondViewModelFactory(activity.application, 0)).get(DiamondViewModel::class.java).spend(brief.diamondPrice)) unlock(brief)
                        else ToastUtil.makeText(activity, R.string.diamond_insufficient, 1).show()
                    }
                }.show(childFragmentManager, "diamond_confirm")
            } else if (locked && brief.showVideoLabel && AdConfig.adEnabled) {
                // The unlock ad starts loading before the dialog shows, so it may be ready by the
                // time the user taps watch.
                AdManager.loadAdPlace(activity, "unlock", unlockAdPlaces, false)
                RewardLoadingDialog.newInstance("unlock_pics").also { it.listener = UnlockListener(brief) }
                    .show(childFragmentManager, "watch_ad_to_unlock")
            } else {
                // Reached for unlocked or started pictures, free ones, and video-labelled ones
                // while ads are off.
                open(brief)
            }
        }

        override fun onScroll(deltaX: Float, deltaY: Float) {}
        override fun onTouchChanged(isDown: Boolean, dragView: View, touchView: View) {}
        override fun onPreviewReady(rect: IntArray, brief: PaintingTaskBrief?, angle: Int, flipped: Boolean, bitmap: Bitmap?, longPress: Boolean) {}
        override fun onClose() {}
        /**
         * Without a refresh layout there is nothing to refresh, so the call yields Unit.
         */
        override fun onRefresh() = refreshLayout?.let { CallbackAdapter(this@PaintingTaskListFragment, 0).onRefresh(it) } ?: Unit
        override fun onCollectChanged(brief: PaintingTaskBrief?, collected: Boolean) {}
        override fun onItemOptionClick(option: Int, brief: PaintingTaskBrief?) {}
        override fun onDismiss() {}
    }

    /** The reward-loading dialog of a picture locked by the video, closed as the unlock ad starts: the ad's reward unlocks and opens it. */
    private inner class UnlockListener(private val brief: PaintingTaskBrief) : RewardLoadingDialog.RewardDialogListener {
        /**
         * The dialog closes before the ad shows. The callback unlocks only if onAdRewarded fired
         * before onAdClosed, so an ad closed early unlocks nothing.
         */
        override fun onWatchAd() {
            RewardLoadingDialog.dismissUnlockDialog(childFragmentManager)
            AdManager.showAd(requireActivity(), "unlock", unlockAdPlaces, object : AdRepository.TaskBase() {
                var rewarded = false
                override fun onAdRewarded() {
                    rewarded = true
                }

                override fun onAdClosed() {
                    if (rewarded) onUnlockFinished()
                }
            })
        }

        /**
         * The dialog may show its watch choice only when AdManager can show the unlock ad now.
         */
        override fun onAdReadyCheck(nearlyDone: Boolean): Boolean = AdManager.canShowAd(requireActivity(), "unlock", unlockAdPlaces)
        override fun onNearlyReady(ready: Boolean) {}
        override fun canUnlock(): Boolean = true
        override fun onUnlockFinished() = unlock(brief)
        override fun onRewardResult(rewarded: Boolean) {
            // Only a granted reward unlocks; a refused one leaves the picture locked and the
            // dialog's outcome to the dialog.
            if (rewarded) onUnlockFinished()
        }

        override fun onDialogCancelled() {}
        /**
         * A remove-ads purchase opens the picture without recording it unlocked.
         */
        override fun onRemoveAdPurchased() = open(brief)
    }

    /**
     * unlockAdPlaces and unlockNewAdUnits fetch their lists on each read, while productItems
     * fetches once when the companion first loads.
     */
    companion object {
        private const val ARG_KEY = "key"

        /** The ad units that unlocking a picture loads. */
        val unlockAdPlaces: List<com.ixvonix.lib.ProductItem>
            get() = com.ixvonix.lib.getAdConfigsForLocation("ad_location_unlock")

        /** The unlock ad units, as CallbackAdapter's refresh case names them. */
        @JvmField
        val productItems: List<com.ixvonix.lib.ProductItem> = com.ixvonix.lib.getAdConfigsForLocation("ad_location_unlock")

        /** The ad units that the new-card unlock loads. */
        val unlockNewAdUnits: List<com.ixvonix.lib.ProductItem>
            get() = com.ixvonix.lib.getAdConfigsForLocation("ad_location_unlock_new")

        /**
         * The key lives in the arguments, so the category survives the fragment being recreated.
         */
        fun newInstance(key: String) = PaintingTaskListFragment().apply { arguments = Bundle().apply { putString(ARG_KEY, key) } }
    }
}
