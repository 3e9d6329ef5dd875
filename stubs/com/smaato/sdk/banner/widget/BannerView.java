// Stand-in for Smaato, which is not served here: a banner view that loads at once for a non-blank ad space id and shows a plain grey strip with the word "Ad".
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.smaato.sdk.banner.ad.BannerAdSize;
import com.norsalix.standin.AdStrip;

public class BannerView extends FrameLayout {
    private EventListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adSpaceId, BannerAdSize size) {
        if (adSpaceId == null || adSpaceId.trim().isEmpty()) {
            if (listener != null) listener.onAdFailedToLoad(this, "Invalid ad space id");
            return;
        }
        AdStrip.show(this, 320, 50);
        if (listener != null) listener.onAdLoaded(this);
    }

    public void destroy() {
        removeAllViews();
    }

    public interface EventListener {
        void onAdLoaded(BannerView view);

        void onAdFailedToLoad(BannerView view, String message);
    }
}
