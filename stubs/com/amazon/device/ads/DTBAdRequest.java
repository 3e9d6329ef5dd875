// Stand-in for Amazon Publisher Services, which is not served here: a bid request; there is no bidding server, so every request ends with no bid.
package com.amazon.device.ads;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        callback.onFailure(new AdError("No bid for " + sizes.length + " size(s)"));
    }
}
