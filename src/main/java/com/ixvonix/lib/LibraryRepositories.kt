/*
 * Holds the library screen's data: view models and repositories that fetch categories, paged
 * category tasks, banners and hot words from RequestManager's service, plus the factories that
 * build them. Rx requests run on the io scheduler and deliver on the main thread, so their
 * callbacks set LiveData values directly. Paged loads run synchronously with execute() on the
 * paging thread and post their results instead. The banner and bottom-left picture view models
 * register themselves in the top-level loader variables when created and unregister when cleared.
 * The paged source also fills PaintingTaskRepository.briefs as a side effect of every page it
 * fetches.
 */
package com.ixvonix.lib

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import com.norsalix.art.common.domain.entities.BannerInfo
import com.norsalix.art.model.ExecuteStatus
import com.norsalix.art.model.HotWord
import com.norsalix.art.model.Module
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.request.RequestManager
import com.norsalix.art.tasklist.LibraryTaskData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Something that (re)loads its data; force loads again when data is already there. */
interface DataLoader {
    fun load(force: Boolean)
}

/** The loaders of the library screen now showing; events reload through them. */
var currentBannerLoader: DataLoader? = null
/**
 * BottomLeftGifViewModel's init sets this and its onCleared clears it only when it still holds
 * that same instance, so a newer model created earlier is not wiped by an older one's clearing.
 */
var currentGifLoader: DataLoader? = null

/** The library's category tabs, as the content server lists them. */
object LibraryTaskRepository {
    val taskList = MutableLiveData<List<LibraryTaskData>>()
    /**
     * Reset in both the success and the error callback, so a failed request never blocks later
     * refreshes.
     */
    private var loading = false

    /** Loads the categories unless a load runs or, without force, they are already there. */
    fun refresh(activity: Activity?, force: Boolean) {
        // With three categories loaded and force false this returns; force true reloads unless a
        // request is still running. An error stores an empty list, which isNullOrEmpty treats as
        // absent, so the next unforced refresh tries again.
        if (loading || (!force && !taskList.value.isNullOrEmpty())) return
        loading = true
        RequestManager.getService().getCategories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loading = false; taskList.value = it }, { loading = false; taskList.value = emptyList() })
    }
}

class LibraryTaskListViewModel : ViewModel() {
    val taskList: LiveData<List<LibraryTaskData>> = LibraryTaskRepository.taskList
    val badgeQuestData = MutableLiveData<List<QuestBadge>>()
}

class LibraryTaskListViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LibraryTaskListViewModel() as T
}

/** Where a paged load stands; the list's no-data view and pull to refresh follow it. */
enum class LoadState { LOADING, SUCCESS, EMPTY, ERROR }

/** A data source that reports its load state through dataSource. */
abstract class ObservableDataSource<T : Any> : PageKeyedDataSource<Int, T>() {
    /**
     * Posted rather than set, because the paging library calls loadInitial and loadAfter off the
     * main thread.
     */
    val dataSource = MutableLiveData<LoadState>()
}

