/*
 * Draws an animated Movie, scaled to the measured size and centred in the view, or, when there is
 * no movie, a bitmap decoded from resourceId and stretched over bounds. onMeasure fixes the scale
 * factors and the scaled size, onLayout turns that size into centring offsets, and onDraw picks a
 * frame from elapsed uptime and then asks for another redraw. This keeps the animation looping
 * while the view and its window are visible. After setClickStop(true), a touch freezes the
 * animation.
 */
package com.us.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.us.ads.api.AdSdk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GifMovieView extends View implements View.OnTouchListener {

    private Movie movie;
    private long startTime;
    private int movieWidth;
    private int movieHeight;
    private int movieTime;
    /**
     * Height-to-width ratio from setUseWidthStandard; 0 leaves the height scale to the measure
     * spec.
     */
    private double aspectRatio;
    private float offsetX;
    private float offsetY;
    private float scaleX;
    private float scaleY;
    /**
     * Updated by onLayout and the visibility callbacks; while it is false, scheduleRedraw requests
     * nothing, which halts the loop.
     */
    private boolean visible;
    /**
     * Once a touch sets it, no member of this class clears it, so the frame stays fixed.
     */
    private volatile boolean frozen;

    /**
     * Drawable decoded lazily when there is no movie; 0 means there is no bitmap to draw.
     */
    protected int resourceId;
    protected Rect bounds;
    protected Bitmap bitmap;
    protected Paint paint;

    private boolean clickStop;

    /**
     * Position the movie in the center of the view if there's extra space.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Uses the scaled size from onMeasure: a view 500 wide with a movie scaled to 400 gives an
        // offset of 50.
        this.offsetX = (this.getWidth() - movieWidth) / 2.f;
        this.offsetY = (this.getHeight() - movieHeight) / 2.f;
        visible = this.getVisibility() == VISIBLE;
    }

    /**
     * Draw the current frame at the current offset/ scale.
     * 
     * @param canvas
     */
    private void drawFrame(final Canvas canvas) {
        movie.setTime(movieTime);
        // The canvas is scaled first, so the draw position is divided by the scale to land at the
        // unscaled offset; restore undoes the scale afterwards.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(scaleX, scaleY);
        movie.draw(canvas, offsetX / scaleX, offsetY / scaleY);
        canvas.restore();
    }

    /**
     * Compute the scaling of the movie for the measured size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);
            int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);
            int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);

            // The scale fills the offered size unless the spec is UNSPECIFIED: a movie 200 wide in
            // a width of 400 gives 2.
            if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
                scaleX = maximumWidth / (float) movieWidth;
            } else {
                scaleX = 1.f;
            }

            if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
                scaleY = MeasureSpec.getSize(heightMeasureSpec) / (float) movieHeight;
            } else {
                scaleY = 1.f;
            }

            // A nonzero ratio overrides the height scale: for a 200x100 movie, width 400 and ratio
            // 0.5, scaleY = 0.5 * 400 / 100 = 2, giving a height of 200.
            if (this.aspectRatio != 0) {
                scaleY = (float) (aspectRatio * maximumWidth / movieHeight);
            }

            this.movieWidth = (int) (movieWidth * scaleX);
            this.movieHeight = (int) (movieHeight * scaleY);

            // The measured size is the scaled movie whatever the spec modes are.
            this.setMeasuredDimension(this.movieWidth, this.movieHeight);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            // Without a movie, bounds takes the spec sizes so the bitmap covers the offered area;
            // the constructor allocates bounds for this.
            this.bounds.set(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (this.movie != null) {
            if (!this.frozen) {
                long now = SystemClock.uptimeMillis();

                // Frames loop by elapsed time modulo duration, counted from the first unfrozen
                // draw.
                if (this.startTime == 0) {  // first time
                    startTime = now;
                }

                int dur = this.movie.duration();

                // A zero duration is treated as 1000 ms so the modulo never divides by zero;
                // elapsed 2500 then gives frame time 500.
                if (dur == 0) {
                    dur = 1000;
                }

                this.movieTime = (int) ((now - this.startTime) % dur);

                drawFrame(canvas);
                scheduleRedraw();
            } else {
                // A frozen movie redraws its stored frame time (0 after a touch) without
                // scheduling another draw.
                drawFrame(canvas);
            }
        } else {
            // Decoded once; later draws reuse the bitmap.
            if (this.bitmap == null && this.resourceId != 0) {
                this.bitmap = BitmapFactory.decodeResource(AdSdk.getContext().getResources(), this.resourceId);
            }

            if (this.paint == null) {
                this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | 0x100); // 0x100: DEV_KERN_FLAG, gone from the SDK
                this.paint.setColor(Color.WHITE);
                this.paint.setTextAlign(Paint.Align.CENTER);
            }

            if (this.bitmap != null && this.paint != null) {
                canvas.drawBitmap(this.bitmap, null, this.bounds, this.paint);
            }
        }

    }

    private void scheduleRedraw() {
        if (this.visible) {
            // postInvalidateOnAnimation is called through reflection to redraw on the next
            // animation frame. If the call fails, the error is logged and no redraw is requested
            // for that frame. Older versions fall back to invalidate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    Method m = View.class.getMethod("postInvalidateOnAnimation");
                    try {
                        m.invoke(this);
                    } catch (IllegalArgumentException e) {
                        Log.e("stacktrace_tag", "stackerror:", e);
                    } catch (IllegalAccessException e) {
                        Log.e("stacktrace_tag", "stackerror:", e);
                    } catch (InvocationTargetException e) {
                        Log.e("stacktrace_tag","stackerror:",e);
                    }
                } catch (NoSuchMethodException e) {
                    Log.e("stacktrace_tag","stackerror:",e);
                }
            } else {
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Freezing happens only when setClickStop enabled it; returning false leaves the touch
            // to the view's other handling.
            if (this.clickStop) {
                this.frozen = true;
                this.movieTime = 0;
            }
        }

        return false;
    }

    /**
     * Stops the animation on its first frame when the view is touched, if key is true.
     * 
     * @param key whether a touch stops the animation
     */
    public void setClickStop(boolean key) {
        this.clickStop = key;
        // Registers this view as its own touch listener, replacing any earlier one.
        setOnTouchListener(this);
    }

    public GifMovieView(Context context) {
        super(context);
        this.bounds = new Rect();
    }

    public void setUseWidthStandard(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Both visibility hooks call scheduleRedraw, so the animation resumes when the view or its
        // window becomes visible again.
        visible = visibility == VISIBLE;
        scheduleRedraw();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.visible = visibility == VISIBLE;
        this.scheduleRedraw();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
