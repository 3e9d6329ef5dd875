/*
 * Handles the end of a hint ad: on dismissal it rebinds the dialog, preloads hint ads again unless
 * the hint source is Max, and closes the dialog and notifies its listener only if the ad had
 * failed.
 */
package com.ixvonix.lib;

import androidx.fragment.app.FragmentActivity;

import com.norsalix.art.activity.PaintingTaskActivity;

public final class HintAdCallback extends FullScreenAdCallback {
  public final HintDialog dialog;
  public final FragmentActivity activity;
  /**
   * Set only by onAdFailed and never cleared, so after a normal dismissal the dialog stays open.
   */
  public boolean failed;

  public HintAdCallback(final HintDialog dialog, final FragmentActivity activity) {
    this.dialog = dialog;
    this.activity = activity;
  }

  @Override
  public void onAdDismissed() {
    this.dialog.bindEvent();
    AdManager.INSTANCE.getClass();
    if (!AdManager.isMaxSource("hint")) {
      AdManager.preloadAds(this.activity, "hint", PaintingTaskActivity.hintAdLocationList, true);
    }
    final boolean failed = this.failed;
    if (failed) {
      final HintDialog dialog2 = this.dialog;
      dialog2.dismissAllowingStateLoss();
      final HintDialog.Listener listener = dialog2.listener;
      if (listener != null) {
        listener.onDismissed();
      }
    }
  }

  @Override
  public void onAdFailed(final int n, final String s) {
    this.failed = true;
  }
}
