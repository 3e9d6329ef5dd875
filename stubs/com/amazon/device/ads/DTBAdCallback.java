// Stand-in for Amazon Publisher Services, which is not served here: hears of a bid request's end.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
