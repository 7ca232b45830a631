package com.jalmelio.wallpaper.part.home.service.wallpaper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.part.home.widget.FloatWindowManager;
import com.jalmelio.wallpaper.part.home.widget.LiveWallpaperView;
import com.jalmelio.wallpaper.setting.activity.SettingActivity;
import com.jalmelio.wallpaper.util.LiveWallpaperConst;
import com.jalmelio.wallpaper.util.LogUtil;

import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

/**
 * Live wallpaper that shows either a still image drawn by LiveWallpaperView or a looping video
 * played onto the wallpaper surface. The "is_wallpaper" preference selects image mode. Commands
 * arrive through onStartCommand.
 */
public class MovieLiveWallpaperService extends WallpaperService {
    /**
     * Holds the most recently created engine. A preview and the installed wallpaper each
     * create one, so commands reach whichever was created last until it is destroyed, and then
     * the installed one.
     */
    private WallpaperEngine engine;

    private WallpaperEngine installedEngine;

    /**
     * Mode is read into wallpaperAtStart at construction and again on a path change. Surface
     * callbacks and renderFrame follow that value, while most other paths re-read "is_wallpaper"
     * from preferences.
     */
    class WallpaperEngine extends Engine {
        private VolumeMediaPlayer player;
        private SurfaceHolder surfaceHolder;
        private SurfaceHolder wrappedHolder;
        private int playbackPosition = 0;
        private boolean prepared = false;
        private String videoPath;
        private AudioManager audioManager;
        private boolean isWallpaper;
        private GestureDetector gestureDetector;
        private boolean wallpaperAtStart;
        private LiveWallpaperView liveView;
        private Handler handler;
        private Runnable frameRunnable;

        private VoicePreferences voicePrefs;

        private int systemUgcNum = 0;
        private Calendar lastVisibleTime = null;

