/*
 * Runs the My Works screen: a ViewPager of task-list pages under a custom tab strip, a
 * scroll-to-top button, a horizontal achievement badge row and, when PreferenceHelper.isSignedIn()
 * is true, an account header that reflects login and sync state. onViewCreated binds every view
 * and wires three view models. TaskListViewModel feeds the done count through TaskObserver,
 * AchievementListViewModel feeds MyWorksObserver, and SyncViewModel feeds MyWorksObserver and
 * LoginStateObserver, which switch the header between its not-logged-in and synced panels. The
 * pager adapter reports page-scroll and list-scroll events back, and these toggle the overlay
 * views, pager swiping and the scroll-to-top button. Login work goes to PreferenceHelper and
 * AccountManager through listener objects, whose retry and re-sign-in outcomes route through the
 * companion helpers retryLogin and reSignIn.
 */
package com.ixvonix.lib

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.firebase.auth.FirebaseAuth
import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.activity.AchievementActivity
import com.norsalix.art.activity.SettingsActivity
import com.norsalix.art.activity.fragment.LocalTaskListFragment
import com.norsalix.art.activity.fragment.PaintingTaskListFragment
import com.norsalix.art.model.Achievement
import com.norsalix.art.view.CustomViewPager
import com.norsalix.art.view.GradientTextView

import java.io.Serializable

class MyWorksFragment : Fragment() {

    /**
     * Public so callers outside the fragment can read or move the current page; it is assigned in
     * onViewCreated and must not be touched before the view exists.
     */
    lateinit var pager: ViewPager

    /**
     * Supplies the page fragments and forwards page-scroll and list-scroll events back to this
     * fragment; updateScrollToTop and scrollListsToTop ask it for the fragment at the current
     * position.
     */
    private lateinit var pagerAdapter: PagerAdapter

    private lateinit var clTabInProgress: ConstraintLayout
    private lateinit var clTabDone: ConstraintLayout
    private lateinit var clTabCollection: ConstraintLayout
    private lateinit var clTabUpload: ConstraintLayout
    private lateinit var tvTabInProgressLabel: AppCompatTextView
    private lateinit var tvTabDoneLabel: AppCompatTextView
    private lateinit var tvTabDoneCount: AppCompatTextView
    private lateinit var tvTabCollectionLabel: AppCompatTextView
    private lateinit var tvTabUploadLabel: AppCompatTextView
    private lateinit var ivScrollToTop: AppCompatImageView

    private lateinit var model: TaskListViewModel

    private lateinit var vTopView: View
    private lateinit var vTopSpace: View

    /**
     * Overlay views shown while the adapter reports true through pageScrollListener and hidden
     * otherwise; the tab overlay is looked up by resource name, so it may stay null.
     */
    private var notHighlightArea: View? = null
    private var notHighlightAreaTab: View? = null

    /**
     * Bound in onViewCreated but not read anywhere else in this class.
     */
    private var clContainer: ViewGroup? = null

    /**
     * The account header views from here down to tvLoggingOutAccountName are bound only inside the
     * signed-in branch of onViewCreated, so every use goes through a null-safe call.
     */
    private var ivAccountImage: AppCompatImageView? = null
    private var tvClickToSync: AppCompatTextView? = null

    private var llNotLogIn: LinearLayout? = null
    private var llLogInSyncing: LinearLayout? = null
    private var tvSyncingAccountName: AppCompatTextView? = null
    private var tvSyncingDescription: AppCompatTextView? = null
    private var clLogInSynced: ConstraintLayout? = null
    private var tvSyncedAccountName: AppCompatTextView? = null
    private var tvSyncedFinishedPicturesValue: AppCompatTextView? = null
    private var tvSyncedBadgeCount: AppCompatTextView? = null
    private var tvSyncedBadgeCountValue: AppCompatTextView? = null
    private var tvSyncedLastSyncTimeValue: AppCompatTextView? = null
    private var llLogInLoggingOut: LinearLayout? = null
    private var tvLoggingOutAccountName: AppCompatTextView? = null
    private var clAchievementBadgeList: ConstraintLayout? = null

