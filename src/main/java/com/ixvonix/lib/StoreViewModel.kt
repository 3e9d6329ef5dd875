package com.ixvonix.lib

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import com.norsalix.art.activity.Merchandise
import com.norsalix.art.model.HalloweenActivityInterval
import com.norsalix.billing.BillingService

/**
 * The store pages' data: whether the seasonal banner shows, and the store's hint products as a
 * paged list.
 */
class StoreViewModel(val storeKey: String? = null, val source: String? = null) : ViewModel() {

    /** True while the Halloween offer runs: the banner shows then. */
    val storeBannerData: LiveData<Boolean> = MutableLiveData(HalloweenActivityInterval.isInHalloweenIAPInterval())

    /** The hint products the billing service sells, paged for the auto-scrolling list. */
    fun pagesOf(): LiveData<PagedResult<PagedList<Merchandise>>> =
        LivePagedListBuilder(HintPages.Factory(), 10).build().map { PagedResult(ResourceStatus.SUCCESS, it) }

    private class HintPages : PositionalDataSource<Merchandise>() {
        private val items = BillingService.products.keys.mapNotNull { id ->
            MerchandiseStore.find(id)?.takeIf { it.hintCount != 0 }
        }

        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<Merchandise>) {
            val start = computeInitialLoadPosition(params, items.size)
            callback.onResult(items.subList(start, start + computeInitialLoadSize(params, start, items.size)), start, items.size)
        }

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<Merchandise>) {
            callback.onResult(items.subList(params.startPosition, minOf(items.size, params.startPosition + params.loadSize)))
        }

        class Factory : androidx.paging.DataSource.Factory<Int, Merchandise>() {
            override fun create() = HintPages()
        }
    }
}

/** Makes the store view model; the Halloween store names its store key and source. */
class StoreViewModelFactory(
    val application: Application? = null, val storeKey: String? = null, val source: String? = null
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = StoreViewModel(storeKey, source) as T
}

/** A loaded value with its status. */
class PagedResult<T>(val status: ResourceStatus, val data: T?)
