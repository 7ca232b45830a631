package com.us.imp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * This is a RelativeLayout which has the ability to set the aspect ratio
 * of its child contents.
 *
 */
public class AspectRatioRelativeLayout extends RelativeLayout {
    /**
     * Default width-to-height ratio, about 16/9.
     */
    private float aspectRatio = 1.7777778f;

    public AspectRatioRelativeLayout(Context context) {
        super(context);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of 0 turns the adjustment off.
        if (aspectRatio == 0.0f) {
            return;
        }

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        float contentAspectRatio = (float) measuredWidth / (float) measuredHeight;
        // Relative gap between target and measured ratio. E.g. target 16/9 on 1000x500: content
        // ratio 2.0, diff = 1.7778 / 2 - 1 ≈ -0.11, so width becomes (int) (500 * 1.7778) = 888.
        // Within 1% the first measurement stands.
        float aspectRatioDiff = aspectRatio / contentAspectRatio - 1;
        if (Math.abs(aspectRatioDiff) <= 0.01f) {
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if ((widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) ||
                (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY)) {
            // When both sides are bounded the same way, the side that is too large is shrunk: a
            // positive diff means too tall, so height is recomputed.
            if (aspectRatioDiff > 0) {
                measuredHeight = (int) (measuredWidth / aspectRatio);
            } else {
                measuredWidth = (int) (measuredHeight * aspectRatio);
            }
        } else if (widthMode == MeasureSpec.EXACTLY || (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.UNSPECIFIED)) {
            measuredHeight = (int) (measuredWidth / aspectRatio);
        } else if (heightMode == MeasureSpec.EXACTLY || (heightMode == MeasureSpec.AT_MOST && widthMode == MeasureSpec.UNSPECIFIED)) {
            measuredWidth = (int) (measuredHeight * aspectRatio);
        } else {
            // Neither side gives a bound to derive the other from, so the first measurement
            // stands.
            return;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Set the aspect ratio of the contents inside this layout.
     * The aspect ratio here is the ratio between the content's width and height.
     *
     * @param ratio The ratio between width and height of the content.
     */
    public void setAspectRatio(float ratio) {
        // Relayout is requested only when the ratio changes.
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }
}
