package com.norsalix.art.request

/** The content server's envelope around a result. */
class ResultData<T>(@JvmField val data: T? = null)
