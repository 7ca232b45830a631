/*
 * An Android settings screen that ties a column of rows to actions: clearing a cached picture
 * folder, checking for updates, switching notifications, opening feedback, help and about screens,
 * creating a shortcut, opening the alarm screen and a launcher check. onCreate sets the layout and
 * calls initView, which finds each row and gives it one shared click listener that switches on the
 * view id. Boolean flags in the "jalmelio_wallpaper" preferences decide which "new" badges show
 * and which notification label appears. Cache clearing runs on a worker thread and reports back
 * through the handler, which shows the toast on the main thread.
 */
package com.jalmelio.setting_more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.model.download.DownloadThread;
import com.jalmelio.application.standard.network.CheckLauncher;
import com.jalmelio.application.standard.network.CheckUpdate;
import com.jalmelio.application.standard.utils.Tool;
import com.jalmelio.application.standard.view.AppUpdateDialog;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.ActivityMarket_More_Alarm_Change_Wallpaper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ActivityMarket_Theme_More extends Activity {

	private boolean isFinish = false;

	/**
	 * Message code sent by clearIconRunnable and matched in the handler, so both sides must use
	 * this same constant.
	 */
	private static final int isClearSuccess = 12289;

	private LayoutInflater mLayoutInflater;

	private long pro = 1l;

	private ProgressDialog pd;

	private DownloadThread updateDownloadThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there reads from it.
		setContentView(R.layout.market_themetab_more);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		initView();
		
		 UMFeedbackService.enableNewReplyNotification(this,NotificationType.NotificationBar);
	}
	/**
	 * Reads three flags, each false when missing: the update badge shows when is_have_update is
	 * true, while the shortcut and alarm badges show only while their flags are still false.
	 * Example: with no keys stored, the update badge is gone and the other two are visible.
	 */
	public void checkOneChange() {
		SharedPreferences sharePre = getSharedPreferences("jalmelio_wallpaper", Activity.MODE_WORLD_READABLE);
		boolean onechane = sharePre.getBoolean("create_one_change_shortcut",false);
		boolean isOpen = sharePre.getBoolean("autoChangeWallpaper",false);
		boolean isUpdate = sharePre.getBoolean("is_have_update",false);
		ImageView one = (ImageView)findViewById(R.id.more_one_change_new);
		ImageView two = (ImageView)findViewById(R.id.more_alarm_change_new);
		ImageView updateView = (ImageView)findViewById(R.id.more_update_change_new);
		if(isUpdate){
			updateView.setVisibility(View.VISIBLE);
		}else {
			updateView.setVisibility(View.GONE);
		}
		if (!onechane) {
			one.setVisibility(View.VISIBLE);
		}else {
			one.setVisibility(View.GONE);
		}
		if(!isOpen)
		{
			two.setVisibility(View.VISIBLE);
		}else {
			two.setVisibility(View.GONE);
		}
	}
	/**
	 * 初始化界面
	 */
	ImageView notify_iv;
	TextView tx_notify;
	/**
	 * Must run after setContentView; it also stores tx_notify and notify_iv, which checkNotifyTx
	 * writes to.
	 */
	private void initView() {
		LinearLayout mainLayout = (LinearLayout)this.findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);
		LinearLayout tbtn_clearcache = (LinearLayout) this
				.findViewById(R.id.themetab_more_clear);

		LinearLayout tbtn_checkappUpdate = (LinearLayout) this
				.findViewById(R.id.themetab_more_checkupdate);

		LinearLayout tbtn_userFeedBack = (LinearLayout) this
				.findViewById(R.id.themetab_more_feedback);
		LinearLayout tbtnAlarm = (LinearLayout)this.findViewById(R.id.themetab_more_alarm_change);
		LinearLayout tbtnUserFeedBack = (LinearLayout)this.findViewById(R.id.themetab_more_one_change);
		LinearLayout tbtn_useHelper = (LinearLayout) this
				.findViewById(R.id.themetab_more_help);

		LinearLayout tbtn_appAbout = (LinearLayout) this
				.findViewById(R.id.themetab_more_about);
		LinearLayout tbtn_appNotify = (LinearLayout) this
				.findViewById(R.id.themetab_more_notify);
		LinearLayout tbtn_mx_launcher = (LinearLayout) this
				.findViewById(R.id.themetab_more_moxiulauncher);
		tx_notify = (TextView) this
				.findViewById(R.id.more_notify_tx);
		notify_iv = (ImageView) this
				.findViewById(R.id.notify_iv);

		// Passing false only shows the stored state and changes no preference.
		checkNotifyTx(false);
		// 注册监听事件
		tbtn_clearcache.setOnClickListener(this.listBtnItemOnClick);
		tbtn_checkappUpdate.setOnClickListener(this.listBtnItemOnClick);
		tbtn_userFeedBack.setOnClickListener(this.listBtnItemOnClick);
		tbtnAlarm.setOnClickListener(this.listBtnItemOnClick);
		tbtnUserFeedBack.setOnClickListener(this.listBtnItemOnClick);
		tbtn_useHelper.setOnClickListener(this.listBtnItemOnClick);
		tbtn_appAbout.setOnClickListener(this.listBtnItemOnClick);
		tbtn_appNotify.setOnClickListener(this.listBtnItemOnClick);
		tbtn_mx_launcher.setOnClickListener(this.listBtnItemOnClick);
	}

	/**
	 * With is false it only draws the current state; with is true it flips "haveNotify", saves it,
	 * then also logs an event and shows a toast. Example: stored false and is true gives now true,
	 * the open-notify label, the close_notify drawable and the cancel event.
	 */
	public void checkNotifyTx(boolean is) {
		SharedPreferences sharePre = getSharedPreferences("jalmelio_wallpaper", Activity.MODE_WORLD_READABLE);
		boolean onechane = sharePre.getBoolean("haveNotify",false);
		boolean now = onechane;
		if (is) {
			now = !onechane;
			// commit writes at once, so the next read of "haveNotify" sees the flipped value.
			sharePre.edit().putBoolean("haveNotify", now).commit();
		}
		if (now) {
			tx_notify.setText(R.string.market_themetab_more_open_notify);
			notify_iv.setBackgroundResource(R.drawable.close_notify);
			if (is) {
				MobclickAgent.onEvent(ActivityMarket_Theme_More.this,
						"click_set_cancel_notify_number");
				ExtendsToast.makeText(this,
						R.string.market_themetab_more_closeing_notify,
						Toast.LENGTH_SHORT).show();

			}

		} else {
			tx_notify.setText(R.string.market_themetab_more_close_notify);
			notify_iv.setBackgroundResource(R.drawable.open_notify);
			if (is) {
				MobclickAgent.onEvent(ActivityMarket_Theme_More.this,
						"click_set_open_notify_number");

				ExtendsToast.makeText(this,
						R.string.market_themetab_more_opening_notify,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * setOnClickListener监听函数
	 */
	View.OnClickListener listBtnItemOnClick = new View.OnClickListener() {
		public void onClick(View v) {

			// Built for every click but used only by the branches that start another screen.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.themetab_more_clear:
				showClearCacheDialog();
				break;
			case R.id.themetab_more_checkupdate:

				MobclickAgent.onEvent(ActivityMarket_Theme_More.this,
						"check_update");
				// The object is not kept, and the toast appears right away, before any result.
				new CheckUpdate(ActivityMarket_Theme_More.this, false);
				Toast.makeText(ActivityMarket_Theme_More.this,
						R.string.checking_update, Toast.LENGTH_SHORT).show();

				break;
			case R.id.themetab_more_notify:
				checkNotifyTx(true);
				break;

			case R.id.themetab_more_feedback:
				 UMFeedbackService.setGoBackButtonVisible();
				UMFeedbackService.openUmengFeedbackSDK(ActivityMarket_Theme_More.this);
				// Sets the listener below so the email field is stored with a submission and put
				// back on reset.
				UMFeedbackService.setFeedBackListener(listener);
				break;
			case R.id.themetab_more_alarm_change:
				intent.setClass(ActivityMarket_Theme_More.this, ActivityMarket_More_Alarm_Change_Wallpaper.class);
				startActivity(intent);
				MobclickAgent.onEvent(
						ActivityMarket_Theme_More.this,
						"user_click_into_auto_time");	
				// Runs as soon as the other screen is started; onResume runs the badge check again
				// when the user comes back.
				checkOneChange();
				break;
			case R.id.themetab_more_one_change:
				
				JalmelioParam.create_one_change_shourt(ActivityMarket_Theme_More.this);
				// Reads the flags again so the badge matches whatever the shortcut call stored.
				checkOneChange();
				break;
			case R.id.themetab_more_help:
				intent.setClass(ActivityMarket_Theme_More.this,
						ActivityMarket_Theme_Help.class);
				startActivity(intent);
				break;
			case R.id.themetab_more_about:
				intent.setClass(ActivityMarket_Theme_More.this,
						ActivityMarket_Theme_About.class);
				startActivity(intent);
				break;
			case R.id.themetab_more_moxiulauncher:
				MobclickAgent.onEvent( ActivityMarket_Theme_More.this, "click_jalmelio_launcher_command_number");
				new CheckLauncher(ActivityMarket_Theme_More.this,"http://downloads.example/bd/launcher/stable/wallpaper");
				break;
			default:
				break;
			}
		}
	};
	private AppUpdateDialog appUpdateDialog = null;

	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
		// Runs on every return to this screen, so flags changed elsewhere show up in the badges.
		checkOneChange();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		 MobclickAgent.onPause(this);
	}

	/**
	 * Confirm starts the deletion on a new thread so file work stays off the main thread; cancel
	 * only dismisses the dialog.
	 */
	public void showClearCacheDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.market_themetab_more_clear)
				.setMessage(
						getResources().getString(
								R.string.market_themetab_more_cleardip))
				.setPositiveButton(R.string.market_themetab_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								new Thread(new clearIconRunnable()).start();
							}
						})
				.setNegativeButton(R.string.market_btn_feedback_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}

	public class clearIconRunnable implements Runnable {
		public void run() {
			File icon = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC);
			// The success message is sent only when the folder existed, so no toast appears when
			// it is absent.
			if (icon.exists()) {
				Tool.delFolder(JalmelioParam.JALMELIO_FOLDER_THEME_PIC);
				Message msg = new Message();
				msg.what = isClearSuccess;
				// Sent from the worker thread; the handler carries it over to the main thread,
				// where toasts must be shown.
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so its messages are
	 * handled there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case isClearSuccess:
				ExtendsToast
						.makeText(
								ActivityMarket_Theme_More.this
										.getApplicationContext(),
								getString(R.string.market_themetab_more_clearsuccess),
								Toast.LENGTH_LONG).show();

				break;
			}
		}
	};
	/**
	 * 意见反馈修改
	 */
	FeedBackListener listener = new	FeedBackListener() {
	// Copies the email field into the remark map under "email" and hands it to the feedback
	// service with the submission.
	@Override
	public void onSubmitFB(Activity activity) {
		EditText emailText = ((EditText) activity.findViewById(R.id.feedback_email));
		Map<String,String>remarkMap = new HashMap<String,String>();
		remarkMap.put("email", emailText.getText().toString());
		UMFeedbackService.setRemarkMap(remarkMap);
		}
	
		// Restores the e-mail field from the saved remark map.
		@Override
		public void onResetFB(Activity activity, Map contactMap, Map remarkMap) {
			EditText emailText = ((EditText) activity.findViewById(R.id.feedback_email));
			// With a null map the field keeps its current text.
			if(remarkMap!=null)
			emailText.setText(remarkMap.get("email").toString());
		}

	};
}
