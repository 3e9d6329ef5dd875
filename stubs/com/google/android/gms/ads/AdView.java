// Stand-in for Google Mobile Ads (AdMob), which is not served here: a banner view that loads at once for a
// non-blank unit id and shows a plain grey strip with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import com.norsalix.standin.AdStrip;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener;
    private OnPaidEventListener paidEventListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidEventListener = listener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
            return;
        }
        AdStrip.show(this, adSize.getWidth(), adSize.getHeight());
        if (adListener != null) adListener.onAdLoaded();
        if (paidEventListener != null) paidEventListener.onPaidEvent(new AdValue(0));
    }

    public void destroy() {
        removeAllViews();
    }
}
