/*
 * Callbacks for the rows of EventHistoryAdapter: bh hands a row's EventItem to the adapter's
 * listener on a tap, and cw hides a row holder's loading view when its Glide image request ends,
 * whether it loaded or failed.
 */
package com.ixvonix.lib;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norsalix.art.model.EventItem;

/** An event history row (case 1): tells the adapter's listener which event was tapped. */
final class bh implements View.OnClickListener {
    private final int index;
    private final EventHistoryAdapter adapter;
    private final EventItem item;

    bh(int index, EventHistoryAdapter adapter, EventItem item) {
        this.index = index;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Only index 1 acts, and a tap is dropped when no listener is set on the adapter.
        if (index == 1 && adapter.listener != null) {
            adapter.listener.onEventClick(item);
        }
    }
}

/** Hides an event history row's loading view once its banner has loaded or failed. */
final class cw implements RequestListener<Drawable> {
    private final EventHistoryAdapter.EventItemViewHolder holder;

    cw(EventHistoryAdapter.EventItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        holder.loading.setVisibility(View.GONE);
        // Returning false lets Glide still handle the failure on the target as usual.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        holder.loading.setVisibility(View.GONE);
        // False here too, so Glide still puts the drawable into the target.
        return false;
    }
}