        private WallpaperEngine() {
            super();
            // Counts engines created while a system wallpaper is set. onCreate reads the count
            // into systemUgcNum, and life and service-state events for system wallpapers fire only
            // when it is exactly 2.
            if (getBoolPref("is_system", false)) {
                setIntPref("ugc_sys_num", getIntPref("ugc_sys_num",0) + 1);
            }
            voicePrefs = new VoicePreferences(getApplicationContext());
            videoPath = getStringPref("video_path");
            wallpaperAtStart = getBoolPref("is_wallpaper", false);
            surfaceHolder = getSurfaceHolder();
            // Runs before onCreate, so systemUgcNum is still 0 here and a system wallpaper never
            // reports its life start from this call.
            onPaperLifeStart(wallpaperAtStart);

            gestureDetector = new GestureDetector(MovieLiveWallpaperService.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    onSingleTap();
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // In video mode flings are consumed without scrolling.
                    if (wallpaperAtStart) {
                        if (liveView != null && e1 != null && e2 != null) {
                            //对LiveWallpaperView设置scroll,用以实现左右滑动的效果
                            liveView.canScrollHorizontally(1);
                            // The fling's distance moves the scroll offset.
                            liveView.setScrollX(liveView.getScrollX() - (int) (e2.getX() - e1.getX()));
                        }

                        return super.onFling(e1, e2, velocityX, velocityY);
                    } else {
                        return true;
                    }

                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    reportEvent(new HashMap<String, String>() {{
                        put("type", "doubleTap");
                    }}, "wallpaper_service_click_event");
                    VolumeMediaPlayer player = WallpaperEngine.this.player;
                    if (player == null || !isVisible() || !voicePrefs.isVoiceEnabled()) {
                        return false;
                    }

                    // The flag is stored as true when switching to sound (a volume at or below 0
                    // becomes 1), matching updateVolume, which plays at full volume only when the
                    // flag is true. The flag is written even if applyVolume below is ignored
                    // because the player is not prepared yet.
                    voicePrefs.setVoiceMutedForMoment((player.getVolume() <= 0));
                    if (player.getVolume() > 0) {
                        applyVolume(0);
                    } else {
                        applyVolume(1);
                    }
                    return true;
                }
            });
            liveView = new LiveWallpaperView(getBaseContext());
            if (wallpaperAtStart) {
                liveView.onHolderReady(surfaceHolder);
            }
            handler = new Handler();
            createFrameRunnable();
            handler.post(frameRunnable);
            setOffsetNotificationsEnabled(true);
        }

        private int getIntPref(String key, int def) {
            return AppConfig.getInstance(MovieLiveWallpaperService.this).getInt(key, def);
        }
        private void setIntPref(String key,int value) {
            AppConfig.getInstance(MovieLiveWallpaperService.this).putInt(key, value);
        }

        private void setStringPref(String key,String value) {
            AppConfig.getInstance(MovieLiveWallpaperService.this).putString(key, value);
        }
        private boolean getBoolPref(String key,boolean defaultValue) {
            return AppConfig.getInstance(MovieLiveWallpaperService.this).getBoolean(key, defaultValue);
        }
        private String getStringPref(String key) {
            return AppConfig.getInstance(MovieLiveWallpaperService.this).getString(key);
        }

        private void setBoolPref(String key,boolean value) {
            AppConfig.getInstance(MovieLiveWallpaperService.this).putBoolean(key, value);
        }

        /**
         * Life events are paired through "event_paper_life_begin". Start reports only while the
         * flag is false and sets it; end reports only while it is true and clears it. Repeated
         * starts or ends therefore yield one event each.
         */
        private void onPaperLifeStart(final boolean isWallpaper) {
            boolean eventPaperLife = getBoolPref("event_paper_life_begin", false);
            //未触发过事件
            if ((!getBoolPref("is_system", false) || systemUgcNum == 2) && !eventPaperLife) {
                LogUtil.e("wxq", "life_len_start___" + (isWallpaper ? "wallpaper" : "video"));
                setBoolPref("event_paper_life_begin", true);
                reportLifeEvent(new HashMap<String, String>() {{
                    put("type", isWallpaper ? "wallpaper" : "video");
                }}, "wallpaper_service_paper_life_len");
            }
        }

        private void onPaperLifeEnd(final boolean isWallpaper) {
            boolean eventPaperLife = getBoolPref("event_paper_life_begin", false);

            //已触发过事件
            if ((!getBoolPref("is_system", false) || systemUgcNum == 2) && eventPaperLife) {

                LogUtil.e("wxq", "life_len_end___" + (isWallpaper ? "wallpaper" : "video"));
                setBoolPref("event_paper_life_begin", false);
                reportVisibilityEvent(new HashMap<String, String>() {{
                    put("type", isWallpaper ? "wallpaper" : "video");
                }}, "wallpaper_service_paper_life_len");
            }
        }

        /**
         * Reports hidden only if a visible event was recorded, and clears the flag so the next
         * onVisible can report again.
         */
        private void onInvisible(final boolean isWallpaper) {
            boolean eventPaperStart = getBoolPref("ugc_paper_started", false);
            if (eventPaperStart) {
                setBoolPref("ugc_paper_started", false);
                reportVisibilityEvent(new HashMap<String, String>() {{
                    put("type", "visibile_" + (isWallpaper ? "wallpaper" : "video"));
                }}, "wallpaper_service_in_visible");
            }
        }

        /**
         * Visible events are throttled to one per 10 minutes per engine. Example: shown at 12:00
         * and hidden, then shown again at 12:05, gives a cutoff of 11:55. That is before 12:00, so
         * nothing is reported and the flag stays false. Shown at 12:11 instead gives 12:01, which
         * reports.
         */
        private void onVisible(final boolean isWallpaper) {
            Calendar now = Calendar.getInstance();
            boolean eventPaperStart = getBoolPref("ugc_paper_started", false);
            //仅在第一次壁纸可见触发
            if (!eventPaperStart) {
                //如果存在lastVisibleTime,代表以前有visible过，如果这次visible时间距离上次visibletime保持10分钟以上则视为有效再次触发
                if (lastVisibleTime != null) {
                    now.add(Calendar.MINUTE, -10);
                    if (now.before(lastVisibleTime)) {
                        return;
                    }
                }
                setBoolPref("ugc_paper_started", true);
                // Stamped only when an event is reported, so suppressed calls do not extend the
                // window.
                lastVisibleTime = Calendar.getInstance();
                reportLifeEvent(new HashMap<String, String>() {{
                    put("type", "visibile_" + (isWallpaper ? "wallpaper" : "video"));
                }}, "wallpaper_service_in_visible");
            }
        }

        private void reportEvent(HashMap<String, String> map, String key) {
            Properties properties = new Properties();
            if (!map.isEmpty()) {
                for (String map_key : map.keySet()) {
                    properties.setProperty(map_key, map.get(map_key));
                }
            }
        }

        private void reportLifeEvent(HashMap<String, String> map, String key) {
            Properties properties = new Properties();
            if (!map.isEmpty()) {
                for (String map_key : map.keySet()) {
                    properties.setProperty(map_key, map.get(map_key));
                }
            }
        }

        private void reportVisibilityEvent(HashMap<String, String> map, String key) {
            Properties properties = new Properties();
            if (!map.isEmpty()) {
                for (String map_key : map.keySet()) {
                    properties.setProperty(map_key, map.get(map_key));
                }
            }
        }

        /**
         * Handles command 3. It ends the life event for the previous type ("pre_iswallpaper")
         * before starting the one for the new type. Player and view are switched only when the
         * path is non-empty and differs from the current one.
         */
        private void  onVideoPathChanged(){
            // Sets the moment flag to true before the new content plays.
            voicePrefs.muteVoiceForMoment();
            String path = getStringPref("video_path");
            isWallpaper = getBoolPref("is_wallpaper", false);
            wasWallpaper = getBoolPref("pre_iswallpaper", false);
            LogUtil.e("wxq", "---change_path__begin__==");
            onPaperLifeEnd(wasWallpaper);
            onPaperLifeStart(isWallpaper);
            LogUtil.e("wxq", "---change_path__end__==");
            if (!TextUtils.isEmpty(path) && !path.equals(videoPath)) {
                videoPath = path;
                wallpaperAtStart = isWallpaper;
                LogUtil.e("aimoxiu","newisWallpaper==========30============"+isWallpaper+"========preisWallpaper======="+wasWallpaper);
                if (isWallpaper) {
                    liveView.onHolderReady(surfaceHolder);
                    handler = new Handler();
                    createFrameRunnable();
                    handler.post(frameRunnable);
                    setOffsetNotificationsEnabled(true);
                    // Coming from video mode, the player is released before the image takes the
                    // surface.
                    if (!wasWallpaper) {
                        releasePlayer();
                    }
                    // Draws in image mode; wallpaperAtStart was updated above.
                    renderFrame();
                    if (liveView != null) {
                        liveView.surfaceCreated(surfaceHolder);
                    }
                } else {
                    releasePlayer();
                    if (wasWallpaper) {
                        if (liveView != null) {
                            // Coming from image mode, the view drops its bitmaps and detaches from
                            // the surface before the player is prepared on it.
                            liveView.recycleBitmaps();
                            liveView.surfaceCreated((SurfaceHolder) null);
                        }
                        // Second start call in this path. The begin flag makes it a no-op when the
                        // earlier call already reported.
                        onPaperLifeStart(isWallpaper);
                    }
                    preparePlayer();
                }
            }
        }

        /**
         * Reads the current "video_path" as an image file. It falls back to opening the path as a
         * URL when decodeFile yields no bitmap, and null is returned when both attempts fail.
         */
        private Bitmap decodeVideoBitmap() {
            String path = getStringPref("video_path");
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                try {
                    bitmap = BitmapFactory.decodeStream(new URL(path).openStream());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return bitmap;
        }

        /**
         * Removing pending frameRunnable calls first keeps repeated posts from stacking. The view
         * is sized to the bitmap's own width and height, and the next frame is loaded only while
         * visible.
         */
        private void renderFrame() {
            if (!wallpaperAtStart) {
                return;
            }
            if (liveView == null) {
                return;
            }
            handler.removeCallbacks(frameRunnable);
            Bitmap bitmap = decodeVideoBitmap();
            if (surfaceHolder != null && bitmap != null) {
                liveView.surfaceChanged(surfaceHolder, -1, bitmap.getWidth(), bitmap.getHeight());
            }
            if (!isVisible()) {
                return;
            }
            liveView.loadNextFrame();
        }

        /**
         * Time of the last confirmed single tap, used only for logging the delay until the
         * wallpaper is hidden.
         */
        private long tapTimeMillis;

        /**
         * Setting "ugc_event_wallpaper_hidden" here suppresses a tap report still waiting in
         * onSingleTap's 500 ms delay.
         */
        private void onHiddenToUser() {
            LogUtil.e("wxq", "---onhiddenToUser---time  " + (new Date().getTime() - tapTimeMillis));
            setBoolPref("ugc_event_wallpaper_hidden", true);
            onInvisible(getBoolPref("is_wallpaper", false));
            pausePlayer();
        }

        private void createFrameRunnable() {
            frameRunnable = new Runnable() {
                @Override
                public void run() {
                    renderFrame();
                }
            };
        }

        /**
         * Runs only in video mode and only with a valid surface. The player is created once and
         * reused, and reset clears the previous source. Playback starts from onPrepared, not here.
         */
        private void preparePlayer() {
            if (!hasValidSurface()) {
                return;
            }
            if (getBoolPref("is_wallpaper", false)) {
                return;
            }
            try {
                if (player == null) {
                    player = new VolumeMediaPlayer();
                    player.setWakeMode(MovieLiveWallpaperService.this, PowerManager.PARTIAL_WAKE_LOCK);
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                }
                LogUtil.e("wxq", "---- play Video create ===  " + videoPath);
                player.reset();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(videoPath);
                player.setSurface(wrappedHolder.getSurface());
                player.setLooping(true);
                player.prepareAsync();
                // Cleared after prepareAsync. startVideo and the volume methods do nothing until
                // onPrepared sets it again.
                prepared = false;
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared = true;
                        // Resumes where pausePlayer stopped; releasePlayer resets the position to
                        // 0.
                        mp.seekTo(playbackPosition);
                        mp.setLooping(true);
                        updateVolume();
                        startVideo();
                    }
                });
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogUtil.i("ygl", "壁纸播放出错");
                        return false;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("aimoxiu","=======mMediaPlayer==33========Exception:========== ");
            }

        }

        /**
         * Called on every show. onVisible and onPaperLifeStart are guarded by their own flags, so
         * each reports at most once per cycle.
         */
        private void resumeOnVisible() {
            boolean isWallpaper = getBoolPref("is_wallpaper", false);
            onVisible(isWallpaper);
            onPaperLifeStart(isWallpaper);
            if (!isWallpaper) {
                startVideo();
            }
        }

        /**
         * A tap is reported only if the wallpaper is still shown 500 ms later. If the tap opened
         * something that hid it, onHiddenToUser sets the flag and the report is skipped.
         */
        private void onSingleTap() {
            LogUtil.e("wxq", "---onSingleTapConfirmed---time" + new Date().getTime());
            tapTimeMillis = new Date().getTime();
            setBoolPref("ugc_event_wallpaper_hidden", false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!getBoolPref("ugc_event_wallpaper_hidden", false)) {
                        reportEvent(new HashMap<String, String>() {{
                            put("type", "SingleTapConfirmed");
                        }}, "wallpaper_service_click_event");
                    }
                }
            }, 500);
        }

        /**
         * With no player, this only starts preparation and returns because prepared is false.
         * onPrepared calls back here once the player is ready.
         */
        private void startVideo() {
            LogUtil.e("wxq", "startVideo  --- isVisible " + isVisible() + " surface_enable: " + hasValidSurface() + " isPlayAble " + prepared);
            if (!isVisible()) {
                return;
            }
            if (!hasValidSurface()) {
                return;
            }
            if (player == null) {
                preparePlayer();
            }
            if (!prepared) {
                return;
            }
            if (player.isPlaying()) {
                return;
            }
            try {
                // shouldMute overrides the stored voice settings.
                if (LiveWallpaperConst.shouldMute(getApplicationContext())) {
                    applyVolume(0);
                }else{
                    updateVolume();
                }
                // Focus is requested on every start, as a transient gain.
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                player.start();
            } catch (Exception e) {
                LogUtil.e("wxq", "start -err");
                e.printStackTrace();
            }
        }

        boolean wasWallpaper = false;
        /**
         * On gain, prepares or resumes the player and reapplies the stored volume. On any loss
         * type, the video is muted while visible and paused while hidden. AUDIOFOCUS_NONE pauses a
         * playing player; other values are ignored.
         */
        AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    if (player == null) {
                        preparePlayer();
                    } else if (!player.isPlaying()) {
                        updateVolume();
                        startVideo();
                    } else {
                        updateVolume();
                    }
                    return;
                }
                if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    if (!player.isPlaying()) {
                        return;
                    }
                } else if (focusChange != AudioManager.AUDIOFOCUS_LOSS
                        && focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                        && focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    if (focusChange != AudioManager.AUDIOFOCUS_NONE) {
                        return;
                    }
                    if (!player.isPlaying()) {
                        return;
                    }
                } else {
                    if (player == null) {
                        return;
                    }
                    if (!player.isPlaying()) {
                        return;
                    }

                    // Keeps the picture moving while visible; only the sound is dropped.
                    if (isVisible()) {
                        applyVolume(0);
                        return;
                    }
                }

                player.pause();
            }
        };

        /**
         * Fetches the engine's holder lazily while the field is null. Returns true only when the
         * surface exists and is valid.
         */
        private boolean hasValidSurface() {
            if (surfaceHolder == null) {
                surfaceHolder = getSurfaceHolder();
            }
            if (surfaceHolder == null) {
                return false;
            }
            Surface surface = surfaceHolder.getSurface();
            return surface != null && surface.isValid();
        }

        /**
         * Volume is 1.0 only when "open_voice" is on and the moment flag is true, and 0.0
         * otherwise. For example, voice enabled with the flag false gives 0.0. Nothing is applied
         * before the player is prepared.
         */
        void updateVolume() {
            boolean voiceEnabled = voicePrefs.isVoiceEnabled();
            boolean voiceMutedForMoment = voicePrefs.isVoiceMutedForMoment();
            float volume = voiceEnabled && voiceMutedForMoment ? 1.0f : 0.0f;
            if (!prepared) {
                return;
            }
            if (player == null) {
                return;
            }
            player.setVolume(volume, volume);
        }

        /**
         * Handles commands 1 and 2. Unlike applyVolume, it stores the moment flag (true for any
         * volume above 0) and then starts or pauses playback to match visibility. Until the player
         * is prepared the call is ignored entirely, flag included.
         */
        void setVolume(float volume) {
            if (!prepared) {
                return;
            }
            if (player != null) {
                voicePrefs.setVoiceMutedForMoment(volume > 0);
                player.setVolume(volume, volume);
                try {
                    if (isVisible()) {
                        startVideo();
                    } else {
                        pausePlayer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Position and prepared are cleared first, so a throw during teardown still leaves them
         * reset. The field is nulled only if teardown completes, and audio focus is abandoned
         * either way.
         */
        void releasePlayer() {
            if (player != null) {
                try {
                    playbackPosition = 0;
                    prepared = false;
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.setDisplay(null);
                    player.reset();
                    player.release();
                    player = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        }

        /**
         * Changes only the live volume, never the stored flag.
         */
        void applyVolume(float volume) {
            if (!prepared) {
                return;
            }
            if (player == null) {
                return;
            }
            player.setVolume(volume, volume);
        }

        /**
         * Reports at most once per calendar day, keyed on the locale's short date string stored in
         * "last_day_use".
         */
        void reportDailyUse() {
            Date date = new Date();
            date.setTime(System.currentTimeMillis());
            String day = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
            LogUtil.e("dadi", "onVisibilityChanged=================nonewisWallpaper===current==" + day);
            final boolean isWallpaper = getBoolPref("is_wallpaper", false);
            LogUtil.e("wxq", "---wallpaper--visible----isWallpaper--" + isWallpaper);
            if (!day.equals(getStringPref("last_day_use"))) {
                setStringPref("last_day_use", day);
                reportEvent(new HashMap<String, String>() {{
                    put("type", "live_" + (isWallpaper ? "wallpaper" : "video"));
                }}, "wallpaper_service");
            }
        }


        /**
         * Saves the position only while playing, so pausing an already paused player keeps the
         * saved position.
         */
        public void pausePlayer() {
            if (player != null) {
                if (player.isPlaying()) {
                    playbackPosition = player.getCurrentPosition();
                    player.pause();
                }
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            if (!isPreview()) {
                installedEngine = this;
            }
            preparePlayer();
            updateVolume();
            // Read after construction, so only checks from here on see the count.
            systemUgcNum = getIntPref("ugc_sys_num", 0);

            // "ugc_service_state" is set on create and cleared on destroy, only for non-system
            // wallpapers or when the count is 2.
            boolean eventServiceState = getBoolPref("ugc_service_state", false);
            //未触发过事件
            if ((!getBoolPref("is_system", false) || systemUgcNum == 2) && !eventServiceState) {
                LogUtil.e("wxq", "----create----_is_system___" + getBoolPref("is_system", false) + "___num__" + systemUgcNum);
                setBoolPref("ugc_service_state", true);
            }
        }

        @Override
        public void onDestroy() {
            // Ends the life event only if a path was ever loaded, and uses the current mode
            // preference rather than the mode at start.
            if (!TextUtils.isEmpty(videoPath)) {
                wallpaperAtStart = getBoolPref("is_wallpaper", false);
                onPaperLifeEnd(wallpaperAtStart);
            }

            boolean eventServiceState = getBoolPref("ugc_service_state", false);
            //已触发过事件
            if ((!getBoolPref("is_system", false) || systemUgcNum == 2) && eventServiceState) {

                LogUtil.e("wxq", "----destory----_is_system___" + getBoolPref("is_system", false) + "___num__" + systemUgcNum);
                setBoolPref("ugc_service_state", false);
            }
            releasePlayer();
            if (installedEngine == this) {
                installedEngine = null;
            }
            if (engine == this) {
                engine = installedEngine;
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // The wrapper drops keep-screen-on calls, while onSurfaceCreated stores the raw
            // holder. Both hand the player the same underlying Surface.
            this.wrappedHolder = new SurfaceHolderWrapper(holder);
            LogUtil.e("wxq", "----surface--change----");
            if (wallpaperAtStart) {
                LogUtil.e("aimoxiu","onSurfaceChanged======================");
                renderFrame();
            } else {
                if (player == null) {
                    preparePlayer();
                }
                if (player != null) {
                    player.setSurface(wrappedHolder.getSurface());
                }
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            this.wrappedHolder = holder;
            LogUtil.e("wxq", "----surface--create---");
            if (wallpaperAtStart) {
                renderFrame();
                if (liveView != null) {
                    liveView.surfaceCreated(holder);
                }

            } else {
                if (player == null) {
                    preparePlayer();
                }
                if (player != null) {
                    player.setSurface(wrappedHolder.getSurface());
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Released before super, so the player stops rendering into the surface before the
            // engine tears it down.
            releasePlayer();
            super.onSurfaceDestroyed(holder);
            LogUtil.e("wxq", "----surface--destory----");
        }


        @Override
        public void onTouchEvent(MotionEvent event) {
            gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean isVisibility) {
            super.onVisibilityChanged(isVisibility);
            if (getBoolPref("is_wallpaper", false)) {
                if (handler == null) {
                    return;
                }
                LogUtil.e("dadi", "onVisibilityChanged========visible====mm=====nonewisWallpaper=====" + isVisibility);
                if (isVisibility) {
                    reportDailyUse();
                    // Restarts the frame loop; renderFrame loads a frame only while visible.
                    handler.post(frameRunnable);
                    resumeOnVisible();
                } else {
                    onHiddenToUser();
                }
            } else {
                boolean playingMusic = false;
                if (isVisibility) {
                    // Computed before resumeOnVisible starts this player, so music active at this
                    // point comes from another app.
                    playingMusic = (audioManager != null &&
                            player != null &&
                            audioManager.isMusicActive() &&
                            !player.isPlaying());
                    reportDailyUse();
                    resumeOnVisible();
                    // 手机有外部音乐应用在播放或需要静音时，则将壁纸静音
                    if (LiveWallpaperConst.shouldMute(getApplicationContext()) || playingMusic) {
                        applyVolume(0.0f);
                        // Gives focus back so the other app keeps playing.
                        audioManager.abandonAudioFocus(audioFocusListener);
                    }

                } else {
                    onHiddenToUser();
                }

                // The floating widget is never shown in the wallpaper preview.
                if (!isPreview() && SettingActivity.hasFloatPermission(MovieLiveWallpaperService.this)) {
                    if (Build.VERSION.SDK_INT < 23) {
                        updateFlowWidget(isVisibility);
                    } else {
                        updateFlowWidgetApi23(isVisibility);
                    }
                }
            }
        }

    }

    /**
     * Below API 23 the widget shows unless "flow_close" is stored as false, since it defaults to
     * true here.
     */
    private void updateFlowWidget(boolean isShow) {
        if (isShow && AppConfig.getInstance(MovieLiveWallpaperService.this)
                .getBoolean("flow_close", true)) {
            FloatWindowManager.addSmallView(getApplicationContext());
        } else {
            FloatWindowManager.removeSmallView(getApplicationContext());
        }
    }

    /**
     * From API 23 the widget shows only when "flow_close" is stored as true, since it defaults to
     * false here.
     */
    @TargetApi(23)
    private void updateFlowWidgetApi23(boolean isShow) {
        if (isShow && AppConfig.getInstance(MovieLiveWallpaperService.this)
                .getBoolean("flow_close", false)) {
            FloatWindowManager.addSmallView(getApplicationContext());
        } else {
            FloatWindowManager.removeSmallView(getApplicationContext());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Properties properties = new Properties();
        properties.setProperty("type", "service_create");
    }

    @Override
    public Engine onCreateEngine() {
        engine = new WallpaperEngine();
        engine.setTouchEventsEnabled(true);
        return engine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Properties properties = new Properties();
        properties.setProperty("type", "service_destroy");
        // Only the last created engine is released.
        if (engine != null) {
            engine.releasePlayer();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("MtaSDK","------onStartCommand " + intent.getExtras());
        if (engine != null) {
            // Codes are 3 change video, 4 release and stop the service, 5 pause, 6 prepare, 1
            // sound on and 2 sound off. Other codes, and any command arriving before an engine
            // exists, are ignored.
            switch (intent.getIntExtra("wallpaper_set", 0)) {
                case 3:
                    LogUtil.e("aimoxiu","WallpaperSet.CHANGE_VIDEO======================");
                    engine.onVideoPathChanged();
                    break;
                case 4:
                    engine.releasePlayer();
                    stopSelf();
                    break;
                case 5:
                    engine.pausePlayer();
                    break;
                case 6:
                    engine.preparePlayer();
                    break;
                case 1:
                    engine.setVolume(1.0f);
                    break;
                case 2:
                    engine.setVolume(0.0f);
                    break;
            }
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent.
        return START_REDELIVER_INTENT;
    }

}
