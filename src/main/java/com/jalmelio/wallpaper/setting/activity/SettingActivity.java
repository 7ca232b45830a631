/*
 * Settings screen whose three toggles (wifi_play, flow_close, open_voice) are saved to AppConfig
 * as soon as they change. The floating-window toggle is first checked against overlay permission
 * and, on Xiaomi, app-op permission. If a permission is missing it sends the user to a system
 * settings screen, and onActivityResult ticks the box again once the permission is granted. Cache
 * clearing runs on a worker thread and reports back through a weak-reference Handler with message
 * 28673. Exiting may first clear the live wallpaper and then sends the finish broadcast.
 */
package com.jalmelio.wallpaper.setting.activity;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.activity.WebActivity;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.support.device.AppInfo;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.mine.activity.FeedBackActivity;
import com.jalmelio.wallpaper.part.enter.activity.WelcomeActivity;
import com.jalmelio.wallpaper.part.home.service.wallpaper.MovieLiveWallpaperService;
import com.jalmelio.wallpaper.part.home.widget.FloatWindowManager;
import com.jalmelio.wallpaper.util.file.FileUtils;
import com.jalmelio.wallpaper.util.LiveWallpaperConst;
import com.jalmelio.wallpaper.util.ToastUtil;
import com.jalmelio.wallpaper.common.base.BaseActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds only a weak reference to the activity, so a message still queued does not keep a
	 * finished activity alive; such a message is dropped when the reference is null.
	 */
	private static class ActivityHandler extends Handler {
		WeakReference<SettingActivity> activityRef;
		ActivityHandler(SettingActivity activity) {
			activityRef = new WeakReference<SettingActivity>(activity);
		}
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			SettingActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// 28673 is posted only by clearVideoCache once deletion ends; other codes are ignored.
			switch (msg.what) {
			// 缓存清理完成
			case 28673:
				ToastUtil.showLongToast(activity, activity.getString(R.string.cache_clearing_finished));
				break;
			default:
				break;
			}
		};
	}
	private View  cacheClearView,feedbackView,scoreView,closeAppView,backView;
	private TextView  versionText;
	private CheckBox wifiCheckBox;
	private CheckBox floatCheckBox;
	private CheckBox voiceCheckBox;
	/**
	 * Copied from the "from" extra in onCreate; a value of 1 makes goBack open WelcomeActivity
	 * before finishing.
	 */
	private int fromSource = 0;
	private Handler handler = new ActivityHandler(this);
	/**
	 * Set on the UI thread when a clear starts and reset by the worker thread, so repeated taps
	 * start at most one clearing thread at a time.
	 */
	private boolean clearingCache = false;


	/**
	 * Confirmation dialog for exiting while this app's live wallpaper is active. OK sends
	 * wallpaper_set 4 to the service, clears the system wallpaper and then broadcasts finish;
	 * Cancel just dismisses the dialog.
	 */
	private void showClearWallpaperDialog() {
		final Resources resource = getResources();
		new AlertDialog.Builder(this)
		.setTitle(R.string.common_dlg_title_alert)
		.setMessage(String.format(resource.getString(R.string.show_clear_pager_dialog_content), resource.getString(R.string.public_app_name)))
		.setPositiveButton(R.string.common_dlg_btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(SettingActivity.this, MovieLiveWallpaperService.class);
				intent.putExtra("wallpaper_set", 4);
				SettingActivity.this.startService(intent);
				
				// A failure while clearing is logged and swallowed, so the finish broadcast below
				// still goes out.
				try {

					WallpaperManager wallpaperManager = WallpaperManager.getInstance(SettingActivity.this);
					wallpaperManager.clear();
				} catch (Exception e) {
					// 退出程序时 清除壁纸发生异常 不能崩溃
					e.printStackTrace();
				}

				sendFinishBroadcast(SettingActivity.this);
			}
		}).setNegativeButton(R.string.common_dlg_btn_cancel, null)
		.show();
	}

	/**
	 * Returns true only when overlay drawing is allowed on API 23 and later and, on Xiaomi, the
	 * app-op check also passes. For example, a non-Xiaomi device below API 23 always gets true.
	 */
	public static boolean hasFloatPermission(Context context) {
		boolean flag = true;
		if (Build.VERSION.SDK_INT >= 23)
			if (Settings.canDrawOverlays(context) == false) {
				return false;
			} 
		if (WallpaperHelper.isXiaomi() && !WallpaperHelper.hasAppOpPermission(context)) {
			return false;
		} 

		return flag;
	}

	/**
	 * Whether the floating window is on: the stored "flow_close" choice, with the default this
	 * screen shows, and the permission to draw it.
	 */
	public static boolean isFlowCloseEnabled(Context context) {
		// The default applies when nothing is stored; it is true only when both isXiaomi and
		// isMarshmallowOrLater return false.
		boolean flow = !WallpaperHelper.isXiaomi() && !WallpaperHelper.isMarshmallowOrLater();
		return AppConfig.getInstance(context).getBoolean("flow_close", flow) && hasFloatPermission(context);
	}
	/**
	 * Finishes this screen; when it was opened with from=1, WelcomeActivity is started first so
	 * the user lands there.
	 */
	private void goBack() {
		if (fromSource == 1) {
			startActivity(new Intent(this, WelcomeActivity.class));
		}
		SettingActivity.this.finish();
	}
	/**
	 * Deletes the video cache directory on a new thread and recreates it empty, then posts 28673
	 * so the toast is shown on the UI thread.
	 */
	private void clearVideoCache() {
		if (clearingCache) {
			return;
		}
		clearingCache = true;
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				File f = new File(StoragePaths.livepaperDir + "video" + File.separator + "cache" + File.separator);
				FileUtils.deleteRecursively(f);
				// Recreates the emptied directory so that later cache writes find it in place.
				if (!f.exists()) {
					f.mkdirs();
				}
				// Reset before the message is posted, so a tap after the toast can start a new
				// clear.
				clearingCache = false;
				Message msg = Message.obtain();
				msg.what = 28673;
				handler.sendMessage(msg);
			}

		};
		new Thread(runnable).start();
	}

	private void initViews() {

		//wifi播放	
		wifiCheckBox = (CheckBox) findViewById(R.id.wifi_checkbox);
		// Auto-play over wifi defaults to on when nothing has been stored yet.
		boolean wifi=AppConfig.getInstance(this).getBoolean("wifi_play", true);
		wifiCheckBox.setChecked(wifi);

		wifiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("play_wifi", isChecked ? "1" : "0");
				Properties prop1 = new Properties();
				prop1.setProperty("type", "wifi_auto_play_"+(isChecked ? "open" : "close"));
				// Saved on every change, with no confirmation step.
				AppConfig.getInstance(SettingActivity.this).putBoolean("wifi_play", isChecked);
			}
		});	
		//悬浮窗
		floatCheckBox = (CheckBox) findViewById(R.id.flow_checkbox);
		boolean flow=!WallpaperHelper.isXiaomi() && !WallpaperHelper.isMarshmallowOrLater();
		// Same rule as isFlowCloseEnabled: a stored true whose permission has since been revoked
		// is shown unchecked.
		floatCheckBox.setChecked(AppConfig.getInstance(this).getBoolean("flow_close", flow)&&hasFloatPermission(this));
		floatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Properties prop2 = new Properties();
				prop2.setProperty("type", "show_float_"+(isChecked ? "open" : "close"));

				// Without overlay permission the box is forced off in either direction and the
				// user is asked to grant it. The listener is detached around setChecked so that
				// the programmatic change does not re-enter this callback.
				if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(SettingActivity.this)) {
					floatCheckBox.setOnCheckedChangeListener(null); 
					floatCheckBox.setChecked(false);
					floatCheckBox.setOnCheckedChangeListener(this);
					requestOverlayPermission();
					return;
				} else if (WallpaperHelper.isXiaomi()
						&& !WallpaperHelper.hasAppOpPermission(SettingActivity.this)) {

					// On Xiaomi without the app-op permission only switching on is blocked;
					// switching off falls through and saves false.
					if (isChecked) {
						floatCheckBox.setOnCheckedChangeListener(null); 
						floatCheckBox.setChecked(false);
						floatCheckBox.setOnCheckedChangeListener(this);
						openAppSettings();
						return;
					}
				}
				// Reached only after the permission checks pass; switching off also removes the
				// small floating view at once.
				AppConfig.getInstance(SettingActivity.this).putBoolean("flow_close", isChecked);
				if (!isChecked) {
					FloatWindowManager.removeSmallView(getApplicationContext());
				}
			}
		});
		//声音
		voiceCheckBox = (CheckBox) findViewById(R.id.voice_checkbox);
		voiceCheckBox.setChecked(AppConfig.getInstance(this).getBoolean("open_voice", true));

		voiceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Properties prop3 = new Properties();
				// The choice is stored first. The service is told only if this app's live
				// wallpaper is running: wallpaper_set 2 when unchecked, 1 when checked.
				if(!isChecked){
					prop3.setProperty("type", "open_voice_close");
					AppConfig.getInstance(SettingActivity.this).putBoolean("open_voice", false);
					if(!isLiveWallpaperSet()){
						return;
					}
					Intent intent = new Intent(SettingActivity.this, MovieLiveWallpaperService.class);
					intent.putExtra("wallpaper_set", 2);
					startService(intent);
				}else{
					prop3.setProperty("type", "open_voice_open");
					AppConfig.getInstance(SettingActivity.this).putBoolean("open_voice", true);
					if(!isLiveWallpaperSet()){
						return;
					}
					Intent intent = new Intent(SettingActivity.this, MovieLiveWallpaperService.class);
					intent.putExtra("wallpaper_set", 1);
					startService(intent);
				}
			}
		});
		//缓存清理
		cacheClearView=findViewById(R.id.cache_clear);
		//意见反馈
		feedbackView=findViewById(R.id.suggestion);
		//评分
		scoreView=findViewById(R.id.score);
		
		Resources resource = getResources();
				
		TextView descTV =  (TextView) scoreView.findViewById(R.id.set_comment_text);
		// Inserts the app name into the rating description's format string.
		descTV.setText(String.format(resource.getString(R.string.mark_desc), resource.getString(R.string.public_app_name)));
		
		//退出程序
		closeAppView=findViewById(R.id.exit_app);
		versionText = (TextView) findViewById(R.id.version_des);
		versionText.setText(getString(R.string.version) +AppInfo.getVersionName(this));

		// The back arrow is routed through onClick and shares the feedback case there.
		findViewById(R.id.home_as_up_indicator).setOnClickListener(this);
		backView = findViewById(R.id.back_main);
		backView.setOnClickListener(this);
		cacheClearView.setOnClickListener(this);
		scoreView.setOnClickListener(this);	
		feedbackView.setOnClickListener(this);	
		closeAppView.setOnClickListener(this);
		//用户协议
		findViewById(R.id.user_protocol).setOnClickListener(this);
		//图片上传
		findViewById(R.id.this_pic_upload).setOnClickListener(this);
		//隐私条款
		findViewById(R.id.privacy_terms).setOnClickListener(this);
	}

	/**
	 *动态壁纸是否设置成功
	 */
	private boolean isLiveWallpaperSet() {

		// A static wallpaper gives null WallpaperInfo and so false; otherwise the running
		// service's name must equal LiveWallpaperConst.serviceName.
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
		//获取标识
		if(wallpaperManager.getWallpaperInfo()!=null)
		return wallpaperManager.getWallpaperInfo().getServiceName().equals(LiveWallpaperConst.serviceName);
		return false;
	}
	/**
	 * Asks the user to grant overlay permission on the system screen for this package; the result
	 * returns with request code 7001.
	 */
	@TargetApi(23)
	private void requestOverlayPermission() {
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.common_dlg_title_alert))
		.setMessage(getString(R.string.set_float_dialog_desc))
		.setPositiveButton(getString(R.string.common_dlg_btn_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri packageUri = Uri.parse("package:com.jalmelio.wallpaper");
				Intent intent = new Intent(
						Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						packageUri);
				startActivityForResult(intent, 7001);
			}
		})
		.show();
	}
	/**
	 * Opens this package's app-details screen so the Xiaomi permission can be granted; the result
	 * returns with request code 7000.
	 */
	private void openAppSettings() {
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.common_dlg_title_alert))
		.setMessage(getString(R.string.set_float_dialog_desc))
		.setPositiveButton(getString(R.string.common_dlg_btn_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri packageUri = Uri.parse("package:com.jalmelio.wallpaper");
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
				startActivityForResult(intent, 7000);
			}
		})
		.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Permission is checked again on return. Ticking the box fires its listener, which now
		// passes the checks and stores flow_close as true. If the permission is still missing, the
		// box stays unchecked.
		if (requestCode == 7000 && WallpaperHelper.hasAppOpPermission(SettingActivity.this)) {

			floatCheckBox.setChecked(true); // 设置实现打开
		} else if (requestCode == 7001 && Build.VERSION.SDK_INT >= 23
				&& Settings.canDrawOverlays(SettingActivity.this)) {

			floatCheckBox.setChecked(true); // 设置实现打开
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View paramView) {
		int id = paramView.getId();
		Intent intent;
		Properties prop2=new Properties();
		switch (id) {
		case R.id.back_main:
			goBack();

			return;
		case R.id.cache_clear:
			//设置清理缓存的点击事件
			clearVideoCache();
			prop2.setProperty("type", "cache_clear");
			return;
		case R.id.score:
			//设置 评分 的点击事件
			try {
				// If no app handles market: links, startActivity throws and the catch shows a
				// toast instead.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(SettingActivity.this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			prop2.setProperty("type", "score");
			return;
		case R.id.home_as_up_indicator:
		// Both the back arrow and the feedback entry call FeedBackActivity.openQqGroup and show a
		// toast when it returns false.
		case R.id.suggestion:
			//设置意见反馈的点击事件
			if (FeedBackActivity.openQqGroup(this)) {
			} else {
				Toast.makeText(this, R.string.open_intent_fail, Toast.LENGTH_SHORT).show();
			}
			return;

		case R.id.exit_app:
			//退出程序
			if (WallpaperHelper.isLiveWallpaperActive(this)) {
				showClearWallpaperDialog();
			} else {
				sendFinishBroadcast(SettingActivity.this);
			}
			prop2.setProperty("type", "close_app");
			return;
		case R.id.user_protocol:
			String title=getResources().getString(R.string.setting_user_protocol);
			String str="http://www.app-site.example/wallpaper/static/privacy/wallpaper-user2.html";
			WebActivity.start(this, title, str);
			return;
		case R.id.this_pic_upload:
			//设置上传图片的点击事件
			UploadActivity.start(this);
			return;
		case R.id.privacy_terms:
			title=getResources().getString(R.string.setting_privacy_terms);
			str="http://www.app-site.example/wallpaper/static/privacy/wallpaper-privacy2.html";
			WebActivity.start(this, title, str);
			return;
			
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);	
		// Defaults to 0 when the extra is absent, which makes goBack simply finish.
		fromSource = getIntent().getIntExtra("from",0);	
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here rather than in onBackPressed, so the from=1 redirect also applies
		// to the hardware key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		// Returns false, so the key is not consumed; for back, goBack has already finished
		// the activity.
		return false;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

}
