package com.ixvonix.lib

import android.accounts.AccountManager as DeviceAccounts
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.recyclerview.widget.RecyclerView
import com.coloring.book.color.by.numbers.painting.R
import com.google.firebase.auth.FirebaseAuth
import com.norsalix.art.activity.fragment.LocalTaskListFragment
import com.norsalix.art.database.entity.ExecuteState
import com.norsalix.art.model.Achievement
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.PaintingTaskBrief

/** The my-works pages: in progress, done and (when collecting is on) collection, each a LocalTaskListFragment kept once made. */
class PagerAdapter(private val activity: FragmentActivity, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var pageScrollListener: ((Boolean) -> Unit)? = null
    var taskListListener: LocalTaskListFragment.Listener? = null
    private val pages = HashMap<Int, Fragment>()

    override fun getCount(): Int = if (FeatureFlags.enableCollection) 3 else 2

    override fun getItem(position: Int): Fragment =
        pages.getOrPut(position) { LocalTaskListFragment.newInstance(position).also { it.listener = taskListListener } }
}

/** A saved picture in my works: its id, how far it is painted and when it last changed. */
class StorageImage(state: ExecuteState) {
    val taskId: String = state.taskId
    val achieveStatus: ExecuteStatus = ExecuteStatus.values().firstOrNull { it.name == state.status } ?: ExecuteStatus.None
    val lastUpdateTime: Long = state.lastUpdateTime
}

/** A finished picture counts as done. */
fun ExecuteStatus.canComplete(): Boolean = this == ExecuteStatus.Done

/** The my-works lists, read from the saved painting states and collected ids (TaskManager). */
class TaskListViewModel(application: Application, val tabType: Int, private val key: String = "", private val pageSize: Int = 12) :
    AndroidViewModel(application) {
    /** A task list of the content server (the swim event's pictures), page by page. */
    val taskList: LiveData<LoadResult<PagedList<PaintingTaskBrief>>> by lazy {
        LivePagedListBuilder(CategoryTasksDataSourceFactory(key), pageSize).build().map { LoadResult(LoadStatus.SUCCESS, it, null) }
    }

    val inProgressTasks = MutableLiveData<List<StorageImage>>()
    val doneTasks = MutableLiveData<List<StorageImage>>()
    val collectedTasks = MutableLiveData<List<StorageImage>>()

    init {
        load()
    }

    fun load() {
        val states = TaskManager.getAllStates()
        inProgressTasks.value = states.filter { it.status == ExecuteStatus.Processing.name }.map(::StorageImage)
        doneTasks.value = states.filter { it.status == ExecuteStatus.Done.name }.map(::StorageImage)
        val byId = states.associateBy { it.taskId }
        collectedTasks.value = TaskManager.getCollectedIds(getApplication()).map { StorageImage(byId[it] ?: ExecuteState(it)) }
    }

    /** The list of a page: 0 in progress, 1 done, 2 collection. */
    fun listOf(page: Int): LiveData<List<StorageImage>> = when (page) {
        0 -> inProgressTasks
        1 -> doneTasks
        else -> collectedTasks
    }
}

class TaskListViewModelFactory(private val application: Application, private val tabType: Int, private val key: String = "", private val pageSize: Int = 12) :
    ViewModelProvider.Factory {
    /** The task list of key (tag unused). */
    constructor(application: Application, key: String, tag: String, pageSize: Int) : this(application, 0, key, pageSize)

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TaskListViewModel(application, tabType, key, pageSize) as T
}

/** A change of a list, with the list and which list it is. */
class SimpleObservableList {
    class Info<T>(val source: T, val target: Int)
}

const val ACHIEVEMENT_LIST = 1

/** The badges from the content server, each marked when reached; refresh() loads them again. */
class AchievementRepository {
    var achievements: List<Achievement> = emptyList()
        private set
    val items = MutableLiveData<Any?>()

    fun refresh() {
        BadgeListViewModel().badgeLiveData.observeForever {
            val list = it.data?.badges
            if (it.status == LoadStatus.SUCCESS && list != null) {
                achievements = list
                items.value = SimpleObservableList.Info(list, ACHIEVEMENT_LIST)
            }
        }
    }