/** One category's tasks, page by page, from the content server. */
class CategoryTasksDataSource(private val key: String) : ObservableDataSource<PaintingTaskBrief>() {
    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, PaintingTaskBrief>) {
        dataSource.postValue(LoadState.LOADING)
        // A null from fetch (an IOException or a response with no body) posts ERROR and returns
        // before the callback is called.
        val list = fetch(0, params.requestedLoadSize) ?: return dataSource.postValue(LoadState.ERROR)
        dataSource.postValue(if (list.isEmpty()) LoadState.EMPTY else LoadState.SUCCESS)
        // A short page ends paging. With 12 requested, 12 items give next key 1, while 7 items
        // give null and no further loadAfter.
        callback.onResult(list, null, if (list.size < params.requestedLoadSize) null else 1)
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, PaintingTaskBrief>) {
        val list = fetch(params.key, params.requestedLoadSize) ?: return dataSource.postValue(LoadState.ERROR)
        // The same rule applied per page: a full page at key 1 leads to key 2, and a short one
        // stops.
        callback.onResult(list, if (list.size < params.requestedLoadSize) null else params.key + 1)
    }

    /**
     * loadInitial always passes a null previous key, so paging never asks for earlier pages.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, PaintingTaskBrief>) {}

    /**
     * Exceptions other than IOException are not caught and propagate to the paging thread.
     */
    private fun fetch(page: Int, size: Int): List<PaintingTaskBrief>? = try {
        // The painting screen looks up the briefs the library has listed; each comes with its saved state.
        val states = TaskManager.getAllStates().associate { it.taskId to it.status }
        RequestManager.getService().getCategoryTasks(key, page, size).execute().body()?.onEach { brief ->
            states[brief.id]?.let { brief.executeStatus = ExecuteStatus.valueOf(it) }
            // Each fetched brief replaces any cached entry with the same id, so a reload refreshes
            // the cache.
            PaintingTaskRepository.briefs[brief.id] = brief
        }
    } catch (e: java.io.IOException) {
        null
    }
}

class CategoryTasksDataSourceFactory(private val key: String) : DataSource.Factory<Int, PaintingTaskBrief>() {
    /**
     * Receives a new value each time a source is created: on the first load and again after every
     * invalidate.
     */
    val current = MutableLiveData<CategoryTasksDataSource>()

    override fun create(): DataSource<Int, PaintingTaskBrief> = CategoryTasksDataSource(key).also { current.postValue(it) }
}

/** A category's task list; reload() drops the pages and loads them again. */
class TaskListModel(val key: String) : ViewModel() {
    private val factory = CategoryTasksDataSourceFactory(key)
    /**
     * Pages are requested PAGE_SIZE (12) items at a time.
     */
    val tasks: LiveData<PagedList<PaintingTaskBrief>> = LivePagedListBuilder(factory, PAGE_SIZE).build()
    val loadState = MediatorLiveData<LoadState>().apply {
        var source: LiveData<LoadState>? = null
        // Follows each new source in turn. The previous source's state is removed first, so an
        // invalidated source can no longer change loadState.
        addSource(factory.current) { dataSource ->
            source?.let { removeSource(it) }
            source = dataSource.dataSource.also { addSource(it) { state -> value = state } }
        }
    }

    fun reload() {
        // Invalidating makes the builder call factory.create again and reload from page 0. Nothing
        // happens if no source has been created yet.
        factory.current.value?.invalidate()
    }

    class Factory(private val key: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = TaskListModel(key) as T
    }

    companion object {
        const val PAGE_SIZE = 12
    }
}

/** The first tasks of a category, for its banner's previews. */
class CategoryTasksViewModel(application: Application, private val key: String, private val tag: String?, private val size: Int) :
    AndroidViewModel(application) {
    private val tasks = MutableLiveData<List<PaintingTaskBrief>>()
    private var requested = false

    companion object {
        @JvmStatic
        fun getTasks(model: CategoryTasksViewModel): LiveData<List<PaintingTaskBrief>> {
            // Only the first call starts a request; later calls return the same LiveData, so the
            // list loads once per model.
            if (!model.requested) {
                model.requested = true
                Schedulers.io().scheduleDirect {
                    val list = try {
                        // Fetches page 0 with size items. A failure or a missing body posts an
                        // empty list.
                        RequestManager.getService().getCategoryTasks(model.key, 0, model.size).execute().body()
                    } catch (e: java.io.IOException) {
                        null
                    }
                    model.tasks.postValue(list ?: emptyList())
                }
            }
            return model.tasks
        }
    }
}

class CategoryTasksViewModelFactory(
    private val application: Application,
    private val key: String,
    private val tag: String?,
    private val size: Int
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CategoryTasksViewModel(application, key, tag, size) as T
}

/** The carousel's banners from the content server. */
class BannerListViewModel(application: Application) : AndroidViewModel(application), DataLoader {
    val bannerInfoList = MutableLiveData<List<BannerInfo>>()

