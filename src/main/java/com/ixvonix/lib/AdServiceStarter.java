/*
 * Runnable that, when run, passes the stored ad id and true to AdService.a.
 */
package com.ixvonix.lib;

import com.mobilefuse.sdk.AdService;

public final class AdServiceStarter implements Runnable {
    public final String adId;

    public AdServiceStarter(String adId) {
        this.adId = adId;
    }

    @Override
    public final void run() {
        AdService.a(adId, true);
    }
}
