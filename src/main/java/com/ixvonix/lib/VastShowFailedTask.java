/*
 * Runnable that, when run, reports the captured error for vastAd through onVastShowFailed; with a
 * null listener, run does nothing.
 */
package com.ixvonix.lib;

public final class VastShowFailedTask implements Runnable {
    public final zu4 vastAd;
    public final ju4 listener;
    public final kl1 error;

    public VastShowFailedTask(zu4 vastAd, su4 listener, kl1 error) {
        this.vastAd = vastAd;
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onVastShowFailed(vastAd, error);
        }
    }
}
