/*
 * Shrinks the paint's text size until the text fits the width given by the measure spec, then runs
 * the normal TextView measure. Each onMeasure pass starts again from originalTextSize, which the
 * constructor and setTextSize record. Each loop step takes off one screen-density unit, and the
 * loop stops once the size is no longer above the density-scaled floor.
 */
package com.us.imp;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/**
 * A TextView which shrinks its text size to fit its width.
 */
public class AutoResizeTextView extends TextView {
    private static final String TAG = "AutoResizeTextView";

    // Minimum text size in dp.
    private float textSizeScale = 16f;

    // Text size in pixels as last set on the view, before any shrinking.
    private float originalTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Records the size that came from the attributes, so the first measure pass has a starting
        // point.
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Re-recording the size here means a new size request becomes the new starting point.
        // Without it, later passes would keep restarting from the old size.
        originalTextSize = getTextSize();
    }

    private float getMinTextSize() {
        // With a density of 2 this gives 2 × 16 = 32 px.
        final float minTextSize = AdUtils.getScreenDensity(getContext()) * textSizeScale;
        Log.d(TAG, "getMinTextSize: minTextSize = " + minTextSize);
        return minTextSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final CharSequence text = getText();
        // Resetting the paint first lets the text grow back when the view later gets wider,
        // instead of keeping a size shrunk on an earlier pass.
        getPaint().setTextSize(originalTextSize);
        float targetTextSize = originalTextSize;
        Log.d(TAG, "onMeasure: textSize = " + targetTextSize);
        // The floor is checked before each step, so the size can end up to one step below it. For
        // example, with a density of 2, original 34 px and floor 32 px, text that is still too
        // wide at 34 px drops to 32 px and the loop stops there. If the width spec's size is 0,
        // any visible text counts as too wide and shrinks to the floor.
        while (targetTextSize > getMinTextSize()) {
            final TextPaint textPaint = this.getPaint();
            final float textLength = textPaint.measureText(text, 0, text.length());
            Log.d(TAG, "onMeasure: textLength = " + textLength);
            Log.d(TAG, "onMeasure: textViewWidth = " + MeasureSpec.getSize(widthMeasureSpec));
            if (textLength > MeasureSpec.getSize(widthMeasureSpec)) {
                targetTextSize -= AdUtils.getScreenDensity(getContext());
                Log.d(TAG, "onMeasure: targetTextSize = " + targetTextSize);
                textPaint.setTextSize(targetTextSize);
            } else {
                Log.d(TAG, "onMeasure: targetTextSize = " + targetTextSize);
                break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
