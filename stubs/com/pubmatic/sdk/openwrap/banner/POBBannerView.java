// Stand-in for PubMatic OpenWrap, which is not served here: a banner view that loads at once for a non-blank ad unit id and shows a plain grey strip with the word "Ad".
package com.pubmatic.sdk.openwrap.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.pubmatic.sdk.common.POBAdSize;
import com.norsalix.standin.AdStrip;

public class POBBannerView extends FrameLayout {
    private final String adUnitId;
    private POBBannerViewListener listener;

    public POBBannerView(Context context, String publisherId, int profileId, String adUnitId, POBAdSize... sizes) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(POBBannerViewListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            if (listener != null) listener.onAdFailed(this, "Invalid ad unit id");
            return;
        }
        AdStrip.show(this, 320, 50);
        if (listener != null) listener.onAdReceived(this);
    }

    public void destroy() {
        removeAllViews();
    }

    public abstract static class POBBannerViewListener {
        public void onAdReceived(POBBannerView view) {
        }

        public void onAdFailed(POBBannerView view, String error) {
        }
    }
}
