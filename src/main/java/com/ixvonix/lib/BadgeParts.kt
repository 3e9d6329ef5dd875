package com.ixvonix.lib

import com.norsalix.art.model.BadgeList
import com.norsalix.art.model.ExecuteStatus
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

enum class LoadStatus { SUCCESS, ERROR, LOADING }

/** A loaded value with its status, and the error text when it failed. */
open class LoadResult<T>(@JvmField val status: LoadStatus, @JvmField val data: T?, @JvmField val msg: String?)

/** The same status under the name the store screens use. */
enum class ResourceStatus { SUCCESS, ERROR, LOADING }

/** LoadResult under the name that BadgeListCallback uses, with its status. */
class Resource<T>(status: ResourceStatus, data: T?, msg: String?) : LoadResult<T>(LoadStatus.valueOf(status.name), data, msg)

/** Gets the built badge list on the main thread. */
interface BadgeListObserver : SingleObserver<BadgeList>

/** Puts the built badge list, or the error, into the view model's live data. */
class BadgeListHandler(private val viewModel: BadgeListViewModel) : BadgeListObserver {
    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}

    override fun onSuccess(t: BadgeList) {
        viewModel.badgeLiveData.value = LoadResult(LoadStatus.SUCCESS, t, null)
    }

    override fun onError(e: Throwable) {
        viewModel.badgeLiveData.value = LoadResult(LoadStatus.ERROR, null, e.message)
    }
}

/** Marks each badge the user has reached: it needs `target` finished pictures. */
class BadgeListTask(private val badgeList: BadgeList, private val kind: Int) : Callable<BadgeList> {
    override fun call(): BadgeList {
        val finished = TaskManager.getStatesByStatus(ExecuteStatus.Done).size
        badgeList.badges.forEach { it.achieved = finished >= it.target }
        return badgeList
    }
}

/* RxJava 2 under the names BadgeListCallback uses; each hands on to the served library. */

/** A scheduler of RxJava. */
class TaskScheduler(@JvmField val scheduler: Scheduler)

object SchedulerProvider {
    @JvmField
    val IO = TaskScheduler(Schedulers.io())

    @JvmStatic
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
}

object MainThreadScheduler {
    @JvmStatic
    fun get(): TaskScheduler = TaskScheduler(AndroidSchedulers.mainThread())
}

/** Single. */
open class AsyncSingle(@JvmField val single: Single<BadgeList>) {
    fun subscribe(observer: SingleObserver<BadgeList>) = single.subscribe(observer)
}

/** Single.fromCallable, subscribeOn. */
class CallableSingle<T>(private val callable: Callable<BadgeList>) {
    fun subscribeOn(scheduler: TaskScheduler) = AsyncSingle(Single.fromCallable(callable).subscribeOn(scheduler.scheduler))
}

/** Single.observeOn. */
class ObserveOnSingle<T>(source: AsyncSingle, scheduler: TaskScheduler) : AsyncSingle(source.single.observeOn(scheduler.scheduler))
