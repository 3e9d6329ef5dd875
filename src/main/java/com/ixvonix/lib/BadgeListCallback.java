/*
 * Turns the result of a Retrofit call for a badge list into view-model state or an asynchronous
 * delivery. A failure posts an ERROR Resource with the throwable's message into the view model's
 * badgeLiveData. A response with a body passes its data to a BadgeListTask that runs on the IO
 * scheduler, and the stored observer receives the result on the main thread.
 */
package com.ixvonix.lib;

import android.util.Log;

import com.norsalix.art.model.BadgeList;
import com.norsalix.art.request.ResultData;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BadgeListCallback implements Callback<ResultData<BadgeList>> {

    public final BadgeListViewModel viewModel;
    public final BadgeListObserver callback;

    public BadgeListCallback(BadgeListViewModel viewModel, BadgeListObserver callback) {
        this.viewModel = viewModel;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<ResultData<BadgeList>> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // No data travels with the error, and the message is null when the throwable has none.
        viewModel.badgeLiveData.setValue(new Resource<>(ResourceStatus.ERROR, null, t.getMessage()));
    }

    @Override
    public void onResponse(Call<ResultData<BadgeList>> call, Response<ResultData<BadgeList>> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        ResultData<BadgeList> body = response.body();
        // A response without a body ends here silently and posts no error state; Retrofit leaves
        // the body null for non-2xx responses.
        if (body == null) {
            return;
        }
        Objects.toString(body.data);
        BadgeList badgeList = body.data;
        // body.data must be non-null, because the log line calls toString on it.
        Log.d("ci", badgeList.toString());
        // Build the badge data off the main thread, then deliver it on the main thread.
        BadgeListTask task = new BadgeListTask(badgeList, 1);
        // subscribeOn comes before the observeOn wrapper, so the task runs on IO while delivery to
        // the callback happens on the main thread.
        AsyncSingle single = new CallableSingle<>(task).subscribeOn(SchedulerProvider.IO);
        TaskScheduler mainScheduler = MainThreadScheduler.get();
        new ObserveOnSingle<>(single, mainScheduler).subscribe(callback);
    }
}
