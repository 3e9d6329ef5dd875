// Stand-in for Google Play services' task listeners and continuations: plain interfaces with only the members CallbackAdapter, ButtonClickListener and Remote Config's ConfigCacheClient call.
package com.google.android.gms.tasks

fun interface OnSuccessListener<T> { fun onSuccess(result: T) }

fun interface OnCompleteListener<T> { fun onComplete(task: Task<T>) }

fun interface OnFailureListener { fun onFailure(e: Exception) }

fun interface OnCanceledListener { fun onCanceled() }

fun interface SuccessContinuation<T, R> { @Throws(Exception::class) fun then(result: T): Task<R> }

fun interface Continuation<T, R> { fun then(task: Task<T>): R }
