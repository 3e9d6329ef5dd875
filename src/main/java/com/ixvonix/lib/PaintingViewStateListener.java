/*
 * Keeps a PaintingTaskView in step with pan and zoom: each state change refreshes the view's
 * viewport and is then forwarded to the view's optional stateChangedListener. A center change
 * first records where the image's source origin now sits on screen.
 */
package com.ixvonix.lib;

import android.graphics.PointF;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.norsalix.art.view.PaintingTaskView;

public final class PaintingViewStateListener implements SubsamplingScaleImageView.OnStateChangedListener {
    public final PaintingTaskView view;

    public PaintingViewStateListener(PaintingTaskView paintingTaskView) {
        this.view = paintingTaskView;
    }

    @Override
    public final void onCenterChanged(PointF pointF, int i) {
        PaintingTaskView paintingTaskView = this.view;
        PointF sourceOrigin = paintingTaskView.sourceOriginInView;
        // Source point (0, 0) is mapped into view coordinates; a null result is replaced by (0, 0)
        // so that the update below still happens.
        PointF sourceToViewCoord = paintingTaskView.sourceToViewCoord(0.0f, 0.0f);
        if (sourceToViewCoord == null) {
            sourceToViewCoord = new PointF(0.0f, 0.0f);
        }
        // set copies the coordinates into the PointF that the view already holds rather than
        // replacing its reference.
        sourceOrigin.set(sourceToViewCoord);
        this.view.onViewportChanged();
        SubsamplingScaleImageView.OnStateChangedListener onStateChangedListener = this.view.stateChangedListener;
        if (onStateChangedListener != null) {
            onStateChangedListener.onCenterChanged(pointF, i);
        }
    }

    @Override
    public final void onScaleChanged(float f, int i) {
        int marker = PaintingTaskView.MARKER;
        this.view.onViewportChanged();
        SubsamplingScaleImageView.OnStateChangedListener onStateChangedListener = this.view.stateChangedListener;
        if (onStateChangedListener != null) {
            onStateChangedListener.onScaleChanged(f, i);
        }
    }
}
