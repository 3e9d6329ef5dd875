package com.ixvonix.lib;

import android.view.View;

import com.norsalix.art.utils.FirebaseRemoteConfigManager;

/**
 * Responds to a click on a banner item at a fixed position, but only when remote config enables
 * banner clicks. When they are enabled, it notifies the adapter's callbacks if any are set and
 * then logs the click with that position's banner URL.
 */
public final class PlaceholderBannerClickListener implements View.OnClickListener {
    public final BannerAdapter owner;
    public final int position;

    public PlaceholderBannerClickListener(BannerAdapter bannerAdapter, int i) {
        this.owner = bannerAdapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BannerAdapter bannerAdapter = this.owner;
        int i = this.position;
        Intrinsics.checkNotNullParameter(bannerAdapter, "this$0");
        FirebaseRemoteConfigManager manager = FirebaseRemoteConfigManager.defaultManager;
        // If the flag is off, the click does nothing, with no callback and no log.
        if (FirebaseRemoteConfigManager.Companion.getInstance().isBannerClickEnabled()) {
            BannerAdapter.BannerCallbacks callbacks = bannerAdapter.callbacks;
            if (callbacks != null) {
                callbacks.onBannerClick();
            }
            // Logging runs even when no callbacks are registered.
            BannerAdapter.logBannerClick(bannerAdapter.getBannerUrl(i));
        }
    }
}
