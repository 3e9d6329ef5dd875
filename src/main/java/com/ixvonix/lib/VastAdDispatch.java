/*
 * Runnable that hands the VAST ad and its controller to the controller's listener when run, doing
 * nothing if no listener is set.
 */
package com.ixvonix.lib;

import com.explorestack.iab.vast.activity.VastView$o;
import com.explorestack.iab.vast.processor.VastAd;

public final class VastAdDispatch implements Runnable {
    public final VastController controller;
    public final VastAd vastAd;

    @Override
    public final void run() {
        VastController controller = this.controller;
        VastListener vastListener = controller.listener;
        if (vastListener != null) {
            VastAd vastAd = this.vastAd;
            // The listener is cast to VastView$o, so any other listener class throws
            // ClassCastException here.
            VastView$o viewListener = (VastView$o) vastListener;
            viewListener.this$0.i(controller, vastAd, viewListener.val$a);
        }
    }

    public VastAdDispatch(VastController controller, VastAd vastAd) {
        this.controller = controller;
        this.vastAd = vastAd;
    }
}
