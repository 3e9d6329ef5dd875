/*
 * Starts an ad load on the held loader when run, and registers a listener that, once the load
 * succeeds, puts that loader into the preloader's loadedAds keyed by the placement's key, so a
 * later lookup by that key finds the ready loader.
 */
package com.ixvonix.lib;

public final class AdLoaderRunnable implements Runnable {
    public final AdPlacement placement;
    public final AdPreloader preloader;
    public final AdLoader loader;

    public AdLoaderRunnable(final AdPreloader preloader, final AdLoader loader, final AdPlacement placement) {
        this.preloader = preloader;
        this.loader = loader;
        this.placement = placement;
    }

    @Override
    public final void run() {
        this.loader.load(new AdLoadListener() {
            @Override
            public final void onAdLoaded() {
                AdLoaderRunnable.this.preloader.loadedAds.put(AdLoaderRunnable.this.placement.key, AdLoaderRunnable.this.loader);
            }
        });
    }
}
