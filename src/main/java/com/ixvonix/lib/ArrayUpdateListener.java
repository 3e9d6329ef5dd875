/*
 * Copies each animated int into slot index of a shared IntArrayState and then refreshes it, so
 * listeners with different indexes can animate one array together.
 */
package com.ixvonix.lib;

import android.animation.ValueAnimator;

public final class ArrayUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  public final IntArrayState holder;
  public final int index;

  public ArrayUpdateListener(final IntArrayState holder, final int index) {
    this.holder = holder;
    this.index = index;
  }

  @Override
  public final void onAnimationUpdate(final ValueAnimator animation) {
    holder.values[index] = (int) animation.getAnimatedValue();
    holder.refresh();
  }
}
