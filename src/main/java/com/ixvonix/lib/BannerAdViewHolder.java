/*
 * Ties a list row's banner view to the lifecycle of its hosting screen. The constructor finds the
 * banner by id and registers it as a lifecycle observer only when the view's context is a
 * ComponentActivity that has a lifecycle. In any other context the banner gets no lifecycle
 * callbacks.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.coloring.book.color.by.numbers.painting.R;
import com.norsalix.art.ad.FinishBannerAdView;

public final class BannerAdViewHolder extends RecyclerView.ViewHolder {
    public BannerAdViewHolder(View view) {
        super(view);
        FinishBannerAdView finishBannerAdView = (FinishBannerAdView) view.findViewById(R.id.banner_ad);
        Context context = view.getContext();
        ComponentActivity componentActivity = context instanceof ComponentActivity ? (ComponentActivity) context : null;
        if (componentActivity != null) {
            Lifecycle lifecycle = componentActivity.getLifecycle();
            if (lifecycle != null) {
                lifecycle.addObserver(finishBannerAdView);
            }
        }
    }
}
