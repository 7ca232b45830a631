/*
 * showOneChangePopu inflates the panel into a dialog, and initView binds its views, loads the
 * stored switch, interval index and time-off flag, and attaches listBtnItemOnClick to the three
 * rows. The switch row goes through openSetTime, which writes the flags and starts or stops the
 * alarm service. The interval row opens showSelectDialog, and the time-off row flips its
 * preference. isCanClick mirrors the switch and gates those two rows. Separately, toToast
 * schedules a delayed dismissal of menuWindow through a Timer and the handler.
 */
package com.jalmelio.application.standard.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Panel for automatic wallpaper change, with an on/off switch, a change interval and auto
 * time-off. All state is kept in the "jalmelio_wallpaper" preferences.
 */
public class ExtendsPopoWindow {
	PopupWindow menuWindow;
	ImageView openTimeImg;
	CheckBox openCheckBox,autoTimeOffBox;
	Context context;
	TextView switchStateTxt,defaultTime;
	int[] timeInts;
	/**
	 * isCanClick follows the switch state and decides whether the interval and time-off rows
	 * respond.
	 */
	boolean isOpen,isCanClick;
	public ExtendsPopoWindow(Context context) {
		this.context = context;
	}
	/**
	 * 界面初始化
	 * @param v
	 */
	private void initView(View v){
		// strs supplies the interval labels and timeInts the matching values; the same index into
		// both is stored as timeNum.
		strs = context.getResources().getStringArray(R.array.alarm_times);
		timeInts = context.getResources().getIntArray(R.array.time_int);
		
		LinearLayout switchlarmLayout = (LinearLayout) v.findViewById(R.id.themetab_switch_alarm_layout);
		switchStateTxt = (TextView) v.findViewById(R.id.open_switch);
		openCheckBox = (CheckBox) v.findViewById(R.id.switch_alarm_checkbox);
		openCheckBox.setClickable(false);
		
		LinearLayout choiceTime_Layout = (LinearLayout) v.findViewById(R.id.theme_choice_time_layout);
		defaultTime = (TextView) v.findViewById(R.id.default_time);
		openTimeImg = (ImageView) v.findViewById(R.id.open_time_img);
		
		LinearLayout autoTimeOffLayout = (LinearLayout) v.findViewById(R.id.theme_auto_timeoff_layout);
		autoTimeOffBox = (CheckBox) v.findViewById(R.id.switch_setting_checkbox);
		autoTimeOffBox.setClickable(false);
		
		SharedPreferences store = context.getSharedPreferences("jalmelio_wallpaper",Context.MODE_WORLD_READABLE);
		isOpen = store.getBoolean("autoChangeWallpaper", false);
		timeNum=store.getInt("timeNum", 5);
		Elog.i("xx", timeNum+"timeNum");
		// Time-off defaults to on, but the box is shown checked only while the switch is also on.
		boolean autoTimeOff = store.getBoolean("autoTimeOff", true);
		isCanClick=isOpen;
		openCheckBox.setChecked(isOpen);
		if (isOpen) {
			switchStateTxt.setText(R.string.alarm_open);
		}else {
			switchStateTxt.setText(R.string.alarm_close);
		}
		
		if (autoTimeOff&&isCanClick) {
			autoTimeOffBox.setChecked(true);
		}else {
			autoTimeOffBox.setChecked(false);
		}
		
		//注册监听事件
		switchlarmLayout.setOnClickListener(listBtnItemOnClick);
		choiceTime_Layout.setOnClickListener(listBtnItemOnClick);
		autoTimeOffLayout.setOnClickListener(listBtnItemOnClick);
		
		// When the stored switch is off, showing the panel calls openSetTime at once, which flips
		// the stored switch to on and starts the alarm service.
		if (!isOpen) {
			openSetTime();
		}
	}
	/**
	 * 显示警告框
	 */
	private void showWarmDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.exit_program_warning).setMessage(context.getResources().getString(R.string.please_tip_download))
		.setPositiveButton(R.string.aiJalmeLio_httpbutton, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * 切换自动更换壁纸的开关
	 */
	private void openSetTime(){
		SharedPreferences store = context.getSharedPreferences("jalmelio_wallpaper",Context.MODE_WORLD_READABLE);
		// The new state is the inverse of the stored flag rather than of the checkbox, so each
		// call toggles the persisted value.
		isOpen = !store.getBoolean("autoChangeWallpaper", false);
		File[] files = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC).listFiles();
		if(isOpen){
			MobclickAgent.onEvent(context, "auto_change_wallpaper_open");
		}
		//是否需要下载壁纸
		if (isOpen&&(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || files == null ||files.length < 1)) {
			showWarmDialog();
		}
		if (!isOpen) {
			switchStateTxt.setText(R.string.alarm_close);
			openTimeImg.setImageResource(R.drawable.spinner2);
			autoTimeOffBox.setChecked(false);
		}else {
			switchStateTxt.setText(R.string.alarm_open);
			openTimeImg.setImageResource(R.drawable.spinner1);
			if (store.getBoolean("autoTimeOff", true)) {
				autoTimeOffBox.setChecked(true);
			}
			MobclickAgent.onEvent(context, "use_one_change_set_alerm_time_user");
		}
		openCheckBox.setChecked(isOpen);
		isCanClick=isOpen;
		SharedPreferences.Editor editor = store.edit();
		// isClose is written as the opposite of autoChangeWallpaper, and both go out in the single
		// commit below.
		editor.putBoolean("isClose", !isOpen);
		editor.putBoolean("autoChangeWallpaper",isOpen).commit();
		// true starts the alarm service and false stops it.
		JalmelioParam.startAndStopAlarmService(context,isOpen);
	}
	/**
	 * 显示选择对话框,用来选择更换的时间
	 */
	String [] strs = null;
	/**
	 * Index of the chosen interval, 5 by default; it is also the preselected item in the choice
	 * dialog.
	 */
	int timeNum = 5;
	/**
	 * Holds the tapped item until OK is pressed, so leaving the dialog another way does not change
	 * timeNum.
	 */
	int temtimeNum;
	int autoChangeTime=0;
	boolean isClick = false;
	private void showSelectDialog(){
		// Reset so that a selection from an earlier dialog closed without OK is not applied here.
		isClick = false;
		AlertDialog.Builder bulider = new AlertDialog.Builder(context).setTitle(R.string.please_wallpaper_change_time).setSingleChoiceItems(strs, timeNum, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				temtimeNum=whichButton;
 				isClick=true;
				Log.i("xx", whichButton+"whichButton");
			}
		}).setPositiveButton(R.string.aiJalmeLio_httpbutton, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// For example, tapping item 2 and pressing OK stores timeNum 2 and autoTime
				// timeInts[2], then restarts the alarm service. Pressing OK without tapping
				// rewrites the current values and leaves the service alone.
				if (isClick){
					timeNum=temtimeNum;
				}
				SharedPreferences sharedPreferences = context.getSharedPreferences("jalmelio_wallpaper",Context.MODE_WORLD_READABLE);
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putInt("timeNum", timeNum);
				edit.putLong("autoTime", timeInts[timeNum]);
				edit.commit();
				if (isClick) {
					JalmelioParam.startAndStopAlarmService(context,true);
				}
				isClick=false;
			}
		});
		bulider.create().show();
	}
	public void showOneChangePopu() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.set_one_change_popuwidow, null);
		new AlertDialog.Builder(context).setView(v).setNegativeButton("确认", null).show();
		initView(v);
	}
	
	View.OnClickListener listBtnItemOnClick = new View.OnClickListener(){
		public void onClick(View v) {
			SharedPreferences store = context.getSharedPreferences("jalmelio_wallpaper",Context.MODE_WORLD_READABLE);
			switch (v.getId()) {
			case R.id.themetab_switch_alarm_layout:
				openSetTime();
				break;
			case R.id.theme_choice_time_layout:
				// With the switch off, the interval row only resets its icon and no dialog opens.
				if (!isCanClick) {
					openTimeImg.setImageResource(R.drawable.spinner2);
				}else {
					MobclickAgent.onEvent(context, "click_change__wallpaper_time");
					showSelectDialog();
				}
				break;
			case R.id.theme_auto_timeoff_layout:
				// With the switch off, the box is forced unchecked and the preference is left
				// alone.
				if (!isCanClick) {
					autoTimeOffBox.setChecked(isCanClick);
				}else {
					boolean autoTimeOff = store.getBoolean("autoTimeOff", true);
					store.edit().putBoolean("autoTimeOff",!autoTimeOff).commit();
					autoTimeOffBox.setChecked(!autoTimeOff);
				}
				break;
			default:
				break;
			}
		}
	};
	int type;
	int duration;
	/**
	 * After 100 ms the timer posts message 1 to handler, which then posts message 0 after duration
	 * milliseconds to dismiss menuWindow if one is set. The timer cancels itself after its single
	 * run, so its thread ends.
	 */
	public void toToast(int type, int duration) {
		this.type = type;
		this.duration = duration;
		final Timer timer = new Timer();
		timer.schedule(new initPopupWindow() {
			@Override
			public void run() {
				super.run();
				timer.cancel();
			}
		}, 100);
	}
	/**
	 * Runs on the Timer thread, so it only sends a message and leaves the UI work to handler.
	 */
	private class initPopupWindow extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that constructs this object.
	 */
	public final Handler handler = new Handler()
	{
		public void handleMessage(Message m)
		{
			switch (m.what) {
			case 0:
				if (menuWindow != null) {
					menuWindow.dismiss();
				}
				break;
			case 1:
				handler.sendEmptyMessageDelayed(0, duration);
				break;
			}
		}
	};
}
