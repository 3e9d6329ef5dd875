/*
 * Hides the activity's daily quest layout when an animation ends or is cancelled, so the layout is
 * gone after either outcome; start and repeat only check their argument. The field is read at each
 * event rather than captured in the constructor, so it may have become null and is checked first.
 */
package com.ixvonix.lib;

import android.animation.Animator;
import android.view.View;

import com.norsalix.art.activity.TaskFinishedWithRecommendListActivity;

public final class HideViewOnAnimationEnd implements Animator.AnimatorListener {
  public final TaskFinishedWithRecommendListActivity activity;

  public HideViewOnAnimationEnd(final TaskFinishedWithRecommendListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAnimationCancel(final Animator animator) {
    // The parameter check throws on a null animator before the view is touched.
    Intrinsics.checkNotNullParameter(animator, "animation");
    final View dailyQuestLayout = this.activity.dailyQuestLayout;
    if (dailyQuestLayout != null) {
      dailyQuestLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public final void onAnimationEnd(final Animator animator) {
    Intrinsics.checkNotNullParameter(animator, "animation");
    final View dailyQuestLayout = this.activity.dailyQuestLayout;
    if (dailyQuestLayout != null) {
      dailyQuestLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public final void onAnimationRepeat(final Animator animator) {
    Intrinsics.checkNotNullParameter(animator, "animation");
  }

  @Override
  public final void onAnimationStart(final Animator animator) {
    Intrinsics.checkNotNullParameter(animator, "animation");
  }
}