    init {
        // Makes this model the target of the global banner reloads.
        currentBannerLoader = this
    }

    override fun load(force: Boolean) {
        // Unlike LibraryTaskRepository, an error stores a non-null empty list, so later unforced
        // loads skip it and only force retries.
        if (!force && bannerInfoList.value != null) return
        RequestManager.getService().getBanners()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bannerInfoList.value = it }, { bannerInfoList.value = emptyList() })
    }

    override fun onCleared() {
        // The identity check leaves a newer model's registration in place.
        if (currentBannerLoader === this) currentBannerLoader = null
    }
}

class BannerListFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BannerListViewModel(application) as T
}

/** The search suggestions from the content server, loaded once into HotWordsHolder's live data (the defaults until then). */
object HotWordRepository {
    /**
     * Reads go to HotWordsHolder's live data, so the values loaded here land in the holder.
     */
    val hotWords: MutableLiveData<List<HotWord>>
        get() = HotWordsHolder.hotWordsLiveData
    private var loaded = false

    fun load() {
        if (loaded) return
        // Set before the request and reset only on error, so a failed load can be retried. A
        // successful but empty list keeps the defaults and is not fetched again.
        loaded = true
        RequestManager.getService().getHotWords()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it.isNotEmpty()) hotWords.value = it }, { loaded = false })
    }
}

/** The library's search entry; it holds the last word searched, none at first. */
class SearchState {
    val data = MutableLiveData<String?>(null)
}

object SearchRepository {
    var state: SearchState? = null
}

class HintRewardViewModelFactory(private val application: Application, private val kind: Int) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = HintRewardViewModel(application) as T
}

/** Whether the library's cards (its pages) have loaded. */
/** Whether the library's category cards have loaded. */
class CardViewModel : ViewModel() {
    /**
     * Starts false, meaning not loaded, until the category list arrives.
     */
    val cardFlow = MutableStateFlow(false)
}

class CardViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CardViewModel() as T
}

class ModuleListViewModel(application: Application) : AndroidViewModel(application) {
    val moduleList = MutableLiveData<List<Module>>(emptyList())
}

class EventViewModel(application: Application) : AndroidViewModel(application) {
    val eventData = MutableLiveData<Any>()
}

/** kind 1 builds the EventViewModel, kind 2 the ModuleListViewModel. */
class ApplicationViewModelFactory(private val application: Application, private val kind: Int) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        (if (kind == 1) EventViewModel(application) else ModuleListViewModel(application)) as T
}

/** A module's themes, for a theme that opens only once they are loaded. */
class ModuleIntentViewModel(application: Application, val typeKey: String, val moduleType: Int) : AndroidViewModel(application) {
    private val moduleData = MutableLiveData<Module>()
    /**
     * Exposes the data read-only; only this class can set it.
     */
    fun getModuleData(): LiveData<Module> = moduleData
}

class ModuleIntentFactory(private val application: Application, private val typeKey: String, private val moduleType: Int, private val kind: Int) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ModuleIntentViewModel(application, typeKey, moduleType) as T
}

/** The animated picture shown at the library's bottom left. */
class BottomLeftGifViewModel(application: Application) : AndroidViewModel(application), DataLoader {
    val gifData = MutableLiveData<String?>()

    init {
        currentGifLoader = this
    }

    override fun load(force: Boolean) {
        // Copies the repository's current URL, which may be null; a null result lets the next
        // unforced load try again.
        if (force || gifData.value == null) gifData.value = BottomLeftGifRepository.current
    }

    override fun onCleared() {
        if (currentGifLoader === this) currentGifLoader = null
    }
}

class BottomLeftGifFactory(private val application: Application, private val kind: Int) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BottomLeftGifViewModel(application) as T
}

object BottomLeftGifRepository {
    var current: String? = null
    private val updates = MutableLiveData<String?>()
    fun getGifUpdates(): LiveData<String?> = updates
}
