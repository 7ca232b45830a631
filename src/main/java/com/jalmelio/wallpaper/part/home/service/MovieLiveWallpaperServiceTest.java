/*
 * Plays a stored video as a live wallpaper, or in "is_wallpaper" mode draws image frames through
 * LiveWallpaperView. AppConfig holds the shared state that the service, its engine and the
 * settings screens read: "video_path", "is_wallpaper", "pre_iswallpaper", "open_voice",
 * "flow_close" and "last_day_use". The engine picks its mode from config when it is built, then
 * follows surface, visibility and touch callbacks. onStartCommand routes intent commands to the
 * latest engine to reload the source, mute, unmute or stop. The engine's onCreate must create the
 * MediaPlayer before onSurfaceCreated attaches it to the wallpaper surface.
 */
package com.jalmelio.wallpaper.part.home.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.jalmelio.wallpaper.part.home.widget.FloatWindowManager;
import com.jalmelio.wallpaper.part.home.widget.LiveWallpaperView;
import com.jalmelio.wallpaper.setting.activity.SettingActivity;
import com.jalmelio.wallpaper.permission.AppConfig;

import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;

public class MovieLiveWallpaperServiceTest extends WallpaperService {

    /**
     * Only the most recently created engine; commands that arrive before any engine exists are
     * ignored.
     */
    private LiveEngine mEngine;

