/*
 * Banner ad holder that builds its AdView and an es3 listener holder from the load handler at
 * construction, then on loadAd attaches, sizes, configures and loads that AdView inside the given
 * layout.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler;

/**
 * A BannerAdContainer extends from {@link AdContainerBase}
 *
 */
public final class BannerAdContainer extends AdContainerBase<AdView> {

  public RelativeLayout container;

  public int width;

  public int height;

  public AdView adView;

  public BannerAdContainer(final Context context, final RelativeLayout container, final a5 ttl,
      final qr3 dataSource, final int width, final int height, final ok1 spawn,
      final ScarBannerAdHandler loadEventId) {
    super(context, dataSource, ttl, spawn);
    this.container = container;
    this.width = width;
    this.height = height;
    adView = new AdView(b);
    e = new es3(loadEventId, this);
  }

  @Override
  public void loadAd(final AdRequest request) {
    // Does nothing when either is null. Sizes pass straight into AdSize, so width 320 and height
    // 50 ask for a 320 by 50 banner.
    if (container != null && adView != null) {
      container.addView(adView);
      adView.setAdSize(new AdSize(width, height));
      adView.setAdUnitId(c.c);
      adView.setAdListener(((es3) e).f);
      adView.loadAd(request);
    }
  }
}
