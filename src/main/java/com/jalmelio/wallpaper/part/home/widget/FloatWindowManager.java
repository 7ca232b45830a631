/*
 * Static holder for the two floating windows: the small ball and the expanded panel. Each add
 * method creates its view only while the matching field is null, and adds it through a
 * WindowManager fetched once from the first context seen. Each remove method removes the view and
 * nulls the field, so a later add builds a new view. Layout params are built on first use and
 * kept, and the small ball's params object is shared with FloatWindowSmallView, which writes its
 * drag position into it. That position therefore survives a collapse and re-add, and callers swap
 * windows by removing one and adding the other.
 */
package com.jalmelio.wallpaper.part.home.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalmelio.wallpaper.permission.WallpaperHelper;

/**
 * 负责悬浮球状态的管理器
 */
public class FloatWindowManager {

    /**
     * 用于控制在屏幕上添加或移除悬浮球。
     */
    private static WindowManager windowManager;

    /**
     * 小悬浮窗口实例，由该变量控制。
     */
    private static FloatWindowSmallView smallView;

    /**
     * 大悬浮窗口实例，由该变量控制。
     */
    private static FloatWindowBigView bigView;

    /**
     * 大悬浮窗口View的参数。
     */
    private static WindowManager.LayoutParams bigLayoutParams;

    /**
     * 小悬浮球View的参数
     */
    private static WindowManager.LayoutParams smallLayoutParams;

    /**
     * 在屏幕展示大悬浮窗口
     *
     * @param context 用于创建View对象。
     */
    protected static void addBigView(Context context) {
        WindowManager windowManager = getWindowManager(context);
        // A non-null bigView means the panel is already on screen, so repeated calls add nothing.
        if (bigView == null){
            bigView = new FloatWindowBigView(context);
            if (bigLayoutParams == null) {
                bigLayoutParams = new WindowManager.LayoutParams();
                bigLayoutParams.x = 0;
                bigLayoutParams.y = 0;
                // TYPE_PHONE puts the window above applications. MATCH_PARENT on both axes with
                // top-left gravity at 0,0 makes the panel cover the screen, and since no flags are
                // set, unlike the ball, it can take focus.
                bigLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                bigLayoutParams.format = PixelFormat.RGBA_8888;
                bigLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                bigLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                bigLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            }
            windowManager.addView(bigView, bigLayoutParams);
        }
    }

    /**
     * 用于在屏幕展示小悬浮球
     *
     * @param context 用于创建View对象。
     */
    public static void addSmallView(Context context) {
        WindowManager windowManager = getWindowManager(context);
        // Screen size is read on every call but used only the first time the params are built.
        int screenWidth = WallpaperHelper.getScreenWidth(context);
        int screenHeight = WallpaperHelper.getScreenHeight(context);
        if (smallView == null) {
            smallView = new FloatWindowSmallView(context);
            if (smallLayoutParams == null) {
                smallLayoutParams = new WindowManager.LayoutParams();
                smallLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                smallLayoutParams.format = PixelFormat.RGBA_8888;
                // Width and height are the values read from the small layout in
                // FloatWindowSmallView's constructor.
                smallLayoutParams.width = smallView.initialWidth;
                smallLayoutParams.height = smallView.initialHeight;
                // NOT_TOUCH_MODAL lets touches outside the ball reach windows behind it, and
                // NOT_FOCUSABLE keeps key input with the app underneath.
                smallLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                smallLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                // The start position is x = screen width and y = half the height, measured from
                // the top-left; for example, on a 1080x1920 screen the ball's corner is placed at
                // (1080, 960).
                smallLayoutParams.x = screenWidth ;
                smallLayoutParams.y = screenHeight / 2;
            }
            // The params object is handed to the view before it is added, because the view's drag
            // handler writes x and y into this same object.
            smallView.setParams(smallLayoutParams);
            windowManager.addView(smallView, smallLayoutParams);
        }
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager
     *
     * @param context 可传入应用程序上下文。
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮球。
     */
    private static WindowManager getWindowManager(Context context) {
        // Cached in a static field, so the first context passed decides which WindowManager all
        // later adds and removes use.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * 将大悬浮球从屏幕移除。
     *
     * @param context 可传入应用程序上下文。
     */
    public static void removeBigView(Context context) {
        // The null check makes repeated removal harmless, and clearing the field lets addBigView
        // create a new panel next time.
        if (bigView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(bigView);
            bigView = null;
        }
    }

    /**
     * 将小悬浮球从屏幕移除。
     *
     * @param context 可传入应用程序上下文。
     */
    public static void removeSmallView(Context context) {
        if (smallView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallView);
            smallView = null;
        }
    }

}