    /**
     * Runs its block at most once per calendar day. It compares today's date, formatted with the
     * default locale's short date format, against the stored "last_day_use" and stores the new day
     * when they differ.
     */
    private void reportDailyUse() {
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        String day = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
        String saved = AppConfig.getInstance(this).getString("last_day_use");
        // A missing saved value never equals today's string, so the first visible call after
        // install always records the day.
        if (!day.equals(saved)) {
            AppConfig.getInstance(this).putString("last_day_use", day);
            boolean wallpaper = AppConfig.getInstance(this).getBoolean("is_wallpaper", false);
            Properties properties = new Properties();
            properties.setProperty("type", "visibile_" + (wallpaper ? "wallpaper" : "video"));
        }
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        mEngine = new LiveEngine();
        mEngine.setTouchEventsEnabled(true);
        return mEngine;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Properties properties = new Properties();
        properties.setProperty("type", "create");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Properties properties = new Properties();
        properties.setProperty("type", "destroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The "wallpaper_set" extra selects the action: 1 unmutes, 2 mutes, 3 reloads path and
        // mode from config, and 4 stops playback and the service. A missing extra reads as 0 and
        // falls to the default, which does nothing.
        if (mEngine != null) {
            if (intent != null) {
                int type = intent.getIntExtra("wallpaper_set", 0);
                switch (type) {
                    case 3:
                        Log.i("livewall", "WallpaperSet.CHANGE_VIDEO======================");
                        mEngine.refreshWallpaper();
                        break;
                    case 2: {
                        mEngine.setVolume(0f);
                        break;
                    }
                    case 1: {
                        mEngine.setVolume(1f);
                        break;
                    }
                    case 4: {
                        mEngine.stopPlayback();
                        stopSelf();
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        // START_REDELIVER_INTENT makes the system resend the last intent if the process is killed,
        // so the last command is applied again on restart.
        return START_REDELIVER_INTENT;
    }

    /**
     * Delegates to the engine's surface holder but ignores keep-screen-on requests.
     */
    class HolderWrapper implements SurfaceHolder {
        private SurfaceHolder holder;

        public HolderWrapper(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public void addCallback(Callback callback) {
            holder.addCallback(callback);
        }

        @Override
        public Surface getSurface() {
            return holder.getSurface();
        }

        @Override
        public Rect getSurfaceFrame() {
            return holder.getSurfaceFrame();
        }

        @Override
        public boolean isCreating() {
            return holder.isCreating();
        }

        @Override
        public Canvas lockCanvas() {
            return holder.lockCanvas();
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return holder.lockCanvas(dirty);
        }

        @Override
        public void removeCallback(Callback callback) {
            holder.removeCallback(callback);
        }

        @Override
        public void setFixedSize(int width, int height) {
            holder.setFixedSize(width, height);
        }

        @Override
        public void setFormat(int format) {
            holder.setFormat(format);
        }

        /**
         * Wallpaper engine holders throw on keep-screen-on requests, and MediaPlayer.setDisplay
         * calls setKeepScreenOn on the holder it gets. Ignoring the call here lets the player
         * attach to the wallpaper surface.
         */
        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public void setSizeFromLayout() {
            holder.setSizeFromLayout();
        }

        @Override
        public void setType(int type) {
            holder.setType(type);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Shows the floating small view only when visible and "flow_close" is set, and removes it
     * otherwise. An unset key counts as false here.
     */
    @TargetApi(23)
    private void updateFlowControlApi23(boolean visble) {
        if (visble && AppConfig.getInstance(this).getBoolean("flow_close", false)) {
            FloatWindowManager.addSmallView(getApplicationContext());
        } else {
            FloatWindowManager.removeSmallView(getApplicationContext());
        }
    }

    /**
     * Same as the API 23 variant, except that an unset "flow_close" counts as true, so the view
     * appears by default on older devices.
     */
    private void updateFlowControl(boolean visble) {
        if (visble && AppConfig.getInstance(this).getBoolean("flow_close", true)) {
            FloatWindowManager.addSmallView(getApplicationContext());
        } else {
            FloatWindowManager.removeSmallView(getApplicationContext());
        }
    }


    /**
     * The mode is fixed when the engine is built from "is_wallpaper". Frame mode draws through
     * LiveWallpaperView on a Handler-posted redraw task. Video mode plays a looping MediaPlayer on
     * the surface wrapper.
     */
    class LiveEngine extends WallpaperService.Engine {

        private final SurfaceHolder mSurfaceHolder;
        private MediaPlayer mMediaPlayer;
        /**
         * Set only by the double tap; while true, resumePlayback does not restart the video when
         * it becomes visible.
         */
        private boolean paused = false;
        private String videoPath;
        /**
         * Captured when visibility pauses a playing video and sought to in onPrepared, so a
         * rebuilt player resumes where it stopped.
         */
        private int savedPosition = 0;
        private LiveWallpaperView wallpaperview;
        private HolderWrapper mSurfaceWrapper;
        private GestureDetector gd;
        private boolean is_wallpaper;
        private Handler mHandler;
        /**
         * True only between onPrepared and the next reset. setVolume checks it so that start is
         * never called on an unprepared player.
         */
        private boolean prepared = false;


        /**
         * Path and mode are read once here; later changes take effect only through
         * refreshWallpaper.
         */
        public LiveEngine() {
            super();
            Log.i("livewall", "WallpaperEngine======================");
            String path = AppConfig.getInstance(MovieLiveWallpaperServiceTest.this).getString("video_path");
            videoPath = path;
            is_wallpaper = AppConfig.getInstance(MovieLiveWallpaperServiceTest.this).getBoolean("is_wallpaper", false);

            if (is_wallpaper) {
                gd = new GestureDetector(MovieLiveWallpaperServiceTest.this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        if (wallpaperview != null && e1 != null && e2 != null) {
                            wallpaperview.canScrollHorizontally(1);
                            // Scrolls by the drag distance. For example, a fling from x=100 to
                            // x=300 lowers scrollX by 200.
                            wallpaperview.setScrollX(wallpaperview.getScrollX() - (int) (e2.getX() - e1.getX()));
                        }
                        return super.onFling(e1, e2, distanceX, distanceY);
                    }

                });

            } else {
                gd = new GestureDetector(MovieLiveWallpaperServiceTest.this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent ev) {
                        Properties properties = new Properties();
                        properties.setProperty("type", "doubleTap");
                        if (mMediaPlayer != null) {
                            if (!mMediaPlayer.isPlaying()) {
                                paused = false;
                                // If start throws, for example because the player is not prepared,
                                // startPlayback rebuilds the source and starts it once preparation
                                // finishes.
                                try {
                                    mMediaPlayer.start();
                                } catch (Exception e) {
                                    startPlayback();
                                }
                            } else {
                                mMediaPlayer.pause();
                                paused = true;
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent ev) {
                        Properties properties = new Properties();
                        properties.setProperty("type", "SingleTapConfirmed");
                        return false;

                    }
                });
            }

            mSurfaceHolder = getSurfaceHolder();

            wallpaperview = new LiveWallpaperView(getBaseContext());
            wallpaperview.onHolderReady(mSurfaceHolder);

            // The redraw task is posted at once, so the first frame is drawn without waiting for a
            // surface callback.
            mHandler = new Handler();
            createRedrawTask();
            mHandler.post(mRedrawTask);

            // setOffsetNotificationsEnabled exists only from API 15, so older devices return
            // before calling it.
            if (Build.VERSION.SDK_INT < 15) {
                return;
            }
            setOffsetNotificationsEnabled(true);
        }

        /**
         * Removing the pending task first keeps a single redraw queued. Each loadFirstFrame call
         * decodes the image again, so one pass may decode it up to three times. The decoded size
         * is passed to the view with format -1. The next frame is loaded only while the wallpaper
         * is visible.
         */
        private void refreshFrame() {
            if (wallpaperview == null) {
                return;
            }
            mHandler.removeCallbacks(mRedrawTask);
            if (mSurfaceHolder != null && loadFirstFrame() != null) {
                wallpaperview.surfaceChanged(mSurfaceHolder, -1, loadFirstFrame().getWidth(), loadFirstFrame().getHeight());
            }
            if (!isVisible()) {
                return;
            }
            wallpaperview.loadNextFrame();
        }

        /**
         * Returns null when neither decode succeeds. The URL attempt runs when decodeFile yields
         * no bitmap.
         */
        private Bitmap loadFirstFrame() {
            Bitmap bitmap = null;
            // Reads the path from config instead of the videoPath field, so a path that is stored
            // but not yet applied is what gets decoded.
            String path = AppConfig.getInstance(MovieLiveWallpaperServiceTest.this).getString("video_path");

            try {
                bitmap = BitmapFactory.decodeFile(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                try {
                    // Used when the path is not a local file that decodes, such as a remote URL. A
                    // null or malformed path throws inside the try and leaves the result null.
                    bitmap = BitmapFactory.decodeStream(new URL(path).openStream());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return bitmap;
        }


        /**
         * Rebuilt by createRedrawTask. refreshWallpaper replaces both the handler and the task, so
         * removeCallbacks in refreshFrame only cancels the current task.
         */
        private Runnable mRedrawTask;

        private void createRedrawTask() {
            mRedrawTask = new Runnable() {
                public void run() {
                    refreshFrame();
                }
            };
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // This local reread of the mode shadows the field, so visibility follows the stored
            // config even when the engine was built in the other mode.
            boolean is_wallpaper = AppConfig.getInstance(MovieLiveWallpaperServiceTest.this).getBoolean("is_wallpaper", false);

            String newPath = AppConfig.getInstance(MovieLiveWallpaperServiceTest.this).getString("video_path");

            Log.i("livewall", "onVisibilityChanged=================newPath=====" + newPath);

            if (is_wallpaper) {
                if (mHandler != null) {
                    if (visible) {
                        mHandler.post(mRedrawTask);
                    }
                }
            } else {
                if (visible) {
                    reportDailyUse();
                    resumePlayback();
                } else {
                    pausePlayback();
                }
                // The floating view is managed only on the real home screen, not in the preview,
                // and only with overlay permission. The API check picks which default applies to
                // an unset "flow_close".
                if (!isPreview() && SettingActivity.hasFloatPermission(MovieLiveWallpaperServiceTest.this)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        updateFlowControl(visible);
                    } else {
                        updateFlowControlApi23(visible);
                    }
                }
            }


        }

        /**
         * The position is saved only while playing. Pausing an already paused player keeps the
         * earlier savedPosition.
         */
        private void pausePlayback() {
            boolean wallpaper = AppConfig.getInstance(MovieLiveWallpaperServiceTest.this).getBoolean("is_wallpaper", false);
            Properties properties = new Properties();
            properties.setProperty("type", "visibile_" + (wallpaper ? "wallpaper" : "video"));
            MediaPlayer player = mMediaPlayer;
            if (player != null && player.isPlaying()) {
                savedPosition = mMediaPlayer.getCurrentPosition();
                mMediaPlayer.pause();
            }
        }

        /**
         * A user pause by double tap wins over visibility. Otherwise the player is rebuilt from
         * scratch through startPlayback, not just resumed.
         */
        private void resumePlayback() {
            boolean wallpaper = AppConfig.getInstance(MovieLiveWallpaperServiceTest.this).getBoolean("is_wallpaper", false);
            Properties properties = new Properties();
            properties.setProperty("type", "visibile_" + (wallpaper ? "wallpaper" : "video"));
            if (paused) return;
            startPlayback();
        }

        /**
         * Loaded from "pre_iswallpaper" in refreshWallpaper. startPlayback reads it to replace the
         * player after frame mode, then clears it.
         */
        boolean previousWallpaper = false;

        public void refreshWallpaper() {
            String newPath = AppConfig.getInstance(MovieLiveWallpaperServiceTest.this).getString("video_path");
            boolean is_wallpaper = AppConfig.getInstance(MovieLiveWallpaperServiceTest.this).getBoolean("is_wallpaper", false);

            previousWallpaper = AppConfig.getInstance(MovieLiveWallpaperServiceTest.this).getBoolean("pre_iswallpaper", false);
            if (TextUtils.isEmpty(videoPath)) {
                Properties properties = new Properties();
                properties.setProperty("type", previousWallpaper ? "wallpaper" : "video");
            }
            Properties properties = new Properties();
            properties.setProperty("type", is_wallpaper ? "wallpaper" : "video");
            // Returns before any change when the stored path equals the current one, even if
            // "is_wallpaper" changed.
            if (newPath.equals(videoPath)) return;
            this.videoPath = newPath;

            if (is_wallpaper) {

                wallpaperview.onHolderReady(mSurfaceHolder);

                mHandler = new Handler();
                createRedrawTask();
                mHandler.post(mRedrawTask);

                // On devices below API 15 this return also skips the player reset and frame
                // refresh below.
                if (Build.VERSION.SDK_INT < 15) {
                    return;
                }
                setOffsetNotificationsEnabled(true);
                Log.i("livewall", "newisWallpaper==========22============" + is_wallpaper + "=====preisWallpaper========" + previousWallpaper);

                // When coming from video mode, the player is detached from the surface and reset
                // so that the view can draw, and prepared is cleared to keep setVolume from
                // starting it.
                if (!previousWallpaper) {
                    if (mSurfaceHolder != null && loadFirstFrame() != null) {
                        mMediaPlayer.setDisplay(null);
                        mMediaPlayer.reset();
                        prepared = false;
                        wallpaperview.surfaceChanged(mSurfaceHolder, -1, loadFirstFrame().getWidth(), loadFirstFrame().getHeight());
                    }
                }
                refreshFrame();
                if (wallpaperview != null) {
                    wallpaperview.surfaceCreated(mSurfaceHolder);
                }

            } else {
                Log.i("livewall", "newisWallpaper==========30============" + is_wallpaper);

                // When coming from frame mode, the view is told it has no surface before the
                // player takes the surface over.
                if (previousWallpaper) {

                    if (mSurfaceWrapper == null) {
                        Log.i("livewall", "newisWallpaper==========33============" + is_wallpaper);
                    }
                    wallpaperview.surfaceCreated(null);
                }
                startPlayback();

            }
        }

        /**
         * Sets both channels to the same level and also starts a prepared player while visible
         * and not paused by the user.
         */
        public void setVolume(float volume) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(volume, volume);
                if (prepared && isVisible() && !paused) {
                    mMediaPlayer.start();
                }
            }
        }

        /**
         * Steps run in the order MediaPlayer requires: reset to idle, then stream type, data
         * source and looping, then prepareAsync. onPrepared seeks to savedPosition and starts. Any
         * exception, such as a bad path, is logged and leaves the player unprepared.
         */
        private void startPlayback() {
            try {
                Log.i("livewall", "=======mMediaPlayer==11========" + videoPath);
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                }
                // After frame mode, the old player is released and a new one is attached to the
                // wrapper. Otherwise the display set in onSurfaceCreated is kept.
                if (previousWallpaper) {
                    Log.i("livewall", "=======mMediaPlayer==11==00======");
                    mMediaPlayer.release();
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setDisplay(mSurfaceWrapper);
                    previousWallpaper = false;
                }
                prepared = false;
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                Log.i("livewall", "=======mMediaPlayer==11==aa======");
                mMediaPlayer.setDataSource(videoPath);
                mMediaPlayer.setLooping(true);

                Log.i("livewall", "=======mMediaPlayer==11==bb======");

                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Log.i("livewall", "=======mMediaPlayer==11==00======");

                        // Seeking before start restores the position that pausePlayback saved; it
                        // is 0 for a fresh engine.
                        mp.seekTo(savedPosition);
                        mp.setLooping(true);
                        prepared = true;
                        mp.start();
                    }
                });

                mMediaPlayer.prepareAsync();

                Log.i("livewall", "=======mMediaPlayer==11==cc======");


                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        Log.e("vplayer", "壁纸播放出错");
                        // Returning false makes MediaPlayer also call its completion listener
                        // after the error.
                        return false;
                    }
                });
                Log.i("livewall", "=======mMediaPlayer==22========");

            } catch (Exception e) {
                e.printStackTrace();
                Log.i("livewall", "=======mMediaPlayer==33========" + "Exception:========== " + Log.getStackTraceString(e));
            }
        }

