/*
 * Fits the largest rectangle with the fixed width-to-height ratio inside an exactly measured view
 * and stores how it compares to the real size in the public scaleX and scaleY fields. The engine
 * is still told the full real size, so the fitted rectangle is known to callers only through those
 * two fields.
 */
package com.ks.lastcard;

import android.view.View;

import org.andengine.engine.options.resolutionpolicy.BaseResolutionPolicy;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class CustomRatioResolutionPolicy extends BaseResolutionPolicy {

    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    private final float mRatio;

    public CustomRatioResolutionPolicy(final float pRatio) {
        this.mRatio = pRatio;
    }

    public CustomRatioResolutionPolicy(final float pWidth, final float pHeight) {
        this.mRatio = pWidth / pHeight;
    }

    @Override
    public void onMeasure(final IResolutionPolicy.Callback pResolutionPolicyCallback, final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
        super.throwOnNotMeasureSpecEXACTLY(pWidthMeasureSpec, pHeightMeasureSpec);

        final int realWidth = View.MeasureSpec.getSize(pWidthMeasureSpec);
        final int realHeight = View.MeasureSpec.getSize(pHeightMeasureSpec);
        final float realRatio = (float)realWidth / realHeight;
        final float ratio = this.mRatio;

        final int measuredWidth;
        final int measuredHeight;

        // A narrower screen keeps its full width, and a wider one keeps its full height. With a
        // ratio of 800/480 ≈ 1.667, a 1280x720 view (1.778) gets 1200x720, so scaleX = 0.9375 and
        // scaleY = 1. A 1024x768 view (1.333) gets 1024x614, so scaleY ≈ 0.80.
        if(realRatio < ratio){
            measuredWidth = realWidth;
            measuredHeight = Math.round(measuredWidth / ratio);
        } else {
            measuredHeight = realHeight;
            measuredWidth = Math.round(measuredHeight * ratio);
        }
        Utils.log("Measured: "+measuredWidth+" -> "+measuredHeight);
        Utils.log("Real: "+realWidth+" -> "+realHeight);

        scaleX = (float)measuredWidth/realWidth;
        scaleY = (float)measuredHeight/realHeight;
        Utils.log("Scale: "+scaleX+" -> "+scaleY);

        // The real size is reported, not the measured one, so the view fills the whole space and
        // no letterbox is applied here.
        pResolutionPolicyCallback.onResolutionChanged(realWidth, realHeight);
    }
}
