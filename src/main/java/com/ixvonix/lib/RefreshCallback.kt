package com.ixvonix.lib

import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** A pull-to-refresh of a SmartRefreshLayout. */
fun interface RefreshCallback {
    fun onRefresh(layout: SmartRefreshLayout)
}