        /**
         * Acts only while playing; a paused player is not stopped or released here. Setting the
         * field to null makes the later null checks skip.
         */
        public void stopPlayback() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            Log.i("livewall", "onCreate(SurfaceHolder surfaceHolder)======================");

            // The player is created here so that onSurfaceCreated can attach it. The initial
            // volume follows "open_voice", which defaults to on.
            mMediaPlayer = new MediaPlayer();
            boolean isOpen = AppConfig.getInstance(MovieLiveWallpaperServiceTest.this).getBoolean("open_voice", true);
            setVolume(isOpen ? 1f : 0f);
        }

        @Override
        public void onDestroy() {
            Properties properties = new Properties();
            properties.setProperty("type", is_wallpaper ? "wallpaper" : "video");
            // Releasing frees the native player. Later callbacks see null and skip their player
            // work.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);

            // Only frame mode redraws on size change; video mode does nothing here.
            if (is_wallpaper) {
                Log.i("livewall", "onSurfaceChanged======================");

                refreshFrame();
            }

        }


        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            Log.i("livewall", "onSurfaceCreated======================");
            // A new wrapper is made for each surface so that keep-screen-on calls from MediaPlayer
            // never reach the engine's holder.
            mSurfaceWrapper = new HolderWrapper(holder);


            if (is_wallpaper) {
                Log.i("livewall", "onSurfaceCreated==================11====");

                // Frame mode redraws first and then tells the view its surface exists. Video mode
                // attaches the player through the wrapper instead.
                refreshFrame();
                if (wallpaperview != null)
                    wallpaperview.surfaceCreated(holder);

            } else {
                Log.i("livewall", "onSurfaceCreated=================22=====");
                mMediaPlayer.setDisplay(mSurfaceWrapper);
            }

        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onTouchEvent(MotionEvent ev) {
            // Every event goes to the detector chosen in the constructor, which turns it into a
            // fling scroll or a play/pause double tap.
            gd.onTouchEvent(ev);
        }

    }
}
