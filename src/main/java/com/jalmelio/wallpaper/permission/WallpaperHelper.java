/*
 * Applies a video as the app's live wallpaper, with small display, file and device helpers around
 * it. setVideoWallpaper records the chosen path and wallpaper flag in AppConfig. It then either
 * signals the already-running MovieLiveWallpaperService or returns a system chooser intent. The
 * caller hands that intent to startActivitySafely, which falls back to showSetupDialog when it
 * cannot be launched. showSetupDialog and showAppliedToast read back "video_path" and
 * "is_wallpaper", so they rely on setVideoWallpaper having run first.
 */
package com.jalmelio.wallpaper.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.mine.activity.FeedBackActivity;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.service.wallpaper.MovieLiveWallpaperService;
import com.jalmelio.wallpaper.util.LiveWallpaperConst;
import com.jalmelio.wallpaper.video.local.WallpaperApplier;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class WallpaperHelper {

    //convert dp to pixels
    public static float dipToPx(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (dipValue * metrics.density + 0.5f);
    }

    private static int getDisplayDimension(Context context, boolean isWidth) {
        DisplayMetrics outMetrics = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        display.getMetrics(outMetrics);
        return isWidth ? outMetrics.widthPixels : outMetrics.heightPixels;
    }

    /**
     * Returns null without touching AppConfig when videoPath is null or empty; videoBean must be
     * non-null. A non-null intent comes back only when this app's service is not the current
     * wallpaper, and the caller must launch it for the change to take place.
     */
    public static Intent setVideoWallpaper(Context context, String videoPath, VideoBean videoBean) {
        if (videoPath == null || videoPath.isEmpty()) {
            return null;
        }
        AppConfig config = AppConfig.getInstance(context);
        // Read before "is_wallpaper" is overwritten, so the previous video's flag can be kept in
        // "pre_iswallpaper" and compared with the new one.
        boolean preUsedWallpaper = config.getBoolean("is_wallpaper", false);
        config.putString("video_path", videoPath);
        config.putBoolean("pre_iswallpaper", preUsedWallpaper);
        config.putBoolean("is_wallpaper", videoBean.iswallpaper);
        // Switching from a wallpaper-flagged video to an unflagged one first stops the service and
        // clears the current wallpaper.
        if (preUsedWallpaper && !videoBean.iswallpaper) {
            stopLiveWallpaper(context);
        }
        // When this app's service is already the live wallpaper, it is sent "wallpaper_set" 3
        // directly. "is_system" is set false, and null is returned because no chooser is needed.
        if (isLiveWallpaperActive(context)) {
            Intent intent = new Intent(context, MovieLiveWallpaperService.class);
            intent.putExtra("wallpaper_set", 3);
            config.putBoolean("is_system", false);
            context.startService(intent);
            showAppliedToast(context);
        } else {
            Intent intent = new Intent();
            // From API 16, the intent opens the live-wallpaper screen for this app's own service
            // component, and "ugc_sys_num" is reset. Older releases get only the generic chooser
            // plus a long toast built from three string resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                config.putInt("ugc_sys_num", 0);
                config.putBoolean("is_system", true);
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(resolvePackageName(context.getPackageName()),
                                LiveWallpaperConst.SERVICE_CLASS_NAME));
            } else {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                Resources resources = context.getResources();
                Toast.makeText(context, resources.getString(2131755368)
                                + resources.getString(2131755366) + resources.getString(2131755369),
                        Toast.LENGTH_LONG).show();
            }
            Toast toast = Toast.makeText(context, "请点击 \"应用\" 使用本壁纸吧！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return intent;
        }
        return null;
    }

    /**
     * Returns its argument only for the two recognised package names and null for anything else;
     * isLiveWallpaperActive treats null as a foreign package.
     */
    private static String resolvePackageName(String packageName) {
        if (TextUtils.equals(packageName, "com.jalmelio.wallpaper")) {
            return "com.jalmelio.wallpaper";
        } else if (TextUtils.equals(packageName, "com.alrevo.wallpaper")) {
            return "com.alrevo.wallpaper";
        }
        return null;
    }

    /**
     * Returns null when directory cannot be listed. The suffix is the text after the last dot,
     * compared ignoring case, so "clip.MP4" matches "mp4". A name without a dot is compared whole,
     * because lastIndexOf gives -1 and the substring starts at 0.
     */
    public static ArrayList<String> findFilesByExtension(String directory, String extension) {
        ArrayList<String> fileNames = new ArrayList<String>();
        File dir = new File(directory);
        File[] paths = dir.listFiles();
        if (paths == null) {
            return null;
        }

        for (int i = 0; i < paths.length; i++) {
            if (paths[i].isDirectory()) {
                // 只存壁纸，不存文件夹：子目录的结果不加入
                findFilesByExtension(paths[i].getAbsolutePath(),
                        extension);
            } else {
                String tempName = paths[i].getName();
                String fileSuffix = tempName.substring(tempName.lastIndexOf(".") + 1);
                if (fileSuffix.equalsIgnoreCase(extension)) {
                    fileNames.add(paths[i].getAbsolutePath());
                }
            }
        }
        return fileNames;
    }


    /**
     * With "is_wallpaper" true, the stored path goes to WallpaperApplier.openVideoFile with an
     * empty VideoBean. Otherwise a dialog appears whose confirm button opens FeedBackActivity and
     * finishes activity.
     */
    private static void showSetupDialog(final Activity activity) {
        final AppConfig config = AppConfig.getInstance(activity);
        final String videoPath = config.getString("video_path");
        final Boolean videoBean = config.getBoolean("is_wallpaper", false);
        Log.i("wallpaperApply", "videoBean.iswallpaper========00================");
        if (videoBean == true) {
            Log.i("wallpaperApply", "videoBean.iswallpaper========11================");
            WallpaperApplier.openVideoFile((Context) activity, videoPath, new VideoBean());
        } else {
            new AlertDialog.Builder(activity).setTitle("提示").setMessage(
                    activity.getString(R.string.no_supportvideo)).setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(activity, FeedBackActivity.class);
                            try {
                                activity.startActivity(intent);
                                activity.finish();
                            } catch (Error e) {
                            }
                        }
                    }).show();
        }
    }

    /**
     * A null intent, which setVideoWallpaper returns when nothing needs launching, is ignored. Any
     * exception from the launch, such as no activity handling the action, is swallowed and
     * replaced by showSetupDialog.
     */
    public static void startActivitySafely(Activity activity, Intent intent, int requestCode) {
        if (intent == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            showSetupDialog(activity);
        }
    }

    /**
     * Sends "wallpaper_set" 4 to the service, then records "ugc_service_destroyed" as true before
     * clearing the wallpaper, so the flag stays set even if clear throws. Such failures are only
     * logged.
     */
    public static void stopLiveWallpaper(Context context) {
        WallpaperManager manager = null;
        Intent intent = new Intent(context, MovieLiveWallpaperService.class);
        intent.putExtra("wallpaper_set", 4);
        context.startService(intent);
        try {
            manager = WallpaperManager.getInstance(context);
            setServiceDestroyed(context, true);
            Log.i("wallpaperService", "set----destory---------service ----- true");
            manager.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setServiceDestroyed(Context context, Boolean mIsServiceDestroyed) {
        // Passes the application context, so if this call is the one that creates the AppConfig
        // singleton, the singleton does not hold an activity.
        Context appContext = context.getApplicationContext();
        AppConfig config = AppConfig.getInstance(appContext);
        config.putBoolean("ugc_service_destroyed", mIsServiceDestroyed);
    }

    /**
     * Skips null and swallows any exception from close, so finally blocks need no nested try.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * True up to and including API 16.
     */
    public static boolean isLegacySdk() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Looks up checkOp(int, int, String) by reflection and asks about a fixed op code for
     * Binder.getCallingUid() and this package; outside an incoming binder call, that uid is the
     * app's own. Returns true only for MODE_ALLOWED. A missing service, a missing method or any
     * exception gives false.
     */
    public static boolean hasAppOpPermission(Context context) {
        try {
            Object object = context.getSystemService("appops");
            if (object == null) {
                return false;
            }
            Class localClass = object.getClass();
            Class[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;

            Method method = localClass.getMethod("checkOp", arrayOfClass);

            if(method == null){
                return false;
            }
            Object[] arrayOfObject1 = new Object[3];
            arrayOfObject1[0] = Integer.valueOf(24);
            arrayOfObject1[1] = Integer.valueOf(Binder.getCallingUid());
            arrayOfObject1[2] = context.getPackageName();
            int m = ((Integer)method.invoke(object, arrayOfObject1)).intValue();

            return m==AppOpsManager.MODE_ALLOWED;

        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Returns a resource id, not a colour value. A name is picked from R.array.colors_id and
     * resolved by reflection to the R.color field of the same name. Math.random() is below 1, so
     * with 5 names pos is 0 to 4. An empty array or an unknown name throws and falls back to
     * tab_listvideo_lebel_color_bule.
     */
    public static int getRandomColor(Context context) {
        String[] colorsName = context.getResources().getStringArray(R.array.colors_id);
        int pos = (int) (Math.random() * colorsName.length);

        int color;
        try {
            Class<R.color> clazz = R.color.class;
            Field field = clazz.getDeclaredField(colorsName[pos]);
            color = field.getInt(null);
        } catch (Exception e) {
            color = R.color.tab_listvideo_lebel_color_bule;
        }
        return color;

    }

    public static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    public static int getScreenHeight(Context context) {
        return getDisplayDimension(context, false);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayDimension(context, true);
    }

    /**
     * True only when three things hold: the current live wallpaper belongs to this app's package,
     * resolvePackageName accepts that package, and its service is
     * LiveWallpaperConst.SERVICE_CLASS_NAME. A static wallpaper, which gives null WallpaperInfo,
     * or any exception gives false.
     */
    public static boolean isLiveWallpaperActive(Context context) {
        if (WallpaperManager.getInstance(context).getWallpaperInfo() != null) {
            try {
                String packageName = WallpaperManager.getInstance(context).getWallpaperInfo()
                        .getPackageName();
                String className = WallpaperManager.getInstance(context).getWallpaperInfo()
                        .getServiceName();
                if (!TextUtils.equals(packageName, context.getPackageName())) {
                    return false;
                }
                if (packageName == null || resolvePackageName(packageName) == null) {
                    return false;
                }
                return TextUtils.equals(className, LiveWallpaperConst.SERVICE_CLASS_NAME);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads "is_wallpaper", which setVideoWallpaper sets to the new video's flag before calling
     * here. Wallpaper videos get live_wall_setted; other videos get a sound or no-sound tip chosen
     * by "open_voice", which defaults to true. The "action_video_applied" broadcast follows the
     * toast in every case.
     */
    public static void showAppliedToast(Context context) {
        String toastText;
        boolean preUsedWallpaper = AppConfig.getInstance(context).getBoolean("is_wallpaper", false);
        if (preUsedWallpaper) {
            toastText = context.getResources().getString(R.string.live_wall_setted);
        } else {
            boolean isOpenVoice = AppConfig.getInstance(context).getBoolean("open_voice", true);
            if (isOpenVoice) {
                toastText = context.getResources().getString(R.string.applied_tip_open_sound);
            } else {
                toastText = context.getResources().getString(R.string.applied_tip_no_voice);
            }
        }
        Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        context.sendBroadcast(new Intent("action_video_applied"));
    }

    /** Glide options for covers: a random placeholder colour until the image arrives. */
    public static RequestOptions getRequestOption(Context context) {
        return new RequestOptions().placeholder(getRandomColor(context));
    }

    public static RequestOptions getImageOption(Activity activity) {
        return getRequestOption(activity);
    }
}
