/*
 * Stores each animated float on the shared ProgressState and refreshes it, so the state follows
 * the animator frame by frame.
 */
package com.ixvonix.lib;

import android.animation.ValueAnimator;

public final class ValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  public final ProgressState owner;

  public ValueUpdateListener(final ProgressState owner) {
    this.owner = owner;
  }

  @Override
  public final void onAnimationUpdate(final ValueAnimator animation) {
    owner.animatedValue = (float) animation.getAnimatedValue();
    owner.refresh();
  }
}
