/*
 * Runs a live wallpaper whose engine either loops a video on the wallpaper surface with
 * MediaPlayer or draws a still image through WallpaperRenderer, chosen by the "is_wallpaper"
 * preference. The system drives the engine through surface, visibility and touch callbacks, and
 * other components send commands through onStartCommand intents that carry a "wallpaper_set" code.
 * The video path, the mode and the analytics begin/end flags live in PreferenceHelper, so paired
 * StatService begin and end events stay matched across engine instances and restarts. Playback
 * needs a strict order: preparePlayer resets the player and prepares it asynchronously, onPrepared
 * sets playerReady and calls startPlayback, and startPlayback returns early until then. In video
 * mode, visibility changes also switch FlowControl limits on or off.
 */
package com.jalmelio.wallpaper.part.home.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.jalmelio.wallpaper.common.preference.PreferenceHelper;
import com.jalmelio.wallpaper.common.service.RegisterLivepaperReciver;
import com.jalmelio.wallpaper.part.home.widget.FlowControl;
import com.jalmelio.wallpaper.part.home.widget.WallpaperRenderer;
import com.jalmelio.wallpaper.setting.activity.OnlyPxActivity;
import com.jalmelio.wallpaper.setting.activity.SettingActivity;
import com.jalmelio.wallpaper.util.Logger;
import com.tencent.stat.StatService;

import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * 动态壁纸 service
 */
public class MovieLiveWallpaperService extends WallpaperService {

	/**
	 * Holds the engine returned by the latest onCreateEngine call. onStartCommand, onDestroy and
	 * screenReceiver forward commands to it, and it stays null until the first engine is created.
	 */
	private VideoEngine engine;

	private static String appPackageName = "com.jalmelio.wallpaper";
	private static String mainActivityName = "com.jalmelio.wallpaper.part.home.activity.MainActivity";
	/**
	 * onDestroy unregisters screenReceiver only while this is true, and clears it first so a
	 * second onDestroy does not unregister again.
	 */
	private boolean receiverRegistered = false;

	/**
	 * Starts RegisterLivepaperReciver only when the running-service scan does not list its fully
	 * qualified class name. It is called on every visibility change, so the scan is what keeps an
	 * already running service from being started again.
	 */
	private void startRegisterReceiverIfNeeded(Context context) {
		boolean isRegisterServiceRunning = isServiceRunning(context, "com.jalmelio.wallpaper.common.service.RegisterLivepaperReciver");
		Logger.debug("WallpaperEngine", "jobSerivce ----liveService is running " + isRegisterServiceRunning);
		if (!isRegisterServiceRunning) {
			context.startService(new Intent(context, RegisterLivepaperReciver.class));
		}
	}

