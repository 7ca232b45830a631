/*
 * Draws a translucent black rectangle from a progress-dependent top edge down to the bottom of the
 * view, so the covered part shrinks as progress rises. setProgress stores the value, shows the
 * view and redraws it. stopLoading hides it. isLoading is true only while the last progress was
 * under 100 and no stop has come since.
 */
package com.cmcm.cmgame.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dark mask over a game icon while its first packet loads; the uncovered part grows with the
 * progress.
 */
public class MaskLoadingView extends View {
    private final Paint paint = new Paint();
    private boolean loading;
    private int progress;

    public MaskLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(150, 0, 0, 0));
    }

    public boolean isLoading() {
        return loading;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        loading = progress < 100;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stopLoading() {
        loading = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: height 200 and progress 30 give a top of 60, so rows 60 to 200 stay masked.
        // Progress 100 gives a top of 200 and an empty rectangle. Progress is used as given, with
        // no bounds applied.
        float top = getHeight() * progress / 100f;
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }
}
