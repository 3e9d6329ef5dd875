// Stand-in for InMobi, which is not served here: a banner view that loads at once for a positive placement id and shows a plain grey strip with the word "Ad".
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.norsalix.standin.AdStrip;

public class InMobiBanner extends FrameLayout {
    private final long placementId;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load(Context context) {
        if (placementId <= 0) {
            if (listener != null) listener.onAdLoadFailed(this, "Invalid placement id");
            return;
        }
        AdStrip.show(this, 320, 50);
        if (listener != null) listener.onAdLoadSucceeded(this);
    }

    public void destroy() {
        removeAllViews();
    }
}
