/*
 * Reacts to two alarm broadcasts. On "ELITOR_CLOCK" it starts a process-wide screen and battery
 * listener and may warn about low battery. It moves the system wallpaper to the next file of a
 * local list when the battery is at least 20 and the screen is on, and it posts at most one
 * evening reminder a day. On "ELITOR_NOTIFYCATION", in daytime, it posts a one-change reminder or
 * fetches a server push message on a MessageThread. showNotification must run before that thread,
 * because the thread fills in the Notification that showNotification creates, and isCallBack picks
 * the thread's branch. Progress between alarms is kept in the "jalmelio_wallpaper" preferences.
 */
package com.jalmelio.application.standard.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.Time;
import android.view.View;
import android.widget.RemoteViews;

import com.jalmelio.album.Wallpaper_Album_Detail_Activity;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.AlbumMonthPageBean;
import com.jalmelio.application.standard.bean.CategoryPageInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.category.CateHomeActivity;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.ActivityMarket_One_Change_Wallpaper;
import com.jalmelio.wallpaper.activity.ActivityMarket_main;
import com.jalmelio.wallpaper.activity.Wallpaper_Cate_Child_Activity;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闹钟接收器
 * 
 */
public class TimerReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {

		time = System.currentTimeMillis();
		if (lasttime == 0) {
			lasttime = time;
		} else {
			lasttime = time;
		}
		// Only these two actions are handled; a broadcast with any other action does nothing here.
		if (intent.getAction().equals("ELITOR_CLOCK")) {
			// Registered first so that later broadcasts keep JalmelioParam.level and isOff current;
			// the static flag inside limits this to one registration per process.
			registerbattery(context);
			// Only the first context seen is stored, so later broadcasts never replace it.
			if (Settings.mContext == null) {
				Settings.mContext = context;
			}
			JalmelioParam.addPostMobileData(context, "alerm");
			// JalmelioParam.level and isOff are written by mBatInfoReceiver, so both reflect the
			// last battery and screen broadcasts it received.
			if (JalmelioParam.level >= 20) {
				if (!isOff) {
					aplayWallper(context, intent);
				}

			} else {
				SharedPreferences sharePre = context
						.getSharedPreferences("jalmelio_wallpaper", Context.MODE_WORLD_READABLE);
				// A stored "lowercheck" of 1 means the low-battery check is skipped and rotation
				// goes ahead as usual, in the else branch below.
				if (sharePre.getInt("lowercheck", 0) != 1) {
					boolean isLower = JalmelioParam.getLowerBatteryNotify(context);
					if (!isLower) {
						// The notification is only prepared here; MessageThread posts it, and
						// isCallBack 3 makes the thread use the low-battery text.
						showNotification(context);
						notifyId = sharePre.getString(
								"notifyId", "0");
						isCallBack = 3;
						sharePre.edit()
								.putBoolean(
										"havelowerbatteryNotify",
										true).commit();

						new MessageThread(context).start();
					}

				} else {
					if (!isOff) {
						aplayWallper(context, intent);
					}
				}
			}

			boolean isNot = JalmelioParam.getHaveNotify(context);
			if (!isNot) {
				Date nowTime = new Date(System.currentTimeMillis());
				int hour = nowTime.getHours();
				// The hour range 17 to 22 is inclusive. "curdayinmonth" holds the day of the month
				// of the last reminder. For example, if the stored day is 5 and an alarm fires on
				// the 6th at 18:00, one reminder is posted and 6 is stored, so later alarms that
				// day skip it.
				if (hour >= 17 && hour <= 22) {
					SharedPreferences sharePre = context
							.getSharedPreferences("jalmelio_wallpaper", Context.MODE_WORLD_READABLE);
					int day = sharePre.getInt("curdayinmonth", 0);
					int curDay = nowTime.getDate();

					int num = sharePre.getInt("changedNum", 0);
					// A stored count of 0 is shown as 1, so the first reminder never says zero.
					String thisNotificationString = "正在更换第"
							+ (num == 0 ? 1 : num) + "张壁纸，更多精彩推荐";
					if (day != curDay) {

						sharePre.edit()
								.putInt("curdayinmonth", curDay)
								.commit();
						showNotification(context);
						messageIntent = new Intent(context,
								ActivityMarket_main.class);
						messageIntent.putExtra("isNotifyCation", true);
						messagePendingIntent = PendingIntent.getActivity(
								context, 0, messageIntent, 0);
						// recoverBuilder starts from the Notification that showNotification just
						// made, so its icon, ticker, flags and sound are kept while title, text
						// and tap intent are added.
						messageNotification = Notification.Builder.recoverBuilder(context, messageNotification)
							.setContentTitle(context.getString(R.string.wallpaper_notifycation))
							.setContentText(thisNotificationString)
							.setContentIntent(messagePendingIntent).build();
						messageNotificatioManager.notify(
								messageNotificationID, messageNotification);

						MobclickAgent
								.onEvent(context,
										"notify_alerm_remind_accepted_numbers");
					}
				}
			}

		} else if (intent.getAction().equals("ELITOR_NOTIFYCATION")) {

			
			boolean isNot = JalmelioParam.getHaveNotify(context);
			if (!isNot) {
				Date nowTime = new Date(System.currentTimeMillis());
				int hour = nowTime.getHours();
				// The hour must be 9 through 20, so these notifications never fire at night.
				if (hour > 8 && hour < 21) {
					aplyWallpaperNotifycation(context, intent);
				}
			}
		}

	}

	/**
	 * Static, and registered on the application context, so it keeps running after this
	 * short-lived receiver instance is gone. A missing "level" extra reads as 0, which counts as
	 * low battery.
	 */
	private static final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				isOff = false;
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				isOff = true;
			} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// 当前值
				JalmelioParam.level = intent.getIntExtra("level", 0);
				// 最大值
				int scale = intent.getIntExtra("scale", 100);
			}

		}

	};

	/**
	 * Static flag shared by every instance, set just before setStream and reset afterwards, so an
	 * overlapping rotation is skipped rather than run twice.
	 */
	public static boolean isChangeing = false;
	private Bitmap btp;
	private String messageid;
	public String imageUrl;
	public String thumbUrl;

	/**
	 * Per-process flags; isOff starts false, so the screen counts as on until a SCREEN_OFF
	 * broadcast arrives.
	 */
	static boolean isRegister;
	static boolean isOff;

	/**
	 * Screen on and off broadcasts reach only receivers registered at runtime. The application
	 * context is used because the context handed to a manifest receiver may not register
	 * receivers.
	 */
	public static void registerbattery(Context context) {
		if (!isRegister) {
			isRegister = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			context.getApplicationContext().registerReceiver(mBatInfoReceiver,
					filter);
		}
	}

	long time;
	long lasttime;


	/**
	 * isCallBack ends as 0 (fetch a push message), 1 (one day of inactivity) or 2 (five days). On
	 * the first call, lastTime is 0, so only the current time is stored. Example: lastTime six
	 * days old with neither flag set gives 1 and then 2, and both flags become true. The day
	 * branch resets the week flag, so the five-day reminder can follow a later one-day reminder.
	 */
	public void aplyWallpaperNotifycation(Context context, Intent intent) {
		isCallBack = 0;
		boolean isOpen = JalmelioParam.isCreateOneChange(context);
		if (isOpen) {
			long lastTime = JalmelioParam.getOneChangeLastTime(context);
			if (lastTime == 0) {
				SharedPreferences sharePre = context
						.getSharedPreferences("jalmelio_wallpaper", Context.MODE_WORLD_READABLE);
				sharePre.edit()
						.putLong("onechangelasttime",
								System.currentTimeMillis()).commit();
			} else if (System.currentTimeMillis() - lastTime > 86400000) {
				if (!JalmelioParam.haveOneChangeDayAlerm(context)) {
					isCallBack = 1;
					SharedPreferences sharePre = context
							.getSharedPreferences("jalmelio_wallpaper", Context.MODE_WORLD_READABLE);
					sharePre.edit()
							.putBoolean("onechangedayalerm",
									true).commit();
					sharePre.edit()
							.putBoolean("onechangeweekalerm",
									false).commit();
				}
				// 86400000 * 5 is 432,000,000 ms, which still fits in an int.
				if (System.currentTimeMillis() - lastTime > 86400000 * 5) {
					if (!JalmelioParam.haveOneChangeWeekAlerm(context)) {
						isCallBack = 2;
						SharedPreferences sharePre = context
								.getSharedPreferences("jalmelio_wallpaper", Context.MODE_WORLD_READABLE);
						sharePre.edit()
								.putBoolean("onechangedayalerm",
										true).commit();
						sharePre.edit()
								.putBoolean(
										"onechangeweekalerm",
										true).commit();
					}
				}
			}
		}

		if (isCallBack != 0) {
			MobclickAgent.onEvent(context, "remain_one_change_notify_data_num");
		}

		showNotification(context);
		SharedPreferences sharePre = context.getSharedPreferences(
				"jalmelio_wallpaper", 1);
		// notifyId is the id of the last push message shown, "0" by default; MessageThread appends
		// it to the request URL.
		notifyId = sharePre.getString("notifyId", "0");

		new MessageThread(context).start();
	}

	// 显示notification
	private void showNotification(Context context) {
		// Builds a fresh Notification and looks up the manager but posts nothing. FLAG_AUTO_CANCEL
		// removes it when tapped.
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.ic_launcher;
		messageNotification.tickerText = context
				.getString(R.string.wallpaper_notifycation);
		messageNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		messageNotification.defaults = Notification.DEFAULT_SOUND;

		messageNotificatioManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

	}

	/**
	 * Runs the network fetch and image download away from the broadcast thread. It reads the outer
	 * instance's isCallBack, notifyId and notification fields. Any exception, including JSON
	 * errors from getSpecialPushObject, is caught and printed.
	 */
	class MessageThread extends Thread {

		Context context;

		public MessageThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {

			try {
				if (isCallBack == 1) {
					messageIntent = new Intent(context,
							ActivityMarket_One_Change_Wallpaper.class);
					messageIntent.putExtra("isNotifyCation", true);
					messagePendingIntent = PendingIntent.getActivity(context,
							0, messageIntent, 0);
					messageNotification = Notification.Builder.recoverBuilder(context, messageNotification)
							.setContentTitle(context.getString(R.string.wallpaper_notifycation))
							.setContentText(context.getString(R.string.set_one_change_one_day_time))
							.setContentIntent(messagePendingIntent).build();
					messageNotificatioManager.notify(messageNotificationID,
							messageNotification);
				} else if (isCallBack == 2) {
					messageIntent = new Intent(context,
							ActivityMarket_One_Change_Wallpaper.class);
					messageIntent.putExtra("isNotifyCation", true);
					messagePendingIntent = PendingIntent.getActivity(context,
							0, messageIntent, 0);
					messageNotification = Notification.Builder.recoverBuilder(context, messageNotification)
							.setContentTitle(context.getString(R.string.wallpaper_notifycation))
							.setContentText(context.getString(R.string.set_one_change_one_week_time))
							.setContentIntent(messagePendingIntent).build();
					messageNotificatioManager.notify(messageNotificationID,
							messageNotification);
				} else if (isCallBack == 3) {
					messageIntent = new Intent(context,
							ActivityMarket_main.class);
					messageIntent.putExtra("isNotifyCation", true);
					messagePendingIntent = PendingIntent.getActivity(context,
							0, messageIntent, 0);
					messageNotification = Notification.Builder.recoverBuilder(context, messageNotification)
							.setContentTitle(context.getString(R.string.wallpaper_notifycation))
							.setContentText(context.getString(R.string.lower_battery_notify))
							.setContentIntent(messagePendingIntent).build();
					messageNotificatioManager.notify(messageNotificationID,
							messageNotification);
				} else {
					int netId = JalmelioParam.getNetId(context);
					// A push message is requested only when getNetId returns a nonzero value.
					if (netId != 0) {
						int success = getSpecialPushObject(context,
								JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_NOTIFYCATION
										+ notifyId);

						if (success == 0) {
							// A message is shown only when its id differs from the stored one, and
							// then the new id is saved. Example: stored "12" and server id "13"
							// shows the message and saves "13", and the next request uses "13".
							if (!notifyId.equals(messageid)) {
								notifyId = messageid;
								startNotificationByMsInfo(context);
								SharedPreferences sharePre = context
										.getSharedPreferences(
												"jalmelio_wallpaper", 1);
								sharePre.edit()
										.putString(
												"notifyId",
												notifyId).commit();
							}
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	/**
	 * Incremented only after a push notification. Reminder notifications reuse the current id and
	 * so replace an earlier one that has the same id.
	 */
	private int messageNotificationID = 10;
	// 1: 一天提醒, 2: 五天提醒, 3: 低电量提醒, 其他: 拉取推送消息
	int isCallBack;

	boolean isPause = false;

	private String notifyId;

	private String content;

	public int uid;
	public String title;

	/**
	 * Static and written by getSpecialPushObject, so the latest parsed message is visible to every
	 * instance.
	 */
	public static String type;

	public static String type_value;

	/**
	 * Maps the message type to a screen. "style", "mood" and "cate" open the category child view
	 * when type_value is non-empty and the category home otherwise. "index" opens the album detail
	 * or the main screen, and any other type opens the main screen. FLAG_UPDATE_CURRENT makes a
	 * matching PendingIntent carry these new extras instead of old ones.
	 */
	private void startNotificationByMsInfo(Context context) {
		
		if (type.equals("style") || type.equals("mood") || type.equals("cate")) {
			if (type_value != null && !type_value.equals("")) {
				messageIntent = new Intent(context,
						Wallpaper_Cate_Child_Activity.class);
			} else {
				messageIntent = new Intent(context, CateHomeActivity.class);
			}
		} else if (type.equals("index")) {
			if (type_value != null && !type_value.equals("")) {
				messageIntent = new Intent(context,
						Wallpaper_Album_Detail_Activity.class);
			} else {
				messageIntent = new Intent(context, ActivityMarket_main.class);
			}
		} else {

			messageIntent = new Intent(context, ActivityMarket_main.class);
		}
		MobclickAgent.onEvent(context, "send_notifycation_number");
		messageIntent.putExtra("content", content);
		messageIntent.putExtra("type", type);
		messageIntent.putExtra("type_value", type_value);
		messageIntent.putExtra("isNotifyCation", true);
		messagePendingIntent = PendingIntent.getActivity(context, 0,
				messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		messageNotification = Notification.Builder.recoverBuilder(context, messageNotification)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(messagePendingIntent).build();
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.notifycation_layout_main);
		
		rv.setTextViewText(R.id.textmessage, title);
		rv.setTextViewText(R.id.textmessage3, content);

		// uid values 1 to 3 choose a badge image, and any other value falls back to the launcher
		// icon.
		if (uid == 1) {
			rv.setImageViewResource(R.id.label_main, R.drawable.ts_mxm);
		} else if (uid == 2) {
			rv.setImageViewResource(R.id.label_main, R.drawable.ts_minuo);
		} else if (uid == 3) {
			rv.setImageViewResource(R.id.label_main, R.drawable.ts_huanyan);
		} else {
			rv.setImageViewResource(R.id.label_main, R.drawable.ic_launcher);
		}

		// Without a downloaded image, all three image views are hidden so the layout shows text
		// only.
		if (btp != null) {
			rv.setImageViewBitmap(R.id.label_one_change, btp);
		} else {
			rv.setViewVisibility(R.id.label_one_change, View.GONE);
			rv.setViewVisibility(R.id.label_one_change1, View.GONE);
			rv.setViewVisibility(R.id.label_one_change_index, View.GONE);
		}

		// Set after build(), this custom layout replaces the standard one the builder produced.
		messageNotification.contentView = rv;
		messageNotificatioManager.notify(messageNotificationID,
				messageNotification);
		messageNotificationID++;
	}

	/**
	 * Returns 0 after filling the message fields, or -1 on empty content, a code other than 200, a
	 * status other than "success" (any case), or an empty "list" object. A missing key throws
	 * JSONException to the caller.
	 */
	public int getSpecialPushObject(Context context, String url)
			throws Exception {
	
		String MessageContent = JalmelioParam.getContent(url);
		if (MessageContent.length() > 0) {
			JSONObject jsonObject = new JSONObject(MessageContent);

			int code = jsonObject.getInt("code");
			if (code == 200) {
				JSONObject jsonobject_all = jsonObject.getJSONObject("data");
				String status = jsonobject_all.getString("status");

				if (status.equalsIgnoreCase("success")) {
					JSONObject listObject = jsonobject_all
							.getJSONObject("list");
					if (listObject.length() > 0) {

						messageid = listObject.getString("id");
						content = listObject.getString("content");
						type = listObject.getString("type");
						type_value = listObject.getString("type_value");
						title = listObject.getString("title");
						imageUrl = listObject.getString("image");
						thumbUrl = listObject.getString("thumb");
						uid = listObject.getInt("uid");
						if (imageUrl != null) {
							// The image is downloaded on the calling thread, which is
							// MessageThread when called from there.
							btp = JalmelioParam.getBitmap(imageUrl);
						}

						return 0;
					}

				}

			}
		}
		return -1;
	}

	/**
	 * Parses {"data":[{"date":..,"data":[album,...]},...]} into one month bean per outer entry.
	 */
	public CategoryPageInfoBean getHomeDownLoadUrl(String urlContent) {
		CategoryPageInfoBean alpage = new CategoryPageInfoBean();
		Group<AlbumMonthPageBean> arAl = new Group<AlbumMonthPageBean>();
		try {
			JSONObject jsonObject = new JSONObject(urlContent);
			JSONArray jsonArray1 = jsonObject.getJSONArray("data");
			int lengh1 = jsonArray1.length();
			for (int i = 0; i < lengh1; i++) {
				AlbumMonthPageBean currentPageInfo = new AlbumMonthPageBean();
				Group<AlbumInfoBean> group = new Group<AlbumInfoBean>();
				JSONObject obj1 = jsonArray1.getJSONObject(i);
				String date = obj1.getString("date");
				// Keeps everything after the fourth character; a six-character value keeps its
				// last two.
				currentPageInfo.setDate(date.substring(4));
				JSONArray jsonArray = obj1.getJSONArray("data");
				int lengh = jsonArray.length();
				for (int j = 0; j < lengh; j++) {
					JSONObject obj = jsonArray.getJSONObject(j);
					AlbumInfoBean albumInfoBean = new AlbumInfoBean();
					albumInfoBean.setAlbum_id(obj.getString("album_id"));
					String strTitle = obj.getString("title");
					if (strTitle != null && strTitle.length() > 0) {
						int index = strTitle.lastIndexOf(".");
						// Drops the last extension, so "sunset.jpg" becomes "sunset". index > 0
						// keeps a title that starts with a dot as it is.
						if (index > 0) {
							strTitle = strTitle.substring(0, index);
						}
					}
					albumInfoBean.setTitle(strTitle);
					albumInfoBean.setDesc(obj.getString("desc"));
					albumInfoBean.setUserName(obj.getString("username"));
					albumInfoBean.setTotal(obj.getString("total"));
					albumInfoBean.setThumb(obj.getString("thumb"));
					albumInfoBean.setDownNum(obj.getString("downnum"));
					albumInfoBean.setDate(obj.getString("cdate"));
					// A non-numeric create_time throws NumberFormatException out of this method,
					// since only JSONException is caught.
					albumInfoBean
							.setCreate_time(Long.parseLong(obj
									.getString("create_time")));
					Elog.d("jalmelio", "parseLong = "
							+ Long.parseLong(obj.getString("create_time")));
					group.add(albumInfoBean);
				}
				currentPageInfo.setAlbumInfoBean(group);
				arAl.add(currentPageInfo);
			}
			// Reached only when parsing finishes; after a JSONException the returned bean has no
			// month list set.
			alpage.setAlbumMonthPageBean(arAl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return alpage;
	}

	private ArrayList<String> filePaths = null;
	boolean isUseOneChange = false;

	/**
	 * Works only when external storage is mounted and the filtered list is non-empty.
	 * "serviceChangeNum" holds the index of the last file applied.
	 */
	public void aplayWallper(Context context, Intent intent) {
		String sdcardState = Environment.getExternalStorageState();
		if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
	
		if (filePaths != null) {
			filePaths = null;
		}
		
		filePaths = JalmelioParam.getSortFilterJalmelioWallper(context);
		InputStream is = null;
		try {

			int length = filePaths.size();
			if (length < 1) {
				return;
			} else {
				setUseDate(context);
			}
			SharedPreferences sharePre = context.getSharedPreferences(
					"jalmelio_wallpaper", 1);
			int lastI = sharePre.getInt("serviceChangeNum", 0);
			int i = lastI;
			if (!isPause) {
				Boolean b = getTimeHourToConfirePull(context);
				if (b && !isChangeing) {
					// Advances the index with wraparound. Example: with 3 files and a stored 2, i
					// becomes 0. A stored index past a shrunken list also resets to 0, and a
					// negative stored index changes nothing.
					if (i >= 0) {
						if (i + 1 < length) {
							i++;
						} else {
							i = 0;
						}
						sharePre.edit()
								.putInt("serviceChangeNum", i)
								.commit();
						String path = filePaths.get(i).toString();
						is = new FileInputStream(path);
					}
					if (is != null) {
						isChangeing = true;
						WallpaperManager wpm = (WallpaperManager) (context
								.getApplicationContext()
								.getSystemService(Context.WALLPAPER_SERVICE));
						// Replaces the system wallpaper with the file's bytes; the finally block
						// closes the stream.
						wpm.setStream(is);
					}
				}
			}
			isChangeing = false;
		} catch (Exception e) {
			isChangeing = false;
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Runs once per instance. getDay() is the day of the week, 0 to 6, so the daily-use event is
	 * logged when that day differs from the stored one.
	 */
	public void setUseDate(Context context) {
		if (!isUseOneChange) {
			isUseOneChange = true;
			SharedPreferences sharePre = context.getSharedPreferences("jalmelio_wallpaper", Context.MODE_WORLD_READABLE);	
			Date nowTime = new Date(System.currentTimeMillis());
			int curDay = nowTime.getDay();
			int day = sharePre.getInt("oneChangeWallpaperday", 0);
			if (day != curDay) {
				sharePre.edit()
				.putInt("oneChangeWallpaperday", curDay)
				.commit();
				MobclickAgent.onEvent(context, "everyday_use_one_change_user");
			}
		}
	}

	/**
	 * When "autoTimeOff" is true (the default), rotation is allowed only when hour > 6, that is 7
	 * through 23, because Time.hour never reaches 24. Example: at 03:00 it returns false. When the
	 * flag is false, rotation is always allowed.
	 */
	public Boolean getTimeHourToConfirePull(Context context) {
		SharedPreferences sharePre = context.getApplicationContext()
				.getSharedPreferences("jalmelio_wallpaper", Context.MODE_WORLD_READABLE);
		boolean off = sharePre.getBoolean("autoTimeOff", true);
		Boolean b;
		if (off) {
			Time t = new Time();
			t.setToNow();
			int hour = t.hour;
			if (hour > 6 && hour < 24) {
				b = true;
			} else {
				b = false;
			}
		} else {
			b = true;
		}
		return b;
	}

}