    /**
     * Badge row; its adapter and click handler are created whether or not the achievement flag is
     * on, and only the container is hidden when it is off.
     */
    private var rvAchievementBadge: androidx.recyclerview.widget.RecyclerView? = null

    private var achievementAdapter: AchievementAdapter? = null

    /**
     * Stays null unless the signed-in branch created it; showSynced and LoginStateObserver treat
     * null as "no last sync time".
     */
    private var syncViewModel: SyncViewModel? = null

    /**
     * Cleared by AccountSyncCallback on both success and failure.
     */
    private var isSyncing = false

    /**
     * Receives the same Boolean that pageScrollListener gets, so the host can react to it as well.
     */
    var scrollEnabledCallback: ((Boolean) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_local_task_list_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an activity nothing is bound and every lateinit field stays unassigned, so later
        // calls that read them depend on this having passed.
        val act = activity ?: return
        clContainer = view.findViewById(R.id.cl_container)

        pager = view.findViewById(R.id.pager)

        // Uses the child fragment manager so the page fragments belong to this fragment rather
        // than to the activity.
        pagerAdapter = PagerAdapter(act, childFragmentManager)
        // A true value shows both overlays and turns pager swiping off; false hides them and turns
        // swiping back on. The pager is only told when it really is a CustomViewPager.
        pagerAdapter.pageScrollListener = {
            scrollEnabledCallback?.invoke(it)
            notHighlightArea?.visibility = if (it) View.VISIBLE else View.GONE
            notHighlightAreaTab?.visibility = if (it) View.VISIBLE else View.GONE
            (pager as? CustomViewPager)?.setPageScrollEnabled(!it)
        }
        // A scroll inside a list page passes false, so the button's visibility is refreshed but no
        // show event is logged.
        pagerAdapter.taskListListener = object : LocalTaskListFragment.Listener {
            override fun onScrolled() {
                updateScrollToTop(false)
            }
        }
        pager.adapter = pagerAdapter
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(pos: Int, posOffset: Float, posOffsetPx: Int) {}
            // Each page change updates the tab highlight, refreshes the scroll-to-top button and
            // logs one analytics event for the new page.
            override fun onPageSelected(pos: Int) {
                selectTab(pos)
                updateScrollToTop(true)

                // Page names used in the event name: for example, position 1 logs
                // "MyWorks_AchievePage_show". A position above 2 falls to the empty string and
                // logs "MyWorks_show".
                val page = when (pos) {
                    0 -> "_InprogressPage"
                    1 -> "_AchievePage"
                    2 -> "_CollectPage"
                    else -> ""
                }
                // Position 2 logs the same event name that a tap on the collection tab logs, not a
                // "_show" event.
                if (pos == 2) {
                    AnalyticsHolder.analytics.logEvent("MyWorks_CollectPage_onCreate")
                } else {
                    AnalyticsHolder.analytics.logEvent("MyWorks${page}_show")
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        clTabInProgress = view.findViewById(R.id.tab_in_progress)
        notHighlightArea = view.findViewById(R.id.not_highlight_area)
        // Looked up by its resource name at run time instead of through R.id, so the result can be
        // null and the field is nullable.
        notHighlightAreaTab = ResourceUtil.findView(act, resources, "not_highlight_area_tab", "id", view)
        clTabDone = view.findViewById(R.id.tab_done)
        clTabCollection = view.findViewById(R.id.tab_collection)
        clTabUpload = view.findViewById(R.id.tab_upload)
        // Tab taps switch pages without animation; the switch itself then fires onPageSelected, so
        // one tap logs both the tap event and the page event.
        clTabInProgress.setOnClickListener {
            pager.setCurrentItem(0, false)
            AnalyticsHolder.analytics.logEvent("MyWorks_InprogressPage_onCreate")
        }
        clTabDone.setOnClickListener {
            pager.setCurrentItem(1, false)
            AnalyticsHolder.analytics.logEvent("MyWorks_AchievePage_onCreate")
        }
        // With the collection flag off, both the tab and its label are hidden, but the click
        // listener is still attached to the hidden tab.
        if (!FeatureFlags.enableCollection) {
            clTabCollection.visibility = View.GONE
        }
        clTabCollection.setOnClickListener {
            pager.setCurrentItem(2, false)
            AnalyticsHolder.analytics.logEvent("MyWorks_CollectPage_onCreate")
        }
        // The upload tab opens a separate activity instead of a pager page, so it is never marked
        // selected by onPageSelected.
        clTabUpload.setOnClickListener {
            startActivity(Intent(act, ShareActivity::class.java))
        }
        tvTabInProgressLabel = view.findViewById(R.id.tab_in_progress_label)
        tvTabDoneLabel = view.findViewById(R.id.tab_done_label)
        tvTabDoneCount = view.findViewById(R.id.tab_done_count)
        tvTabCollectionLabel = view.findViewById(R.id.tab_collection_label)
        tvTabUploadLabel = view.findViewById(R.id.tab_upload_label)
        tvTabCollectionLabel.visibility =
                if (FeatureFlags.enableCollection) View.VISIBLE else View.GONE

        // Page 0 is already current on a fresh pager, and ViewPager only dispatches onPageSelected
        // when the item changes, so the tab state and show event are set here by hand.
        pager.setCurrentItem(0, false)
        selectTab(0)
        AnalyticsHolder.analytics.logEvent("MyWorks_InprogressPage_show")

        val ivSettings = view.findViewById<AppCompatImageView>(R.id.iv_settings)
        ivSettings.setOnClickListener {
            act.startActivity(Intent(act, SettingsActivity::class.java))
        }

        vTopView = view.findViewById(R.id.top_view)
        vTopSpace = view.findViewById(R.id.top_space)

        // The top view is always shown and the spacer always removed at this point.
        vTopView.visibility = View.VISIBLE
        vTopSpace.visibility = View.GONE


        // The account header views and the sync observers are bound only when sign-in is offered.
        // Otherwise those nullable fields stay null, and every later use goes through a null check.
        if (PreferenceHelper.isSignedIn()) {
            ivAccountImage = view.findViewById(R.id.iv_account_image)
            ivAccountImage?.setOnClickListener {
                // Tapping the avatar does nothing while a sync runs. After a failed sync it offers
                // a dialog whose confirm resets the status to "NONE". In every other state it
                // offers logout, and SignOutCallback resets the status once sign-out finishes.
                when {
                    PreferenceHelper.isSyncing() -> {
                        return@setOnClickListener
                    }
                    PreferenceHelper.isSyncFailed() -> {
                        PreferenceHelper.showSyncFailedDialog(
                            act,
                            DialogInterface.OnClickListener { _, _ ->
                                PreferenceHelper.setSyncStatus(act, "NONE")
                            })
                    }
                    else -> {
                        PreferenceHelper.showLogOutDialog(
                            act,
                            DialogInterface.OnClickListener { _, _ ->
                                PreferenceHelper.logout(act, SignOutCallback(act))
                            })
                    }
                }
            }
            tvClickToSync = view.findViewById(R.id.tv_click_to_sync)

            llNotLogIn = view.findViewById(R.id.ll_not_log_in)
            val tvLogInButton = view.findViewById<AppCompatTextView>(R.id.tv_log_in_button)
            // The prompt flag passed here is true, matching the retry-with-prompt path.
            tvLogInButton?.setOnClickListener {
                AnalyticsHolder.analytics.logEvent("Login_Button_onClick")
                PreferenceHelper.signIn(act, SyncLoginCallback(act, this), true)
            }

            val tvNotLogInDescription = view.findViewById<AppCompatTextView>(R.id.tv_not_log_in_description)

            llLogInSyncing = view.findViewById(R.id.ll_log_in_syncing)
            tvSyncingAccountName = view.findViewById(R.id.tv_syncing_account_name)
            tvSyncingDescription = view.findViewById(R.id.tv_syncing_description)
            // Starts the syncing text at 0 before any progress value arrives.
            tvSyncingDescription?.text =
                getString(R.string.log_in_syncing, 0)

            clLogInSynced = view.findViewById(R.id.cl_log_in_synced)
            tvSyncedAccountName = view.findViewById(R.id.tv_synced_account_name)
            val tvSyncedFinishedPicturesLabel =
                view.findViewById<AppCompatTextView>(R.id.tv_synced_finished_pictures)
            tvSyncedFinishedPicturesValue =
                view.findViewById(R.id.tv_synced_finished_pictures_value)
            tvSyncedBadgeCount = view.findViewById(R.id.tv_synced_badge_count)
            tvSyncedBadgeCountValue = view.findViewById(R.id.tv_synced_badge_count_value)
            if (!FeatureFlags.enableAchievement) {
                tvSyncedBadgeCount?.visibility = View.GONE
                tvSyncedBadgeCountValue?.visibility = View.GONE
            }
            val tvSyncedLastSyncTimeLabel =
                view.findViewById<AppCompatTextView>(R.id.tv_synced_last_sync_time)
            tvSyncedLastSyncTimeValue = view.findViewById(R.id.tv_synced_last_sync_time_value)

            llLogInLoggingOut = view.findViewById(R.id.ll_log_in_logging_out)
            tvLoggingOutAccountName = view.findViewById(R.id.tv_logging_out_account_name)


            val activity = act
            // Scoped to this fragment, so the same SyncViewModel instance is returned across
            // configuration changes while the fragment lives.
            syncViewModel =
                ViewModelProviders.of(
                    this,
                    SyncViewModelFactory(activity.application)
                )[SyncViewModel::class.java]

            // Both observers are bound to the view lifecycle, so they stop with onDestroyView and
            // are registered again when a new view is created.
            syncViewModel?.loginState?.observe(viewLifecycleOwner,
                LoginStateObserver(
                    activity,
                    this
                )
            )
            // Sync progress values go to the same observer class as the achievement list; it
            // reacts only to an Info aimed at the achievement list or to the Int 100.
            syncViewModel?.syncProgress?.observe(viewLifecycleOwner, MyWorksObserver(this, 1))

        }
        clAchievementBadgeList = view.findViewById(R.id.cl_achievement_badge_list)
        if (!FeatureFlags.enableAchievement) {
            clAchievementBadgeList?.visibility = View.GONE
        }
        // The whole badge container opens the achievement screen, apart from individual badge
        // taps, which go through AchievementClickHandler.
        clAchievementBadgeList?.setOnClickListener {
            startActivity(
                Intent(
                    act,
                    AchievementActivity::class.java)
            )
        }
        achievementAdapter = AchievementAdapter(act).apply {
            listener = AchievementClickHandler(act, this@MyWorksFragment)
        }
        rvAchievementBadge = view.findViewById(R.id.rv_achievement_badge)
        rvAchievementBadge?.adapter = achievementAdapter
        // A span count of 1 with horizontal orientation lays the badges out in a single row that
        // scrolls sideways.
        rvAchievementBadge?.layoutManager =
            GridLayoutManager(activity, 1).apply {
                orientation = RecyclerView.HORIZONTAL
            }

        val tvAchievementTitle = view.findViewById<AppCompatTextView>(R.id.tv_achievement_title)
        val ivAchievementMore = view.findViewById<AppCompatImageView>(R.id.iv_achievement_more)
        ivAchievementMore?.setOnClickListener {
        }

        ivScrollToTop = view.findViewById(R.id.iv_scroll_to_top)
        ivScrollToTop.setOnClickListener {
            scrollListsToTop()
        }

        // The factory argument 1 is passed through to the view model; the list that is observed
        // then depends on tabType, and any value other than 0 or 1 falls back to the in-progress
        // list.
        model =
            ViewModelProviders.of(this, TaskListViewModelFactory(act.application, 1))[TaskListViewModel::class.java]
        val currentTasks = when (model.tabType) {
            0 -> model.inProgressTasks
            1 -> model.doneTasks
            else -> model.inProgressTasks
        }
        // Only the chosen list drives the done count, so the badge counts completable items in
        // that list.
        currentTasks.observe(viewLifecycleOwner, TaskObserver(this, 7))
        val achievementListViewModel = ViewModelProviders.of(
            this,
            AchievementListViewModelFactory(act.application)
        )[AchievementListViewModel::class.java]
        achievementListViewModel.items.observe(viewLifecycleOwner, MyWorksObserver(this, 0))

        // getInt returns 0 when the key is absent, so without a requested page the pager stays on
        // 0. A different value moves the pager and fires onPageSelected, which updates the tabs
        // and logs that page.
        arguments?.let {
            val moveToSubPageInt = it.getInt("key_move_to_subpage_int")
            pager.setCurrentItem(moveToSubPageInt, false)
        }
    }

    /** Shows the first page, in progress. */
    fun openDefaultTab() {
        pager.setCurrentItem(0, false)
    }

    override fun onDestroyView() {
        // Detaching the adapter before the view is torn down lets the pager let go of the adapter
        // and the page fragments it holds.
        pager.adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // fails fast when the view model was never created
        model
        // Asks the achievement repository to reload each time the screen resumes, which can push a
        // new list to the badge observer.
        AchievementRepository.instance.refresh()
    }

    override fun onStart() {
        super.onStart()
        // The achievement show event is logged on every start, but only while the achievement flag
        // is on.
        if (FeatureFlags.enableAchievement) {
            AnalyticsHolder.analytics.logEvent("MyWorks_Honor_show")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val activity = activity ?: return

        // Request code 9000 with RESULT_OK starts a login only if PreferenceHelper still reports a
        // signed-in user, marking the status "SYNCING" first. Code 9002 with RESULT_OK hands the
        // result data to AccountManager. Any other result is ignored.
        if (requestCode == 9000 && resultCode == Activity.RESULT_OK) {
            if (PreferenceHelper.isSignedIn()) {
                PreferenceHelper.setSyncStatus(activity, "SYNCING")
                val loginCallback = SyncLoginCallback(activity, this)
                PreferenceHelper.login(activity, loginCallback)
            }
        } else if (requestCode == 9002 && resultCode == Activity.RESULT_OK) {
            val account = AccountSyncCallback(activity, this)
            AccountManager.handleSignInResult(activity, data, account)
        }
    }

    private fun scrollListsToTop() {
        // Returns quietly when the view setup has not assigned these fields, instead of throwing
        // on a lateinit read.
        if (!::pagerAdapter.isInitialized || !::ivScrollToTop.isInitialized) {
            return
        }
        (pagerAdapter.getItem(pager.currentItem) as? LocalTaskListFragment)?.recyclerView?.scrollToPosition(
            0
        )
        (pagerAdapter.getItem(pager.currentItem) as? PaintingTaskListFragment)?.recyclerView?.scrollToPosition(
            0
        )
        // Hidden right away, since the list is now at its top and updateScrollToTop would
        // otherwise wait for the next scroll event.
        ivScrollToTop.visibility = View.GONE
    }

    /**
     * Selection, gradient and bold typeface all follow pos. For example, pos 1 selects and bolds
     * only the done tab and its label, and any label that is a GradientTextView starts or stops
     * its gradient to match.
     */
    private fun selectTab(pos: Int) {
        clTabInProgress.isSelected = pos == 0
        clTabDone.isSelected = pos == 1
        clTabCollection.isSelected = pos == 2
        clTabUpload.isSelected = pos == 3
        tvTabInProgressLabel.isSelected = pos == 0
        tvTabDoneLabel.isSelected = pos == 1
        tvTabCollectionLabel.isSelected = pos == 2
        tvTabUploadLabel.isSelected = pos == 3
        (tvTabInProgressLabel as? GradientTextView)?.let { updateGradient(it) }
        (tvTabDoneLabel as? GradientTextView)?.let { updateGradient(it) }
        (tvTabDoneCount as? GradientTextView)?.let { updateGradient(it) }
        (tvTabCollectionLabel as? GradientTextView)?.let { updateGradient(it) }
        (tvTabUploadLabel as? GradientTextView)?.let { updateGradient(it) }

        tvTabInProgressLabel.typeface =
            if (pos == 0) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        tvTabDoneLabel.typeface =
            if (pos == 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        tvTabCollectionLabel.typeface =
            if (pos == 2) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        tvTabUploadLabel.typeface =
            if (pos == 3) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /**
     * The visibility guard makes repeated not-logged-in updates cheap: the avatar load, the panel
     * switch and the analytics event happen once per change into this state.
     */
    private fun showNotLoggedIn() {
        if (llNotLogIn?.visibility == View.VISIBLE) {
            return
        }

        loadAvatar()

        tvSyncingAccountName?.text = ""
        tvSyncedAccountName?.text = ""

        llNotLogIn?.visibility = View.VISIBLE
        llLogInSyncing?.visibility = View.INVISIBLE
        clLogInSynced?.visibility = View.INVISIBLE
        llLogInLoggingOut?.visibility = View.INVISIBLE

        tvClickToSync?.visibility = View.GONE

        // The done count is shown again here, while showSynced hides it; TaskObserver still sets
        // it to GONE when the count is zero.
        tvTabDoneCount.visibility = View.VISIBLE
        AnalyticsHolder.analytics.logEvent("Login_MyWorkButton_onCreate")
    }

    /**
     * Counts the items whose achieveStatus reports canComplete. For example, 5 items with 2
     * completable show "(2)", and a null or empty list gives 0 and hides the label. The type
     * argument is not stored.
     */
    private class TaskObserver(val fragment: MyWorksFragment, type: Int) :
        Observer<List<StorageImage>?> {

        override fun onChanged(datas: List<StorageImage>?) {
            if (fragment.isAdded) {
                val count = datas?.filter { it.achieveStatus.canComplete() }?.size ?: 0
                fragment.tvTabDoneCount.visibility = if (count == 0) View.GONE else View.VISIBLE
                fragment.tvTabDoneCount.text = "($count)"
            }
        }
    }

    private class MyWorksObserver(val fragment: MyWorksFragment, type: Int) :
        Observer<Any?> {

        /**
         * Ignores updates after the fragment is detached, since the views it touches may no longer
         * be valid.
         */
        override fun onChanged(any: Any?) {
            if (fragment.isAdded) {
                if (any is SimpleObservableList.Info<*>) {
                    // When the achievement list's first element is non-null, the adapter is set to
                    // show 1 item; otherwise it keeps its current item count.
                    if (any.source is List<*> && any.target == ACHIEVEMENT_LIST) {
                        val data = (any.source as List<*>).firstOrNull()
                        val adapter = fragment.achievementAdapter ?: return
                        val adapterCurSize = adapter.itemCount
                        adapter.numberOfItems = if (data != null) 1 else adapterCurSize
                    }
                    return
                }

                // Only the value 100 has an effect, and it switches the header to the
                // not-logged-in panel; other integers are ignored.
                if (any is Int) {
                    when (any) {
                        100 -> fragment.showNotLoggedIn()

                    }
                }
            }
        }
    }

    private class AchievementClickHandler(
        private val activity: FragmentActivity,
        private val fragment: MyWorksFragment
    ) : AchievementAdapter.Listener {
        /**
         * Opens the achievement screen with the type key set to a null Serializable and logs the
         * badge click event; the clicked achievement itself is not read.
         */
        override fun onAchievementClick(achievement: Achievement) {
            val intent = Intent(activity, AchievementActivity::class.java)
            intent.putExtra("key_achievement_type", null as Serializable?)
            fragment.startActivity(intent)
            AnalyticsHolder.analytics.logEvent("MyWorks_Honor_onClick")
        }
    }

    private class LoginStateObserver(
        private val activity: FragmentActivity,
        private val fragment: MyWorksFragment
    ) : Observer<Int?> {
        override fun onChanged(value: Int?) {
            // Both name views exist only when the sign-in branch bound them. Without them the
            // state change is dropped.
            val tvSyncingAccountName = fragment.tvSyncingAccountName ?: return
            val tvSyncedAccountName = fragment.tvSyncedAccountName ?: return
            // Only NOT_LOGGED_IN and SYNCED change the header; any other state, including null,
            // leaves it as it is.
            when (value) {
                SyncViewModel.LoginState.NOT_LOGGED_IN -> {
                    fragment.showNotLoggedIn()
                }
                SyncViewModel.LoginState.SYNCED -> {
                    // A missing view model or sync time gives an empty string, so the synced panel
                    // still shows, just with no time text.
                    val lastSyncTime = fragment.syncViewModel
                            ?.getLastSyncTime(activity)
                            ?.timeAgo()
                            ?: ""
                    fragment.showSynced(lastSyncTime)
                }
            }
        }
    }

    private class SyncLoginCallback(
        private val activity: FragmentActivity,
        private val fragment: MyWorksFragment
    ) : PreferenceHelper.LoginListener {

        /**
         * Any login error shows the failure toast and marks the sync status "FAILED", which makes
         * the next avatar tap offer the sync-failed dialog.
         */
        override fun onError(e: Throwable) {
            e.message
            ToastUtil.makeText(activity, activity.getString(R.string.log_in_failed), Toast.LENGTH_LONG).show()
            PreferenceHelper.setSyncStatus(activity, "FAILED")
        }

        /**
         * The remaining outcomes hand off to the companion helpers, which build fresh listeners
         * with the same handling.
         */
        override fun onSignInRequired() {
            reSignIn(fragment)
        }

        override fun onRetryWithPrompt() {
            retryLogin(fragment, true)
        }

        override fun onRetryWithoutPrompt() {
            retryLogin(fragment, false)
        }
    }

    private class AccountSyncCallback(
        private val activity: FragmentActivity,
        private val fragment: MyWorksFragment
    ) : AccountManager.Callback {

        /**
         * After the account step succeeds, the status is set to "SYNCING" before the login starts,
         * so an avatar tap during the login is ignored.
         */
        override fun onSuccess() {
            fragment.isSyncing = false
            PreferenceHelper.setSyncStatus(activity, "SYNCING")
            val loginCallback = SyncResultCallback(activity, fragment)
            PreferenceHelper.login(activity, loginCallback)
        }

        /**
         * A failure here only shows the toast and leaves the sync status untouched.
         */
        override fun onFailure() {
            ToastUtil.makeText(activity, activity.getString(R.string.log_in_failed), Toast.LENGTH_LONG).show()
            fragment.isSyncing = false
        }

        /**
         * Handles the login started by onSuccess the same way SyncLoginCallback does.
         */
        private class SyncResultCallback(
            private val activity: FragmentActivity,
            private val fragment: MyWorksFragment
        ) : PreferenceHelper.LoginListener {

            override fun onError(e: Throwable) {
                e.message
                ToastUtil.makeText(activity, activity.getString(R.string.log_in_failed), Toast.LENGTH_LONG).show()
                PreferenceHelper.setSyncStatus(activity, "FAILED")
            }

            override fun onSignInRequired() {
                reSignIn(fragment)
            }

            override fun onRetryWithPrompt() {
                retryLogin(fragment, true)
            }

            override fun onRetryWithoutPrompt() {
                retryLogin(fragment, false)
            }
        }
    }

    /**
     * Public so it can be built outside this class; it only resets the sync status to "NONE" after
     * sign-out finishes.
     */
    class SignOutCallback(private val activity: FragmentActivity) : SignOutManager.Callback {
        override fun onSignOut() {
            PreferenceHelper.setSyncStatus(activity, "NONE")
        }
    }

    /**
     * The last-sync time and the finished count are written before the guard, so every SYNCED
     * update refreshes them. The avatar, account name and panel switch happen only on the first
     * change into the synced panel.
     */
    private fun showSynced(lastSyncTime: String) {
        val activity = activity ?: return

        tvSyncedLastSyncTimeValue?.text = lastSyncTime
        // Shows the size of the done list, or "0" when that list has no value yet.
        tvSyncedFinishedPicturesValue?.text = model.doneTasks.value?.size?.toString() ?: "0"

        if (clLogInSynced?.visibility == View.VISIBLE) {
            return
        }

        loadAvatar()

        val accountName = AccountManager.getAccountName(activity)
        tvSyncedAccountName?.text = accountName

        llNotLogIn?.visibility = View.INVISIBLE
        llLogInSyncing?.visibility = View.INVISIBLE
        clLogInSynced?.visibility = View.VISIBLE
        llLogInLoggingOut?.visibility = View.INVISIBLE

        // Hidden while synced, since the synced panel shows its own finished-picture count.
        tvTabDoneCount.visibility = View.GONE
    }

    /**
     * Works only when the signed-in branch bound the avatar view and the activity is still valid.
     * A user with no photo URL gets the fallback account drawable, cropped to a circle.
     */
    private fun loadAvatar() {
        val context = activity ?: return
        ivAccountImage?.let {
            if (ActivityUtil.isActivityValid(context)) {
                Glide
                    .with(context)
                    .load(FirebaseAuth.getInstance().currentUser?.photoUrl)
                    .circleCrop()
                    .fallback(R.drawable.img_account)
                    .into(it)
            }
        }
    }

    /**
     * The button shows when the current page's list is visible and scrolled away from its top; an
     * offset of 0 or a non-list page hides it. The show event is logged only when checkScrollState
     * is true, so page changes log it and list scrolls do not.
     */
    private fun updateScrollToTop(checkScrollState: Boolean) {
        val scrollToTop = (pagerAdapter.getItem(pager.currentItem) as? LocalTaskListFragment)?.let {
            it.recyclerView?.let { rv -> rv.visibility == View.VISIBLE && rv.computeVerticalScrollOffset() != 0 } ?: false
        } ?: (pagerAdapter.getItem(pager.currentItem) as? PaintingTaskListFragment)?.let {
            it.recyclerView?.let { rv -> rv.visibility == View.VISIBLE && rv.computeVerticalScrollOffset() != 0 } ?: false
        } ?: false

        if (scrollToTop) {
            ivScrollToTop.visibility = View.VISIBLE
            if (!checkScrollState && ivScrollToTop.visibility == View.VISIBLE) {
                return
            }
            val page = when (pager.currentItem) {
                0 -> "in progress"
                1 -> "achieve"
                2 -> "collect"
                else -> ""
            }
            val bundle = Bundle().apply { putString("page", page) }
            AnalyticsHolder.analytics.logEventWithParams(
                bundle,
                "ScrollToTop_Button_show"
            )
        } else {
            ivScrollToTop.visibility = View.GONE
        }
    }

    companion object {

        /**
         * Starts a sign-in with the given prompt flag. Each outcome routes back into retryLogin or
         * reSignIn, so the chain goes on until an error or another outcome ends it. A detached
         * fragment, with no activity, does nothing.
         */
        private fun retryLogin(fragment: MyWorksFragment, prompt: Boolean) {
            fragment.run {
                activity?.let {
                    val loginCallback = object : PreferenceHelper.LoginListener {
                        override fun onError(e: Throwable) {
                            e.message
                            ToastUtil.makeText(it, it.getString(R.string.log_in_failed), Toast.LENGTH_LONG).show()
                            PreferenceHelper.setSyncStatus(it, "FAILED")
                        }

                        override fun onSignInRequired() {
                            reSignIn(this@run)
                        }

                        override fun onRetryWithPrompt() {
                            retryLogin(this@run, true)
                        }

                        override fun onRetryWithoutPrompt() {
                            retryLogin(this@run, false)
                        }
                    }
                    PreferenceHelper.signIn(it, loginCallback, prompt)
                }
            }
        }

        /**
         * Same handling as retryLogin, but starts with PreferenceHelper.reSignIn instead of
         * signIn.
         */
        private fun reSignIn(fragment: MyWorksFragment) {
            fragment.run {
                activity?.let {
                    val callback = object : PreferenceHelper.LoginListener {
                        override fun onError(e: Throwable) {
                            e.message
                            ToastUtil.makeText(it, it.getString(R.string.log_in_failed), Toast.LENGTH_LONG).show()
                            PreferenceHelper.setSyncStatus(it, "FAILED")
                        }

                        override fun onSignInRequired() {
                            reSignIn(this@run)
                        }

                        override fun onRetryWithPrompt() {
                            retryLogin(this@run, true)
                        }

                        override fun onRetryWithoutPrompt() {
                            retryLogin(this@run, false)
                        }
                    }
                    PreferenceHelper.reSignIn(it, callback)
                }
            }
        }

        /**
         * Keeps a label's gradient animation in step with its selected state; selectTab calls it
         * after updating selection.
         */
        fun updateGradient(textView: GradientTextView) {
            if (textView.isSelected) {
                textView.startGradient()
            } else {
                textView.stopGradient()
            }
        }
    }
}
