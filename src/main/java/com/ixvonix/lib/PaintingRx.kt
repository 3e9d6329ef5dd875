package com.ixvonix.lib

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

/* RxJava 2 under the short names the painting screen uses; each hands on to the served library. */

/** A Single: from a Callable, subscribeOn (c) and subscribe (a). */
open class y14<T : Any>(@JvmField val single: Single<T>) {
    constructor(callable: Callable<T>) : this(Single.fromCallable(callable))

    fun c(scheduler: Scheduler): y14<T> = y14(single.subscribeOn(scheduler))

    fun a(observer: f24<T>) {
        single.subscribe(object : SingleObserver<T> {
            override fun onSubscribe(d: Disposable) = observer.onSubscribe(gr0(d))
            override fun onSuccess(t: T) = observer.onSuccess(t)
            override fun onError(e: Throwable) = observer.onError(e)
        })
    }
}

/** Single.observeOn. */
class e24<T : Any>(source: y14<T>, scheduler: Scheduler) : y14<T>(source.single.observeOn(scheduler))

interface f24<T> {
    fun onSubscribe(d: gr0)
    fun onError(e: Throwable)
    fun onSuccess(t: T)
}

/** A Disposable. */
class gr0(private val disposable: Disposable) : Disposable by disposable

/** Schedulers.io(). */
object vs3 {
    @JvmField
    val c: Scheduler = Schedulers.io()
}

/** AndroidSchedulers.mainThread(). */
object y7 {
    @JvmStatic
    fun a(): Scheduler = AndroidSchedulers.mainThread()
}
