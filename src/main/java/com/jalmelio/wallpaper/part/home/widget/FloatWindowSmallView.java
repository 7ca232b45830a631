/*
 * Draggable floating ball whose window size is read from the inflated float_window_small layout
 * and used by FloatWindowManager for its params. On touch down it records the finger's offset
 * inside the view and its raw screen position. Each move then repositions the window by writing
 * into the layout params shared with the manager. On release, a movement of at most 5 pixels on
 * each axis counts as a tap, which swaps the ball for the expanded panel. setParams must be called
 * before any move, since updatePosition writes into those params.
 */
package com.jalmelio.wallpaper.part.home.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalmelio.wallpaper.R;

import java.lang.reflect.Field;
import java.util.Properties;

/**
 * The type Float window small view.
 */
public class FloatWindowSmallView extends LinearLayout {

    /**
     * Taken from the small_window_layout child's layout params, so it holds whatever width the
     * layout declares, which can also be a MATCH_PARENT or WRAP_CONTENT constant.
     */
    public final int initialWidth;

    public final int initialHeight;

    /**
     * 记录小悬浮球的状态栏高度
     */
    private int statusBarHeight = 0;


    /**
     * 用于更新小悬浮球的位置
     */
    private WindowManager windowManager;

    /**
     * 小悬浮球的参数
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float rawX;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float rawY;

    /**
     * 记录触摸点的按下状态的横坐标值
     */
    private float downRawX;

    /**
     * 记录触摸点的按下状态的纵坐标值
     */
    private float downRawY;

    /**
     * 记录手指按下时在小悬浮球的X坐标的值
     */
    private float touchOffsetX;

    /**
     * 记录手指按下时在小悬浮球的Y坐标的值
     */
    private float touchOffsetY;


    public FloatWindowSmallView(Context context) {
        super(context);
        // This reference is used only to move the window; FloatWindowManager adds and removes the
        // view through its own cached one.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window_small, this);

        // 通过小悬浮球所在的布局获取其宽、高
        View view = findViewById(R.id.small_window_layout);
        initialWidth = view.getLayoutParams().width;
        initialHeight = view.getLayoutParams().height;
    }

    /**
     * Expand to big view.
     */
    private void expandToBigView() {
        final Properties props = new Properties();
        props.setProperty("name", "open");
        // The ball is removed before the panel is added, so only one window shows, and the manager
        // forgets this view, so the next addSmallView builds a new ball.
        FloatWindowManager.removeSmallView(getContext());
        FloatWindowManager.addBigView(getContext());
    }

    /**
     * 更新小悬浮球在屏幕中的位置。
     */
    private void updatePosition() {
        // The window's corner is set to the finger position minus the touch offset inside the
        // view, so the grabbed point stays under the finger. For example, a touch at (20, 30) in
        // the view with the finger now at (500, 800) gives x = 480, y = 770.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        try {
            // Failures such as the view no longer being attached are swallowed, so a move event
            // cannot crash the app.
            windowManager.updateViewLayout(this, layoutParams);
        }catch (Exception e){

        }
    }


    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    @SuppressLint("NewApi")
    public int getStatusBarHeight() {
        // Zero means not yet resolved, so the lookup is retried on each call until it succeeds
        // once and the result is cached; while it fails, 0 is returned and Y is used unshifted.
        if (statusBarHeight == 0) {
            try {
                // Reads the status_bar_height resource id from the platform's internal R$dimen
                // class by reflection, then converts it to pixels with this view's resources.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * Returns true for every event so the view keeps receiving the move and up events of the same
     * gesture.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                rawX = event.getRawX();
                downRawX = rawX;
                // The status bar height is subtracted from every raw Y, both here and on move, so
                // the window y and the down and up values share one coordinate space.
                rawY = event.getRawY() - getStatusBarHeight();
                downRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // 如果手指离开屏幕时，触摸点与按下的点不同，则判定为拖动
                // 否则为点击
                if (Math.abs(downRawX - rawX) <= 5 && Math.abs(downRawY - rawY) <= 5) {
                    // The threshold is 5 pixels on each axis, compared with the last move
                    // position. Down at (100, 200) with a last move at (103, 204) is a tap, while
                    // (106, 200) counts as a drag; a touch with no move compares equal and is a
                    // tap.
                    expandToBigView();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Sets params.
     *
     * @param params the params
     */
    public void setParams(WindowManager.LayoutParams params) {
        // The manager's params object itself is stored, so position changes made here persist in
        // the manager's smallLayoutParams.
        layoutParams = params;
    }

    @Override
    public String toString() {
        return "This is FloatWindowSmallView--->";
    }
}
