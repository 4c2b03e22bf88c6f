/*
 * A View Animation that resizes a view by rewriting its layout params on each frame, linearly from
 * a start to an end width and height. When the last frame is applied it calls an optional
 * ResizeDoneListener once.
 */
package com.zenretia.app.expandable.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {

    private float mFromHeight;
    private float mToHeight;
    private float mFromWidth;
    private float mToWidth;
    private View mView;
    private ResizeDoneListener mListener;
    /**
     * Set when resizeDone has been called, so the listener fires at most once per instance even if
     * the final frame is applied more than once.
     */
    private boolean mResizeEventFired;

    public ResizeAnimation(View v, float fromWidth, float toWidth, float fromHeight, float toHeight, int duration) {
        this(v, fromWidth, toWidth, fromHeight, toHeight, duration, null);
    }

    public ResizeAnimation(View v, float fromWidth, float toWidth, float fromHeight, float toHeight, int duration, ResizeDoneListener listener) {
        mToHeight = toHeight;
        mToWidth = toWidth;
        mFromHeight = fromHeight;
        mFromWidth = fromWidth;
        mView = v;
        mResizeEventFired = false;
        mListener = listener;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear interpolation between the start and end sizes; for example, from 0 to 500 at
        // interpolatedTime 0.5 gives 250, and the int cast below truncates the fraction.
        float height = (mToHeight - mFromHeight) * interpolatedTime + mFromHeight;
        float width = (mToWidth - mFromWidth) * interpolatedTime + mFromWidth;
        ViewGroup.LayoutParams p = mView.getLayoutParams();
        p.height = (int) height;
        p.width = (int) width;
        mView.requestLayout();
        // The callback is tied to the fully finished frame (interpolatedTime exactly 1) rather
        // than to the animation's end event.
        if (interpolatedTime == 1f && mListener != null && !mResizeEventFired) {
            mResizeEventFired = true;
            mListener.resizeDone();
        }
    }
}