	/**
	 * When closereset is true (the wallpaper became visible), the "flow_close" preference decides
	 * between enabling and disabling the limit; when it is false, the limit is always disabled.
	 * This differs from applyFlowLimitApi23 only in the default. With no stored "flow_close", a
	 * visible wallpaper enables the limit here but disables it on API 23 and later.
	 */
	private void applyFlowLimit(boolean closereset) {
		if (closereset) {
			if (PreferenceHelper.getInstance(MovieLiveWallpaperService.this).getBoolean("flow_close", true)) {
				FlowControl.enableLimit(getApplicationContext());
			} else {
				FlowControl.disableLimit(getApplicationContext());
			}
		} else {
			FlowControl.disableLimit(getApplicationContext());
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void applyFlowLimitApi23(boolean closereset) {
		if (closereset) {
			if (PreferenceHelper.getInstance(MovieLiveWallpaperService.this).getBoolean("flow_close", false)) {
				FlowControl.enableLimit(getApplicationContext());
			} else {
				FlowControl.disableLimit(getApplicationContext());
			}

		} else {
			FlowControl.disableLimit(getApplicationContext());
		}
	}

	/**
	 * Asks ActivityManager for at most 100 running services and compares each component class name
	 * exactly with serviceName. It returns true on the first match and false for an empty list or
	 * when nothing matches.
	 */
	public boolean isServiceRunning(Context context, String serviceName) {

		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = manager.getRunningServices(100);
		Logger.debug("WallpaperEngine", "--------jobService-----len " + runningService.size());
		if (runningService != null && runningService.size() > 0) {
			for (int j = 0; j < runningService.size(); j++) {
				String classN = runningService.get(j).service.getClassName().toString();
				if (classN.equals(serviceName)) {
					Logger.debug("WallpaperEngine", "--------jobService-----classN " + classN + " ");
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// MTA统计
		Properties properties = new Properties();
		properties.setProperty("type", "service_create");
		StatService.trackCustomKVEvent(this, "wallpaper_service", properties);
	}

	/**
	 * Each call replaces the engine field. Touch events must be enabled, or onTouchEvent never
	 * receives the events the gesture detector needs.
	 */
	@Override
	public Engine onCreateEngine() {
		engine = new VideoEngine();
		engine.setTouchEventsEnabled(true);
		return engine;
	}

	/**
	 * Records the destroy event, then releases the current engine's player so the MediaPlayer and
	 * audio focus do not outlive the service.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiverRegistered) {
			receiverRegistered = false;
			unregisterReceiver(screenReceiver);
		}
		// MTA统计
		Properties properties = new Properties();
		properties.setProperty("type", "service_destroy");
		StatService.trackCustomKVEvent(this, "wallpaper_service", properties);
		if (engine != null) {
			engine.releasePlayer();
		}
	}

	/**
	 * Maps the "wallpaper_set" extra to an engine action: 1 sets full volume, 2 mutes, 3 reloads
	 * the stored path and mode, 4 releases the player and stops the service, 5 pauses, and 6
	 * prepares the player. A missing extra reads as 0 and matches no case. Commands that arrive
	 * before any engine exists are dropped. START_REDELIVER_INTENT asks the system to redeliver
	 * the last intent if the process is killed.
	 */
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		Logger.debug("MtaSDK", "------onStartCommand " + intent.getExtras());
		if (engine != null) {
			if (intent != null) {
				switch (intent.getIntExtra("wallpaper_set", 0)) {
					case 1:
						engine.setVolumeLevel(1.0f);
						break;
					case 2:
						engine.setVolumeLevel(0.0f);
						break;
					case 3:
						Logger.debug("WallpaperDebug", "WallpaperSet.CHANGE_VIDEO======================");
						engine.changeVideo();
						break;
					case 4:
						engine.releasePlayer();
						stopSelf();
						break;
					case 5:
						engine.pausePlayback();
						break;
					case 6:
						engine.preparePlayer();
						break;
				}
			}
		}
		return START_REDELIVER_INTENT;

	}

	/**
	 * Passes every SurfaceHolder call to the wrapped holder, except setKeepScreenOn.
	 * onSurfaceChanged wraps the engine's holder in it before the surface is handed to
	 * MediaPlayer.
	 */
	class SurfaceHolderWrapper implements SurfaceHolder, Cloneable {
		private SurfaceHolder holder;

		public SurfaceHolderWrapper(SurfaceHolder holder) {
			this.holder = holder;
		}

		@Override
		public void addCallback(Callback callback) {
			holder.addCallback(callback);
		}

		@Override
		public Object clone() {
			SurfaceHolderWrapper obj = null;
			try {
				obj = (SurfaceHolderWrapper) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return obj;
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
	 * Created by onCreateEngine, with its initial mode taken from "is_wallpaper" in the
	 * constructor. changeVideo can later switch between the video and still-image paths at
	 * runtime.
	 */
	class VideoEngine extends Engine {

		private Handler handler;
		private Runnable frameUpdater;
		/**
		 * Draws the still image in wallpaper mode. It only gets the surface holder when the engine
		 * starts in that mode or changeVideo switches to it.
		 */
		private WallpaperRenderer renderer;
		private GestureDetector gestureDetector;
		/**
		 * The holder whose surface is handed to MediaPlayer. onSurfaceCreated stores the raw
		 * holder and onSurfaceChanged replaces it with a SurfaceHolderWrapper. preparePlayer
		 * dereferences it, so it must be set by a surface callback first.
		 */
		private SurfaceHolder wrappedHolder;

		private MediaPlayer mediaPlayer;
		private String videoPath;
		private AudioManager audioManager;
		/**
		 * pausePlayback saves this, onPrepared seeks back to it, and releasePlayer resets it to 0,
		 * so a release followed by a prepare restarts the video from the beginning.
		 */
		private int playbackPosition = 0;
		private boolean wallpaperMode = false;
		private boolean unusedFlag = false;
		/**
		 * True only between onPrepared and the next prepare or release. startPlayback,
		 * setVolumeLevel and updateVolume do nothing on the player while it is false.
		 */
		private boolean playerReady = false;
		/**
		 * Copied from "ugc_sys_num" in onCreate. When "is_system" is set, the lifetime analytics
		 * only fire while this equals 2.
		 */
		private int sysNumber = 0;
		/**
		 * Time of the last visible-begin event, kept per engine for the 10-minute throttle in
		 * trackVisibleStart. It is null in a new engine, so that engine's first visible-begin is
		 * never throttled.
		 */
		private Calendar lastVisibleTime = null;
		private long lastTapTime;
		private long unusedTimestamp = 0;
		boolean previousWallpaperMode = false;

		/**
		 * The engine's own surface holder, captured in the constructor. isSurfaceValid fetches it
		 * again if it is null.
		 */
		private SurfaceHolder holder;

		private boolean isWallpaper;

		private int getIntPref(String key, int defaultValue) {
			return PreferenceHelper.getInstance(MovieLiveWallpaperService.this).getInt(key, defaultValue);
		}

		private String getStringPref(String key) {
			return PreferenceHelper.getInstance(MovieLiveWallpaperService.this).getString(key);
		}

		private void putStringPref(String key, String value) {
			PreferenceHelper.getInstance(MovieLiveWallpaperService.this).putString(key, value);
		}

		/**
		 * Copies the map into Properties and opens a timed custom event under key. It must be
		 * paired with trackEndEvent using the same key for StatService to close the interval.
		 */
		private void trackBeginEvent(HashMap<String, String> params, String key) {
			Properties properties = new Properties();
			if (!params.isEmpty()) {
				for (String property : params.keySet()) {
					properties.setProperty(property, params.get(property));
				}
			}
			StatService.trackCustomBeginKVEvent(MovieLiveWallpaperService.this, key, properties);
		}

		/**
		 * Opens the lifetime event only when the persisted "event_paper_life_begin" flag is clear,
		 * so repeated calls and new engines do not open it twice until trackLifeEnd clears the
		 * flag. When "is_system" is set, only an engine whose sysNumber is 2 records anything. The
		 * constructor calls this before onCreate loads sysNumber, so with "is_system" set that
		 * first call sees 0 and records nothing.
		 */
		private void trackLifeBegin(final boolean isWallpaper) {
			boolean lifeBegin = getBoolPref("event_paper_life_begin", false);
			boolean is_sys = getBoolPref("is_system", false);
			if (!is_sys || (is_sys && sysNumber == 2)) {
				if (!lifeBegin) {
					Logger.debug("WallpaperEngine", "life_len_start___" + (isWallpaper ? "wallpaper" : "video"));
					// 记录统计开始状态
					putBoolPref("event_paper_life_begin", true);
					trackBeginEvent(new HashMap<String, String>() {
						{
							put("type", isWallpaper ? "wallpaper" : "video");
						}
					}, "wallpaper_service_paper_life_len");
				}
			}

		}

		private boolean getBoolPref(String key, boolean defaultValue) {
			return PreferenceHelper.getInstance(MovieLiveWallpaperService.this).getBoolean(key, defaultValue);
		}

		private void putIntPref(String key, int value) {
			PreferenceHelper.getInstance(MovieLiveWallpaperService.this).putInt(key, value);
		}

		private void putBoolPref(String key, boolean value) {
			PreferenceHelper.getInstance(MovieLiveWallpaperService.this).putBoolean(key, value);
		}

		private void trackEndEvent(HashMap<String, String> params, String key) {
			Properties properties = new Properties();
			if (!params.isEmpty()) {
				for (String property : params.keySet()) {
					properties.setProperty(property, params.get(property));
				}
			}
			StatService.trackCustomEndKVEvent(MovieLiveWallpaperService.this, key, properties);

		}

		/**
		 * Mirror of trackLifeBegin: closes the interval and clears the flag only if it is set,
		 * under the same "is_system"/sysNumber gate.
		 */
		private void trackLifeEnd(final boolean isWallpaper) {
			boolean lifeBegin = getBoolPref("event_paper_life_begin", false);
			boolean is_sys = getBoolPref("is_system", false);
			if (!is_sys || (is_sys && sysNumber == 2)) {
				if (lifeBegin) {
					Logger.debug("WallpaperEngine", "life_len_end___" + (isWallpaper ? "wallpaper" : "video"));
					// mta统计记录结束状态
					putBoolPref("event_paper_life_begin", false);
					trackEndEvent(new HashMap<String, String>() {
						{
							put("type", isWallpaper ? "wallpaper" : "video");
						}
					}, "wallpaper_service_paper_life_len");
				}
			}
		}

		private void trackKVEvent(HashMap<String, String> params, String key) {
			Properties properties = new Properties();
			if (!params.isEmpty()) {
				for (String property : params.keySet()) {
					properties.setProperty(property, params.get(property));
				}
			}
			StatService.trackCustomKVEvent(MovieLiveWallpaperService.this, key, properties);
		}

		/**
		 * Opens the visible interval unless the "ugc_paper_started" flag shows it is already open.
		 * It also skips if this engine opened one less than 10 minutes ago. For example, with the
		 * last begin at t, becoming visible at t+7 minutes gives now-10 = t-3, which is before t,
		 * so nothing is recorded; at t+11 minutes it records.
		 */
		private void trackVisibleStart(final boolean is_wallpaper) {
			Calendar now = Calendar.getInstance();
			boolean isStart = getBoolPref("ugc_paper_started", false);
			if (!isStart) {
				// 10分钟内不重复记录
				if (lastVisibleTime != null) {
					now.add(Calendar.MINUTE, -10);
					if (now.before(lastVisibleTime)) {
						return;
					}
				}
				putBoolPref("ugc_paper_started", true);
				lastVisibleTime = Calendar.getInstance();
				trackBeginEvent(new HashMap<String, String>() {
					{
						put("type", "visibile_" + (is_wallpaper ? "wallpaper" : "video"));
					}
				}, "wallpaper_service_in_visible");
			}

		}

		/**
		 * Closes the visible interval only if the flag shows it open, and clears the flag so the
		 * next visible change can open a new one.
		 */
		private void trackVisibleEnd(final boolean is_wallpaper) {
			boolean isStart = getBoolPref("ugc_paper_started", false);
			if (isStart) {
				putBoolPref("ugc_paper_started", false);
				trackEndEvent(new HashMap<String, String>() {
					{
						put("type", "visibile_" + (is_wallpaper ? "wallpaper" : "video"));
					}
				}, "wallpaper_service_in_visible");
			}
		}

		/**
		 * Clears the hidden flag and checks it again 500 ms later. If handleHidden runs within
		 * that window, it sets the flag and the click event is not recorded. So only taps after
		 * which the wallpaper stays visible are counted.
		 */
		private void handleSingleTap() {
			Logger.debug("WallpaperEngine", "---onSingleTapConfirmed---" + "time" + new Date().getTime());
			lastTapTime = new Date().getTime();
			putBoolPref("ugc_event_wallpaper_hidden", false);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					boolean hidden = getBoolPref("ugc_event_wallpaper_hidden", false);
					if (!hidden) {
						trackKVEvent(new HashMap<String, String>() {
							{
								put("type", "SingleTapConfirmed");
							}
						}, "wallpaper_service_click_event");
					}
				}
			}, 500);
		}

		/**
		 * Each construction adds one to "ugc_sys_num" while "is_system" is set; onCreate later
		 * reads that count into sysNumber. The constructor reads the path and mode, builds the
		 * gesture detector and renderer, and posts frameUpdater so the first still frame is drawn
		 * once the handler's looper runs.
		 */
		public VideoEngine() {
			super();

			boolean isSys = getBoolPref("is_system", false);
			if(isSys){
				putIntPref("ugc_sys_num",getIntPref("ugc_sys_num",0)+1);
			}

			videoPath = getStringPref("video_path");
			isWallpaper = getBoolPref("is_wallpaper", false);
			holder = getSurfaceHolder();

			trackLifeBegin(isWallpaper);

			gestureDetector = new GestureDetector(MovieLiveWallpaperService.this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					return true;
				}

				// Acts only in wallpaper mode. It moves the renderer's scrollX opposite to the
				// horizontal drag distance between the two events: a 120 px drag to the right
				// lowers scrollX by 120. In video mode it returns true without calling super.
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					boolean returnValue = true;
					if (isWallpaper) {
						if (renderer != null && e1 != null && e2 != null) {
							renderer.canScrollHorizontally(1);
							renderer.setScrollX(renderer.getScrollX() - (int) (e2.getX() - e1.getX()));
						}
						returnValue = super.onFling(e1, e2, velocityX, velocityY);
					}
					return returnValue;
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					handleSingleTap();
					return true;
				}
			});

			renderer = new WallpaperRenderer(MovieLiveWallpaperService.this.getBaseContext());
			if (isWallpaper) {
				renderer.setSurfaceHolder(holder);
			}

			handler = new Handler();
			createFrameUpdater();
			handler.post(frameUpdater);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				setOffsetNotificationsEnabled(true);
			}
		}

		/**
		 * Builds the runnable that drawFrame and onVisibilityChanged post. changeVideo rebuilds it
		 * along with a new handler.
		 */
		private void createFrameUpdater() {
			frameUpdater = new Runnable() {
				@Override
				public void run() {
					drawFrame();
				}
			};
		}

		/**
		 * Removes any pending frameUpdater posts first, so each post yields at most one redraw and
		 * nothing reposts itself. It decodes the image on every call, feeds its size to the
		 * renderer with format -1, and draws only while the engine is visible.
		 */
		private void drawFrame() {
			if (isWallpaper) {
				if (renderer != null) {
					handler.removeCallbacks(frameUpdater);

					Bitmap bitmap = loadFirstFrame();

					if (holder != null && bitmap != null) {
						renderer.surfaceChanged(holder, -1, bitmap.getWidth(), bitmap.getHeight());
					}

					if (isVisible()) {
						renderer.draw();
					}
				}

			}
		}

		private Bitmap loadFirstFrame() {
			// Reads "video_path" from preferences instead of the videoPath field, so it uses the
			// latest stored path even before changeVideo updates the field.
			String imgUrl = getStringPref("video_path");
			Bitmap bmp = null;
			try {
				// The URL fallback runs when decodeFile yields no bitmap. Null is returned when both
				// fail.
				bmp = BitmapFactory.decodeFile(imgUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bmp == null) {
				try {
					URL url = new URL(imgUrl);
					InputStream in = url.openStream();
					bmp = BitmapFactory.decodeStream(in);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}

			return bmp;
		}

		/**
		 * Sets the hidden flag that cancels a pending tap event, closes the visible interval and
		 * pauses playback. The pause has no effect in wallpaper mode, where no player exists.
		 */
		private void handleHidden() {
			Logger.debug("WallpaperEngine", "---onhiddenToUser---" + "time  " + (new Date().getTime() - lastTapTime));
			putBoolPref("ugc_event_wallpaper_hidden", true);
			final boolean is_wallpaper = getBoolPref("is_wallpaper", false);
			trackVisibleEnd(is_wallpaper);
			pausePlayback();
		}

		/**
		 * Opens the visible and lifetime intervals when their flags allow it. Playback starts only
		 * in video mode; wallpaper redraws come from the frameUpdater post in onVisibilityChanged.
		 */
		private void handleVisible() {
			final boolean is_wallpaper = getBoolPref("is_wallpaper", false);
			trackVisibleStart(is_wallpaper);
			trackLifeBegin(is_wallpaper);
			if (!is_wallpaper) {
				startPlayback();
			}
		}

		/**
		 * Compares today's short-format date string with "last_day_use". Only the first visibility
		 * on a new date stores the new date and records one "live_" event; later visibilities on
		 * the same date record nothing.
		 */
		private void trackDailyUse() {
			Date date = new Date();
			date.setTime(System.currentTimeMillis());
			final String noww = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
			Logger.debug("WallpaperVisibility", "onVisibilityChanged=================nonewisWallpaper===current==" + noww);
			final boolean is_wallpaper = getBoolPref("is_wallpaper", false);
			Logger.debug("WallpaperEngine", "---wallpaper--visible----" + "isWallpaper--" + is_wallpaper);
			if (!noww.equals(getStringPref("last_day_use"))) {
				putStringPref("last_day_use", noww);
				// 记录日活
				trackKVEvent(new HashMap<String, String>() {
					{
						put("type", "live_" + (is_wallpaper ? "wallpaper" : "video"));
					}
				}, "wallpaper_service");
			}
		}

		/**
		 * Fetches the engine holder lazily if it is missing. It reports true only when the holder
		 * exists and its surface is non-null and valid, which preparePlayer and startPlayback
		 * require.
		 */
		private boolean isSurfaceValid() {
			if (holder == null) {
				holder = getSurfaceHolder();
			}
			if (holder != null) {
				Surface surface = holder.getSurface();
				if (surface == null || !surface.isValid()) {
					return false;
				}
			} else {
				return false;
			}
			return true;
		}

		/**
		 * Runs for command 3. It always ends the lifetime interval for the previous mode
		 * ("pre_iswallpaper") and begins one for the new mode, even if the path is unchanged. The
		 * player or renderer is only rebuilt when the stored path is non-empty and differs from
		 * videoPath.
		 */
		public void changeVideo() {
			String newVideoPath = getStringPref("video_path");
			wallpaperMode = getBoolPref("is_wallpaper", false);//false 视频，true 壁纸
			// 壁纸动静态切换
			previousWallpaperMode = getBoolPref("pre_iswallpaper", false);//false 视频，true 壁纸
			// 静态壁纸切换 记录开始统计
			Logger.debug("WallpaperEngine", "---change_path__begin__==");
			trackLifeEnd(previousWallpaperMode);
			trackLifeBegin(wallpaperMode);
			Logger.debug("WallpaperEngine", "---change_path__end__==");
			if (newVideoPath != null && !TextUtils.isEmpty(newVideoPath) && (newVideoPath == null || !newVideoPath.equals(videoPath))) {

				videoPath = newVideoPath;

				// Switching to the still image creates a new handler and updater, releases the
				// player only if the previous mode was video, and draws immediately instead of
				// waiting for the posted update.
				if (wallpaperMode) {

					renderer.setSurfaceHolder(holder);

					handler = new Handler();
					createFrameUpdater();
					handler.post(frameUpdater);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						setOffsetNotificationsEnabled(true);
					}

					if (!previousWallpaperMode) {
						releasePlayer();
					}

					drawFrame();
					if (renderer != null) {
						renderer.surfaceCreated(holder);
					}

				} else {
					// Switching to video releases any player. If the previous mode was the still
					// image, it also releases the renderer and detaches its surface before
					// preparing a new player for the new path.
					Logger.debug("WallpaperDebug", "newisWallpaper==========30============" + wallpaperMode + "========preisWallpaper=======" + previousWallpaperMode);
					releasePlayer();
					if (previousWallpaperMode) {
						if (wrappedHolder == null) {
						}
						if (renderer != null) {
							renderer.release();
							renderer.surfaceCreated(null);
						}

						// 动静切换 记录一次数据
						trackLifeBegin(wallpaperMode);
					}
					if (renderer != null) {
					}
					preparePlayer();
				}
			}
		}

		/**
		 * Sets both channels only once the player is prepared, then starts or pauses playback to
		 * match visibility; any exception is ignored. The level is not saved, so a later start
		 * from pause reapplies "open_voice" through updateVolume and can override it.
		 */
		public void setVolumeLevel(float volume) {
			if (playerReady) {
				if (mediaPlayer != null) {
					mediaPlayer.setVolume(volume, volume);
					try {
						if (isVisible()) {
							startPlayback();
						} else {
							pausePlayback();
						}
					} catch (Exception e) {
					}
				}
			}
		}

		/**
		 * Saves the position only while the player is playing, so a second pause keeps the
		 * position from the first.
		 */
		public void pausePlayback() {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					playbackPosition = mediaPlayer.getCurrentPosition();
					mediaPlayer.pause();
				}
			}
		}

