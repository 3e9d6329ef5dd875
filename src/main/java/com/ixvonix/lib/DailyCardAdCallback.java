/*
 * Handles the end of a full-screen ad shown for a daily card: dismissal clears the helper's
 * ad-loading flag and claims the card only when the shared wrapper flag is set, and failure sets
 * that flag and reports the placement as unsuccessful.
 */
package com.ixvonix.lib;

import com.norsalix.art.model.DailyItem;

public final class DailyCardAdCallback extends FullScreenAdCallback {
  public final DailyCardHelper manager;
  public final String placement;
  public final DailyCardHelper.Listener listener;
  public final BooleanWrapper wrapper;
  public final DailyItem item;

  public DailyCardAdCallback(final DailyCardHelper manager, final BooleanWrapper wrapper, final String placement, final DailyItem item, final DailyCardHelper.Listener listener) {
    this.manager = manager;
    this.wrapper = wrapper;
    this.placement = placement;
    this.item = item;
    this.listener = listener;
  }

  @Override
  public void onAdDismissed() {
    DailyCardHelper.setAdLoading(manager, false);
    if (wrapper.value) {
      AdHintHelper.logEvent("ad_special_card");
      manager.claimCard(this.placement, this.item);
    }
  }

  @Override
  public void onAdFailed(final int n, final String s) {
    // The wrapper object is shared, so setting the flag here also lets a later onAdDismissed on
    // the same wrapper claim the card.
    wrapper.value = true;
    listener.notifyPlacement(this.placement, false);
  }
}
