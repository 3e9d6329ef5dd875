/*
 * Computes the point at a given fraction along a keyframe's path. A value callback, when set, can
 * replace that point.
 */
package com.ixvonix.lib;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

public final class PathKeyframeEvaluator extends PathKeyframeAnimation {
    public PathMeasure pathMeasure = new PathMeasure();
    /**
     * Reused for every result, so each call overwrites the PointF returned by the previous call.
     */
    public final PointF pointBuffer = new PointF();
    public final float[] coordsBuffer = new float[2];
    /**
     * Records which keyframe's path is loaded into pathMeasure, so the path is loaded again only
     * when the keyframe changes.
     */
    public PathKeyframeValue lastKeyframe;

    public PathKeyframeEvaluator(List list) {
        super(list);
    }

    @Override
    public final Object getValue(Keyframe frame, float f) {
        PathKeyframeValue keyframe = (PathKeyframeValue) frame;
        PointF pointF;
        Path path = keyframe.path;
        // A keyframe without a path has no motion to follow and returns its start point.
        if (path == null) {
            return (PointF) frame.startValue;
        }
        ValueCallback<PointF> valueCallback = this.valueCallback;
        if (valueCallback != null) {
            keyframe.endFrame.floatValue();
            Object obj = keyframe.startValue;
            Object obj2 = keyframe.endValue;
            getLinearProgress();
            PointF callbackValue = (PointF) valueCallback.getValue(obj, obj2);
            // A null result from the callback falls through to the normal path evaluation.
            if (callbackValue != null) {
                pointF = callbackValue;
                return (PointF) pointF;
            }
        }
        if (this.lastKeyframe != keyframe) {
            this.pathMeasure.setPath(path, false);
            this.lastKeyframe = keyframe;
        }
        PathMeasure pathMeasure = this.pathMeasure;
        // The fraction scales the path length to a distance, so a path 200 units long at f = 0.25
        // gives the position 50 units from its start.
        pathMeasure.getPosTan(pathMeasure.getLength() * f, this.coordsBuffer, null);
        this.pointBuffer.set(this.coordsBuffer[0], this.coordsBuffer[1]);
        pointF = this.pointBuffer;
        return (PointF) pointF;
    }
}