		/**
		 * Returns without effect while the engine is hidden or the surface is invalid. If no
		 * player exists it prepares one, but that preparation is asynchronous, so playerReady is
		 * still false and this returns. onPrepared calls it again once the player is ready. Audio
		 * focus is requested, and the player starts whether or not focus is granted.
		 */
		public void startPlayback() {
			Logger.debug("WallpaperEngine", "startVideo  --- isVisible " + isVisible() + " surface_enable: " + isSurfaceValid() + " isPlayAble " + playerReady);
			if (!isVisible() || !isSurfaceValid()) {
				return;
			}

			if (mediaPlayer == null) {
				preparePlayer();
			}

			if (!playerReady) {
				return;
			}

			try {
				mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
			} catch (Exception e) {
				mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
			}

			if (!mediaPlayer.isPlaying()) {
				try {
					updateVolume();
					int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
					if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
						mediaPlayer.start();
					} else {
						mediaPlayer.start();
					}
				} catch (Exception e) {
					Logger.debug("WallpaperEngine", "start -err");
					e.printStackTrace();
				}
			}
		}

		/**
		 * Does nothing without a valid surface or in wallpaper mode. An existing player is reused
		 * through reset, which returns it to the idle state so a new data source can be set. The
		 * player loops, and onPrepared restores the saved position before starting.
		 */
		public void preparePlayer() {
			if (!isSurfaceValid()) {
				return;
			}
			if (getBoolPref("is_wallpaper", false)) {
				return;
			}
			try {
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setWakeMode(MovieLiveWallpaperService.this, android.os.PowerManager.PARTIAL_WAKE_LOCK);
					audioManager = (AudioManager) MovieLiveWallpaperService.this.getSystemService(Context.AUDIO_SERVICE);
				}
				Logger.debug("WallpaperEngine", "---- play Video " + "create ===  " + videoPath);
				mediaPlayer.reset();

				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				mediaPlayer.setDataSource(videoPath);
				mediaPlayer.setSurface(wrappedHolder.getSurface());
				mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
				mediaPlayer.setLooping(true);
				mediaPlayer.prepareAsync();
				playerReady = false;
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer arg0) {
						playerReady = true;
						arg0.seekTo(playbackPosition);
						arg0.setLooping(true);
						updateVolume();
						startPlayback();
					}
				});
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
						Logger.error("WallpaperPlayer", "壁纸播放出错");
						return false;// 发生错误 回调onCompletion
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Logger.debug("WallpaperDebug", "=======mMediaPlayer==33========Exception:========== ");
			}

		}

		/**
		 * Maps "open_voice" (default true) to a volume of 1.0 or 0 on both channels. The volume is
		 * applied only after the player is prepared.
		 */
		public void updateVolume() {
			boolean _boolean = getBoolPref("open_voice", true);
			float vol = 1.0f;
			if (!_boolean) {
				vol = 0;
			}
			if (playerReady) {
				if (mediaPlayer != null) {
					mediaPlayer.setVolume(vol, vol);
				}
			}

		}

		/**
		 * Resets the saved position and readiness, stops the player if it is playing, then
		 * releases it and drops the reference so the next preparePlayer builds a new one. Audio
		 * focus is abandoned only when a player existed.
		 */
		public void releasePlayer() {
			if (mediaPlayer != null) {
				try {
					playbackPosition = 0;
					playerReady = false;
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					mediaPlayer.setDisplay(null);
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				audioManager.abandonAudioFocus(focusListener);
			}
		}

		/**
		 * Loads sysNumber here, so the "is_system" gates only see the count from this point on.
		 * The service lifetime interval opens only when the persisted "ugc_service_state" flag is
		 * clear. Its event key, including the leading space, must match the one in onDestroy for
		 * the begin and end to pair.
		 */
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			preparePlayer();
			updateVolume();
			sysNumber = getIntPref("ugc_sys_num", 0);
			final boolean is_service_start = getBoolPref("ugc_service_state", false);
			boolean is_sys = getBoolPref("is_system", false);
			if (!is_sys || (is_sys && sysNumber == 2)) {
				if (!is_service_start) {
					Logger.debug("WallpaperEngine", "----create----" + "_is_system___" + is_sys + "___num__" + sysNumber);
					putBoolPref("ugc_service_state", true);
					StatService.trackCustomBeginKVEvent(MovieLiveWallpaperService.this, " wallpaper_service_life_len", null);
				}
			}

		}

		/**
		 * Closes the lifetime interval only if a video path was loaded, then closes the service
		 * interval under the same gate and flag as onCreate. Finally it releases the player.
		 */
		@Override
		public void onDestroy() {
			if (!TextUtils.isEmpty(videoPath)) {
				isWallpaper = getBoolPref("is_wallpaper", false);
				trackLifeEnd(isWallpaper);
			}
			boolean is_service_start = getBoolPref("ugc_service_state", false);
			boolean is_sys = getBoolPref("is_system", false);
			if (!is_sys || (is_sys && sysNumber == 2)) {
				if (is_service_start) {
					Logger.debug("WallpaperEngine", "----destory----" + "_is_system___" + is_sys + "___num__" + sysNumber);
					putBoolPref("ugc_service_state", false);
					StatService.trackCustomEndKVEvent(MovieLiveWallpaperService.this, " wallpaper_service_life_len", null);
				}
			}
			releasePlayer();
		}

		/**
		 * Wraps the new holder each time the surface changes. In still-image mode it redraws; in
		 * video mode it prepares a player if none exists and points the player at the surface.
		 */
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			wrappedHolder = new SurfaceHolderWrapper(holder);
			Logger.debug("WallpaperEngine", "----surface--change----");
			if (isWallpaper) {
				Logger.debug("WallpaperDebug", "onSurfaceChanged======================");
				drawFrame();
			} else {
				if (mediaPlayer == null) {
					preparePlayer();
				}
				if (mediaPlayer != null) {
					mediaPlayer.setSurface(wrappedHolder.getSurface());
				}
			}
		}

		/**
		 * Stores the raw holder, not a wrapper, until the next surface change. In still-image mode
		 * it draws and gives the holder to the renderer; in video mode it prepares a player if
		 * needed and attaches its surface.
		 */
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			wrappedHolder = holder;
			Logger.debug("WallpaperEngine", "----surface--create---");
			if (isWallpaper) {
				drawFrame();
				if (renderer != null) {
					renderer.surfaceCreated(holder);
				}
			} else {
				if (mediaPlayer == null) {
					preparePlayer();
				}
				if (mediaPlayer != null) {
					mediaPlayer.setSurface(wrappedHolder.getSurface());
				}
			}
		}

		/**
		 * Releases the player before super so the player stops using the surface before it is
		 * destroyed. Playback only resumes after a later surface callback or a visibility change
		 * prepares a new player.
		 */
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			releasePlayer();
			super.onSurfaceDestroyed(holder);
			Logger.debug("WallpaperEngine", "----surface--destory----");
		}

		/**
		 * Only receives events because onCreateEngine enabled touch events. Flings and single taps
		 * are handled by the detector's listener.
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			gestureDetector.onTouchEvent(event);
		}

		/**
		 * Reads the mode from preferences on every call rather than from the isWallpaper field. In
		 * still-image mode it needs the handler and reposts frameUpdater when visible. In video
		 * mode, outside preview, it applies the flow limit when SettingActivity allows it, using
		 * the API 23 variant on newer systems.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			startRegisterReceiverIfNeeded(MovieLiveWallpaperService.this);
			boolean isWallPaper = getBoolPref("is_wallpaper", false);
			if (isWallPaper) {
				if (handler != null) {
					if (visible) {
						Logger.debug("WallpaperVisibility", "onVisibilityChanged========visible====mm=====nonewisWallpaper=====" + visible);
						trackDailyUse();
						handler.post(frameUpdater);
						handleVisible();
					} else {
						handleHidden();
					}
				}
			} else {
				if (visible) {
					trackDailyUse();
					handleVisible();
				} else {
					handleHidden();
				}
				if (isPreview()) {

				} else {
					boolean canFlow = SettingActivity.isFlowCloseEnabled(MovieLiveWallpaperService.this);
					if (canFlow) {
						if (Build.VERSION.SDK_INT < 23) {
							applyFlowLimit(visible);
						} else {
							applyFlowLimitApi23(visible);
						}
					}
				}
			}
		}

		// 音频焦点变化监听
		AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
			// Pauses call mediaPlayer.pause directly rather than pausePlayback, so
			// playbackPosition is not updated, and playback on the same player continues from
			// where it stopped. Only a permanent loss abandons focus. A duckable loss pauses the
			// player instead of lowering its volume.
			public void onAudioFocusChange(int focusChange) {

				if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
					// 短暂性丢失焦点，如来电
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
						}
					}

				} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
					// 重新获得焦点,且符合播放条件,开始播放
					if (mediaPlayer == null) {
						preparePlayer();
					} else if (!mediaPlayer.isPlaying()) {
						updateVolume();
						startPlayback();
					}

				} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					// 永久丢失焦点，如被其他播放器抢占
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
					audioManager.abandonAudioFocus(focusListener);

				} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
				} else if (focusChange == 0) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
				}
			}
		};

	}

	/**
	 * On screen off it pauses the engine and launches OnlyPxActivity; FLAG_ACTIVITY_NEW_TASK is
	 * required because the context is not an activity. On screen on it broadcasts the action that
	 * asks that activity to finish.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				Logger.debug("ScreenReceiver", "BroadcastReceiver=======ACTION_SCREEN_OFF=======");
				engine.pausePlayback();
				Intent it = new Intent(context, OnlyPxActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				Logger.debug("ScreenReceiver", "BroadcastReceiver=======ACTION_SCREEN_ON=======");
				context.sendBroadcast(new Intent(
						"com.prisanex.only.FinishOnlyPxActivity"));
			}
		}
	};


}