    companion object {
        @JvmField
        val instance = AchievementRepository()

        /** What the events tab hands to EventTracker.refresh when it shows. */
        val eventTracker = MutableLiveData<Any?>()
    }
}

class AchievementListViewModel(application: Application) : AndroidViewModel(application) {
    val items: LiveData<Any?> = AchievementRepository.instance.items
}

class AchievementListViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AchievementListViewModel(application) as T
}

/** The first numberOfItems badges of AchievementRepository; a reached one is shown selected. */
class AchievementAdapter(private val context: Context) : RecyclerView.Adapter<AchievementAdapter.Holder>() {
    interface Listener {
        fun onAchievementClick(achievement: Achievement)
        fun onClaimClick(achievement: Achievement) {}
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_badge_name)
    }

    @JvmField
    var listener: Listener? = null
    var numberOfItems = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = minOf(numberOfItems, AchievementRepository.instance.achievements.size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.layout_achievement_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val achievement = AchievementRepository.instance.achievements[position]
        holder.name.text = achievement.name
        holder.name.isSelected = achievement.achieved
        holder.itemView.setOnClickListener { listener?.onAchievementClick(achievement) }
    }
}

/** The account's sync state as the header shows it, following the sync status in the preferences. */
class SyncViewModel(application: Application) : AndroidViewModel(application) {
    object LoginState {
        const val NOT_LOGGED_IN = 0
        const val SYNCING = 1
        const val SYNCED = 2
        const val FAILED = 3
    }

    val loginState = MutableLiveData<Int>()
    val syncProgress = MutableLiveData<Int>()
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> update() }

    init {
        PrefsStore.getPrefs(application).registerOnSharedPreferenceChangeListener(prefsListener)
        update()
    }

    private fun update() {
        val state = when {
            !PreferenceHelper.hasAccount() -> LoginState.NOT_LOGGED_IN
            PreferenceHelper.isSyncing() -> LoginState.SYNCING
            PreferenceHelper.isSyncFailed() -> LoginState.FAILED
            PreferenceHelper.isSynced() -> LoginState.SYNCED
            else -> LoginState.NOT_LOGGED_IN
        }
        if (loginState.value != state) loginState.value = state
    }

    fun getLastSyncTime(context: Context): Long? =
        PrefsStore.getLong(context, PreferenceHelper.PREF_LAST_SYNC_TIME).takeIf { it > 0 }

    override fun onCleared() {
        PrefsStore.getPrefs(getApplication()).unregisterOnSharedPreferenceChangeListener(prefsListener)
    }
}

class SyncViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SyncViewModel(application) as T
}

/** "5 minutes ago" for a time in milliseconds. */
fun Long.timeAgo(): String =
    DateUtils.getRelativeTimeSpanString(this, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()

/** The sign-in step: the device's account chooser, whose answer signs the account in with the sign-in service. */
object AccountManager {
    interface Callback {
        fun onSuccess()
        fun onFailure()
    }

    @JvmStatic
    fun getSignInIntent(): Intent =
        DeviceAccounts.newChooseAccountIntent(null, null, arrayOf("com.google"), null, null, null, null)

    @JvmStatic
    fun handleSignInResult(activity: Activity, data: Intent?, callback: Callback) {
        val email = data?.getStringExtra(DeviceAccounts.KEY_ACCOUNT_NAME)
        if (email.isNullOrEmpty()) {
            callback.onFailure()
            return
        }
        FirebaseAuth.getInstance().signIn(email, email.substringBefore('@'), null)
        callback.onSuccess()
    }

    @JvmStatic
    fun isLoggedIn(context: Context): Boolean = PreferenceHelper.hasAccount()

    @JvmStatic
    fun getAccountName(context: Context): String =
        FirebaseAuth.getInstance().currentUser?.let { it.displayName ?: it.email } ?: ""
}

object SignOutManager {
    interface Callback {
        fun onSignOut()
    }
}

object ActivityUtil {
    @JvmStatic
    fun isActivityValid(context: Context?): Boolean = ContextUtils.isAlive(context)

    /** Whether the fragment is added to a live activity, so Glide.with(fragment) may load for it. */
    @JvmStatic
    fun isActive(fragment: androidx.fragment.app.Fragment): Boolean = fragment.isAdded && ContextUtils.isAlive(fragment.activity)
}
