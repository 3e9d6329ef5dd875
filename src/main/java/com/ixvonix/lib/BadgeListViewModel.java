/*
 * Starts loading badge data as soon as it is constructed and exposes the load state through
 * badgeLiveData.
 */
package com.ixvonix.lib;

import androidx.lifecycle.MutableLiveData;

import com.norsalix.art.model.BadgeList;
import com.norsalix.art.request.RequestManager;

public final class BadgeListViewModel {
    public static final int DEFAULT_INDEX;

    public final MutableLiveData<LoadResult<BadgeList>> badgeLiveData;

    static {
        DEFAULT_INDEX = 0;
    }

    public BadgeListViewModel() {
        BadgeList badgeList = new BadgeList(null, 1, null);
        this.badgeLiveData = new MutableLiveData<>();
        BadgeListHandler handler = new BadgeListHandler(this);

        // LOADING is set before the request is enqueued, so observers see it before any result
        // that the callback posts.
        this.badgeLiveData.setValue(new LoadResult<>(LoadStatus.LOADING, null, null));

        RequestManager.Companion.getService().getBadgeData().enqueue(new BadgeListCallback(this, handler));
    }
}
