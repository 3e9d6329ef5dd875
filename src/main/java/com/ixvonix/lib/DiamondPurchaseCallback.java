/*
 * On confirmation, tries to deduct the stored cost through the activity's diamond view model.
 * Success starts painting the brief with source "diamond" and logs a purchase event keyed by the
 * brief id; failure shows an insufficient-diamonds toast.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Bundle;

import com.coloring.book.color.by.numbers.painting.R;
import com.norsalix.art.activity.SearchActivity;
import com.norsalix.art.model.PaintingTaskBrief;

/**
 * Spends diamonds to unlock a painting task once the purchase is confirmed.
 */
public final class DiamondPurchaseCallback implements DiamondPurchaseDialog.Callback {

    public final int cost;
    public final PaintingTaskBrief brief;
    public final SearchActivity activity;

    public DiamondPurchaseCallback(SearchActivity activity, int diamonds, PaintingTaskBrief brief) {
        this.activity = activity;
        cost = diamonds;
        this.brief = brief;
    }

    @Override
    public final void onPurchaseConfirmed() {
        DiamondViewModel diamondViewModel = activity.diamondViewModel;
        // A null view model stops the method with an exception before anything is spent.
        if (diamondViewModel == null) {
            Intrinsics.n("diamondViewModel");
            throw null;
        }
        // Painting starts only when spend reports success, so a short balance never opens the
        // task.
        if (diamondViewModel.spend(cost)) {
            activity.startPainting(brief, "diamond");
            Context context = AnalyticsHolder.appContext;
            Bundle params = new Bundle();
            params.putString("cardName", brief.getId());
            kotlin.Unit unitValue = kotlin.Unit.INSTANCE;
            AnalyticsHolder.instance.logEvent(params, "Gallery_ImagePurchase_onCreate");
        } else {
            int toastCount = ToastUtil.toastCount;
            ToastUtil.Companion.makeText(activity, R.string.diamond_insufficient, 1).show();
        }
    }
}
