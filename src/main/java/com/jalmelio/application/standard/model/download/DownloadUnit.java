/*
 * Drives a single theme download that is shown as one list row, and its later install and
 * uninstall. A row tap, handled by btn_pause_onListener, moves the unit through UnitStatusEnum:
 * start or resume launches a DownloadThread. That thread reports bytes through setCallBack, which
 * turns them into percentages and posts them to myMessageHandler, where the UI and any registered
 * ProgressCallBack are updated. Each status change is written to ThemeDBHelper keyed by the
 * theme's resid, and DownloadManager holds the shared list of units. Install and uninstall hand
 * off to the system package installer, and this object registers itself as a receiver to learn the
 * outcome.
 */
package com.jalmelio.application.standard.model.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.classinterface.InstallStatusCallBack;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;
import com.jalmelio.application.standard.database.ThemeDBHelper;
import com.jalmelio.application.standard.database.ThemeUnitRecord;
import com.jalmelio.application.standard.utils.ActivityMarket_Theme_Util;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.application.standard.utils.Tool;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.ActivityMarket_main;

import java.io.File;
import java.util.List;

/**
 * Acts as both the download's progress sink (ProgressCallBack, called from the download thread)
 * and a BroadcastReceiver for package add and remove events.
 */
public class DownloadUnit extends BroadcastReceiver implements
		ProgressCallBack {
	private ViewGroup mLayout;
	private ThemeItemInfo downloadtheme;

	/**
	 * Last percentage delivered to the handler, from 0 to 100; setListViewItemByStatus uses it to
	 * redraw the bar for paused or failed rows.
	 */
	public int downloadProgerss;

	public boolean hasNewVersion;
	private ProgressBar progressBar;
	private TextView progresscount;
	private Button image_logo;
	private TextView softName;
	private TextView downloadlistitem_manufacturer;// 提示信息
	private ImageButton pauseButton;// 暂停下载
	private ImageButton deleteButton;// 删除下载
	private DownloadThread downloadThread;
	private View listItem;
	private LayoutInflater mLayoutInflater;
	private String savePath = JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC;
	/**
	 * Current state; every branch of the click listener and of setListViewItemByStatus switches on
	 * it, and its int value is what gets stored in the database.
	 */
	private UnitStatusEnum unitStatus;
	private InstallStatusCallBack installStatusCB = null;
	private ProgressCallBack progressCB = null;

	/**
	 * The int values are persisted as strings in the unit's database record and read back through
	 * getEnumByValue.
	 */
	public enum UnitStatusEnum {

		Downloading(0), Pause(1), Installed(2), DownloadNotInstall(3), Planned(
				4), Update(5), Err(6);
		public int value;

		UnitStatusEnum(final int newValue) {
			value = newValue;
		}

		/**
		 * Only values 0 to 4 are mapped one to one; 5 (Update), 6 (Err) and any unknown value all
		 * come back as Planned, so a stored Err status reloads as Planned.
		 */
		public static UnitStatusEnum getEnumByValue(int value) {
			UnitStatusEnum use;
			switch (value) {
			case 0:
				use = Downloading;
				break;
			case 1:
				use = Pause;
				break;
			case 2:
				use = Installed;
				break;
			case 3:
				use = DownloadNotInstall;
				break;
			case 4:
				use = Planned;
				break;
			default:
				use = Planned;
				break;
			}
			return use;
		}
	}

	/**
	 * The row's single action button, whose meaning depends on unitStatus: start, resume, pause,
	 * install or uninstall.
	 */
	private View.OnClickListener btn_pause_onListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (unitStatus) {
			case Update:
			case Planned:
				// A fresh download is refused once DownloadManager reports four or more units in
				// the downloading state, and the toast is the only feedback.
				if (getCurrentDownloadingCount() >= 4) {
					Settings.toast(Settings.mContext
							.getString(R.string.theme_download_cannotmore_four));
					break;
				}
				pauseButton.setImageDrawable(Settings.mContext
						.getResources().getDrawable(
								R.drawable.market_manage_pause));
				progressBar.setProgress(0);
				downloadlistitem_manufacturer.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				start();
				break;
			// A missing network only raises a toast; the code then falls through into the Pause
			// branch and tries to resume anyway.
			case Err:
				boolean conStatus = Settings
						.getNetworkConnectionStatus(Settings.mContext);
				if (!conStatus) {
					Settings
							.toast(Settings.mContext
									.getString(R.string.market_themeapply_manage_pause_setnet));
				}
				// retry after a failure continues like a resume
			case Pause:
				int nCount = getCurrentDownloadingCount();
				// The resume is refused when four or more units already count as downloading.
				if (nCount >= 4) {
					Settings.toast(Settings.mContext
							.getString(R.string.theme_download_cannotmore_four));
					break;
				}
				downloadlistitem_manufacturer.setVisibility(View.GONE);
				pauseButton.setImageDrawable(Settings.mContext
						.getResources().getDrawable(
								R.drawable.market_manage_pause));
				resume();
				break;
			// Only the icon changes here; pause() writes the Pause status to the database and
			// stops the thread.
			case Downloading:
				pauseButton.setImageDrawable(Settings.mContext
						.getResources().getDrawable(
								R.drawable.market_manage_resume));
				pause();
				break;
			// The Installed branch starts an uninstall, so the same button serves as download,
			// pause, install and remove depending on state.
			case DownloadNotInstall:
				install();
				break;
			case Installed:
				uninstall();
				break;
			default:
				break;
			}
		}
	};

	public ThemeItemInfo getThemeItem() {
		return downloadtheme;
	}

	/**
	 * Keeps a clone of the given item when cloning succeeds; if the clone throws, downloadtheme
	 * stays null and the NullPointerException from getSize is caught and printed. The savePath
	 * parameter is not read here.
	 */
	public DownloadUnit(ThemeItemInfo jalmelioThemeitem, String savePath) {
		try {
			downloadtheme = (ThemeItemInfo) jalmelioThemeitem
					.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		String size = null;
		long sizeValue = 0;
		try {
			size = downloadtheme.getSize();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		getDownloadTmpFileSize();
		if (size != null && size.length() != 0) {
			int value = Integer.valueOf(size);
			sizeValue = value;
		}
		downloadProgerss = 0;
	}

	/**
	 * Used for a new download: any earlier final or .tmp file is deleted first, and
	 * startThread(true) inserts a full database record instead of only updating the status.
	 */
	public void start() {
		removeDownloadFile();
		startThread(true);
	}

	/**
	 * Looks for a partial file named from name plus resid plus ".tmp" in the theme folder. It
	 * returns 0 when the file is absent and -1 when building the path throws.
	 */
	public long getDownloadTmpFileSize() {
		long fileSize = 0;
		try {
			String fileName = downloadtheme.getName()
					+ downloadtheme.getResid();
			File f = new File(JalmelioParam.JALMELIO_FOLDER_THEME + fileName
					+ ".tmp");
			fileSize = f.exists() ? f.length() : 0;
		} catch (Exception e) {
			e.printStackTrace();
			fileSize = -1;
		}
		return fileSize;
	}

	/**
	 * Keeps existing files and only updates the stored status (startThread(false)). After an error
	 * the bar is shown again because message 272 hid it.
	 */
	public void resume() {
		if (unitStatus == UnitStatusEnum.Err && progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		startThread(false);
	}

	/**
	 * The Pause status is saved before the thread is asked to stop, so the database already reads
	 * Pause while the thread is still closing.
	 */
	public void pause() {
		unitStatus = UnitStatusEnum.Pause;
		updateUnitStatusToDB();
		stopDownload();
	}

	/**
	 * Stops the thread first, then deletes the final and .tmp files, and finally resets the stored
	 * status to Planned.
	 */
	public void cancel() {
		stopDownload();
		removeDownloadFile();
		setUnitStatus(UnitStatusEnum.Planned);
		updateUnitStatusToDB();
	}

	/**
	 * 安装
	 */
	public void install() {
		// If the package file is gone, the unit falls back to Planned so the row offers a new
		// download.
		if (isApkExist() == false) {
			Settings.toast(Settings.mContext
					.getString(R.string.download_apknoexist));
			unitStatus = UnitStatusEnum.Planned;
			updateUnitStatusToDB();
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			return;
		}

		// The receiver is registered only for PACKAGE_ADDED on the "package" scheme; onReceive
		// then checks whether this theme's package appeared.
		mFilter01 = new IntentFilter("DOWNLOAD_INTENTFILTER");
		mFilter01.addAction(Intent.ACTION_PACKAGE_ADDED);
		mFilter01.addDataScheme("package");
		Settings.mContext.registerReceiver(this, mFilter01);
		installApk();
	}

	/**
	 * The file name comes from the load URL, not from the theme name; an empty or null name counts
	 * as not existing.
	 */
	public boolean isApkExist() {
		String downloadUrl = downloadtheme.getLoadItemUrl();
		String fileName = Tool.getFileNameFromUrl(downloadUrl);
		boolean exist = false;
		if (fileName != null && fileName.length() != 0) {
			File file = new File(JalmelioParam.JALMELIO_FOLDER_THEME + fileName);
			exist = file.exists();
		}
		return exist;
	}

	/**
	 * Rebuilt on each install or uninstall call before registering this receiver.
	 */
	private IntentFilter mFilter01;

	/**
	 * Each branch reacts only when the unit is in the matching state, so stray package broadcasts
	 * in other states are ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (unitStatus == UnitStatusEnum.DownloadNotInstall) {
			if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())
					|| "android.intent.action.PACKAGE_REPLACED"
							.equals(intent.getAction())) {
				try {
					getIsInstall();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// After a removal the state is set to Planned, and getIsInstall rescans the installed
		// packages. The final unregister is wrapped in a try because getIsInstall may already have
		// unregistered this receiver.
		if (unitStatus == UnitStatusEnum.Installed) {
			if ("android.intent.action.PACKAGE_REMOVED".equals(intent
					.getAction())) {
				unitStatus = UnitStatusEnum.Planned;
				getIsInstall();
				updateUnitStatusToDB();
				try {
					Settings.mContext.unregisterReceiver(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends a feedback report on a background thread; action 1 is used by installApk and 2 by
	 * uninstall. Nothing is sent when resid is null or empty.
	 */
	private void upLoadUserAtion(final int action) {
		String resId = downloadtheme.getResid();
		String fileId = null;
		if (resId != null) {
			fileId = resId.toString();
		}
		if (fileId == null || fileId.length() == 0) {
			return;
		}
		final String s = fileId;
		new Thread() {
			@Override
			public void run() {
				try {
					// A non-numeric resid throws NumberFormatException here, which the catch below
					// prints and then drops.
					int id = Integer.valueOf(s);
					Http http = new Http();
					int result = http.userActionFeedback(id, action);
					// Success is decided only by comparing the result to this fixed code; either
					// outcome is just logged.
					if (result == 4865) {
						Log.e("消息", "成功 :" + action);
					} else {
						Log.e("消息", "失败 :" + action);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Maps the state to the button icon, progress bar visibility and hint text. Downloading and
	 * DownloadNotInstall show the pause icon, and every other state shows the resume icon.
	 */
	public void setListViewItemByStatus() {

		switch (unitStatus) {
		// 升级按钮
		case Update: {
			Elog.i("detail","<<<<<<<<<<Update>>>>>>>>");
			pauseButton.setImageDrawable(Settings.mContext
					.getResources().getDrawable(
							R.drawable.market_manage_resume));
			progressBar.setVisibility(View.GONE);
			String manufacturer = downloadtheme.getWriter();
			if (manufacturer != null)
				downloadlistitem_manufacturer.setText(manufacturer);
			downloadlistitem_manufacturer.setVisibility(View.VISIBLE);

			break;
		}
			// 下载按钮
		case Planned: {
			Elog.i("detail","<<<<<<<<<<Planned>>>>>>>>");
			pauseButton.setImageDrawable(Settings.mContext
					.getResources().getDrawable(
							R.drawable.market_manage_resume));
			progressBar.setVisibility(View.GONE);
			String manufacturer = downloadtheme.getWriter();
			if (manufacturer != null)
				downloadlistitem_manufacturer.setText(manufacturer);
			downloadlistitem_manufacturer.setVisibility(View.VISIBLE);

			break;
		}
			// 重试按钮
		case Err: {
			Elog.i("detail","<<<<<<<<<<Err>>>>>>>>");
			pauseButton.setImageDrawable(Settings.mContext
					.getResources().getDrawable(
							R.drawable.market_manage_resume));
			// The bar is restored from downloadProgerss so a failed row keeps showing how far it
			// got, for example 35% if the last message carried 35.
			progressBar.setProgress(downloadProgerss);
			progressBar.setVisibility(View.VISIBLE);
			downloadlistitem_manufacturer
					.setText(Settings.mContext.getResources().getString(
							R.string.downloadlist_downloadfail));
			downloadlistitem_manufacturer.setVisibility(View.VISIBLE);

			break;
		}
			// 继续按钮
		case Pause: {
			Elog.i("pause","<<<<<<<<<<Pause>>>>>>>>");
			pauseButton.setImageDrawable(Settings.mContext
					.getResources().getDrawable(
							R.drawable.market_manage_resume));
			progressBar.setProgress(downloadProgerss);
			progressBar.setVisibility(View.VISIBLE);
			downloadlistitem_manufacturer.setVisibility(View.GONE);

			break;
		}
			// 暂停按钮
		case Downloading: {
			Elog.i("detail","<<<<<<<<<<Downloading>>>>>>>>");
			pauseButton.setImageDrawable(Settings.mContext
					.getResources().getDrawable(
							R.drawable.market_manage_pause));
			progressBar.setVisibility(View.VISIBLE);
			downloadlistitem_manufacturer.setVisibility(View.GONE);

			break;
		}
			// 安装按钮
		case DownloadNotInstall: {
			Elog.i("detail","<<<<<<<<<<DownloadNotInstall>>>>>>>>");
			// The download is complete here, so the bar is set to 100 but hidden, and the writer's
			// name is shown instead.
			pauseButton.setImageDrawable(Settings.mContext
					.getResources().getDrawable(
							R.drawable.market_manage_pause));
			progressBar.setProgress(100);
			progressBar.setVisibility(View.GONE);
			String manufacturer = downloadtheme.getWriter();
			if (manufacturer != null)
				downloadlistitem_manufacturer.setText(manufacturer);
			downloadlistitem_manufacturer.setVisibility(View.VISIBLE);

			break;
		}
			// 卸载按钮
		case Installed: {
			Elog.i("detail","<<<<<<<<<<Installed>>>>>>>>");
			pauseButton.setImageDrawable(Settings.mContext
					.getResources().getDrawable(
							R.drawable.market_manage_resume));
			progressBar.setVisibility(View.GONE);
			String manufacturer = downloadtheme.getWriter();
			if (manufacturer != null)
				downloadlistitem_manufacturer.setText(manufacturer);
			downloadlistitem_manufacturer.setVisibility(View.VISIBLE);

			break;
		}
		default:
			break;
		}
	}

	public ThemeItemInfo getDownloadtheme() {
		return downloadtheme;
	}

	public void setDownloadTheme(ThemeItemInfo downloadtheme) {
		this.downloadtheme = downloadtheme;
	}

	/**
	 * Marks the unit Downloading before the thread starts, so getCurrentDownloadingCount already
	 * includes it when the next tap is checked.
	 */
	private void startThread(boolean addNewToDB) {
		unitStatus = UnitStatusEnum.Downloading;
		if (addNewToDB == true) {
			Elog.i("jalmelio","================>>>>>>>>>>>jjj");
			addToDB();
		} else {
			updateUnitStatusToDB();
		}
		String loadItemUrl = downloadtheme.getLoadItemUrl();
		String urlStr = null;
		if (loadItemUrl != null) {
			String url = loadItemUrl.toString();
			// The request URL is the thumbnail URL plus twice the screen width; for a 720 pixel
			// wide screen it ends in "/1440". The load URL is only checked for null, and when it
			// is null urlStr stays null.
			Display display = JalmelioParam.getDisplay(Settings.mContext);
			int screenWidth = display.getWidth();
			// the image is requested at twice the screen width
			urlStr = downloadtheme.getThumbUrl() + "/" + screenWidth * 2;
			Elog.i("DownloadUnit",">>>>>>>>>>>>>>>>>>>>>00000"+urlStr);
		}

		String fileLoclpath = downloadtheme.getAbsoulutNameNoEnd();
		// The URL is passed through JalmelioParam.setReplace before the thread gets it, and the
		// thread receives myMessageHandler for its completion and error messages.
		String loadurl = JalmelioParam.setReplace(urlStr);
		downloadThread = new DownloadThread(loadurl, this, fileLoclpath,
				myMessageHandler, downloadtheme);
		String resId = downloadtheme.getResid();
		String fileId = null;
		if (resId != null) {
			fileId = resId.toString();
		}
		// The thread is named after the resid when there is one.
		if (fileId != null && fileId.length() != 0) {
			downloadThread.setName(fileId);
		}
		downloadThread.start();
	}

	/**
	 * Only a thread that is still running is told to close; a finished or never started thread is
	 * left alone.
	 */
	public void stopDownload() {
		if (downloadThread != null && downloadThread.isAlive()) {
			downloadThread.closeDownLoad();
		}
	}

	/**
	 * Runs on the download thread. It posts results to myMessageHandler instead of touching views
	 * directly, so the UI updates happen on the handler's thread.
	 */
	@Override
	public void setCallBack(long countInBit, long allSize, boolean isFinish,
			ThemeItemInfo moxiuiteminfo) {
		String threadName = Thread.currentThread().getName();
		downloadtheme.getSize();
		long allSize1 = Long.valueOf(allSize);
		if (isFinish == true) {
			if (progressBar != null) {
				progressBar.setProgress(100);
			}
		} else {
			if (progressBar != null || progressCB != null) {

				long hasDownload = countInBit;
				Elog.i("test",">>>>>>>>>>>>progressBar>>>>>>>>>================="+hasDownload);
				// Integer percent computed in long: 300 of 1200 bytes gives 300*100/1200 = 25, and
				// 310 bytes also gives 25. Values above 100 are clamped.
				int pro = (int) ((hasDownload * 100) / (allSize1));
				if (pro > 100) {
					pro = 100;
				}
						// only report every 5 percent, plus the first few steps
						if ((pro % 5 == 0)||pro<5) {
							Bundle aBundle = new Bundle();
							aBundle.putInt("DOWNLOAD", pro);
							aBundle.putInt("themeId",
									Integer.valueOf(moxiuiteminfo.getResid()));
							Message m = new Message();
							
							m.what = 1280;
							m.setData(aBundle);
							myMessageHandler.sendMessage(m);
							Thread.yield();
						}
			}
		}

	}

	/**
	 * Created without an explicit Looper during construction, so it delivers messages on the
	 * thread that built this unit. Codes used: 1280 for progress (posted by setCallBack), 273 for
	 * done and 272 for failure.
	 */
	private Handler myMessageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			// On completion the unit becomes DownloadNotInstall. The toast appears only when a
			// progress bar exists and no external ProgressCallBack is registered. The registered
			// callback then gets 100 with isFinish true, and the unit is removed from the manager
			// and published to the local theme lists.
			case 273:

				unitStatus = UnitStatusEnum.DownloadNotInstall;
				if (progressBar != null) {
					Elog.i("detail", "DOWNLOADTHREAD_DOWNLOAD_DONE>>>>>>>>>>>>>>>");
					progressBar.setVisibility(View.GONE);
				}
				if (progressBar != null) {
					progressBar.setProgress(100);
					if (progressCB == null) {
						ExtendsToast
								.makeText(
										Settings.mContext,
										downloadtheme.getName()
												+ Settings.mContext
														.getString(R.string.market_themetab_manage_downloadtingtheme),
										Toast.LENGTH_LONG).show();
					}
				}
				if (progressCB != null) {
					progressCB.setCallBack(100, 0, true, downloadtheme);
				}
				Elog.i("test",">>>>>>>>myMessageHandler>>>>>>");
				removeFromDBAndRefreshAdapter();
				break;
			// Stores the percentage so setListViewItemByStatus can redraw it, updates the bar and
			// label, and forwards the same value to progressCB with isFinish false.
			case 1280:
				Bundle aBundle = msg.getData();
				int progress = aBundle.getInt("DOWNLOAD");
				int themeId = aBundle.getInt("themeId");
				downloadProgerss = progress;
				Elog.i("test","downunit123>>>>>>>>>>>>>>>"+progress);
				if (progressBar != null) {
					Elog.i("test","downunit888>>>>>>>>>>>>>>>"+progress);
					progresscount.setText(progress+"%");
					progressBar.setProgress(progress);
				}
				if (progressCB != null) {
					Elog.i("test","downunit999>>>>>>>>>>>>>>>"+progress);
					progressCB.setCallBack(progress, 0, false, downloadtheme);
				}
				break;
			// On failure the bar is hidden and the failure text is shown; the Err status is kept
			// only in memory, not written to the database.
			case 272:
				unitStatus = UnitStatusEnum.Err;
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
					downloadlistitem_manufacturer.setVisibility(View.VISIBLE);
					downloadlistitem_manufacturer
							.setText(Settings.mContext.getResources()
									.getString(R.string.downloadlist_downloadfail));
				}
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Reports action 1, then opens the package file with the system installer as a new task.
	 * Completion comes back through onReceive, not through this method.
	 */
	private void installApk() {
		upLoadUserAtion(1);
		String downloadUrl = downloadtheme.getLoadItemUrl();
		String fileName = Tool.getFileNameFromUrl(downloadUrl);
		if (fileName == null || fileName.length() == 0) {
			return;
		}
		File file = new File(JalmelioParam.JALMELIO_FOLDER_THEME + fileName);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");

		// The package archive MIME type makes the VIEW intent go to the system installer.
		intent.setDataAndType(Uri.fromFile(file),

		"application/vnd.android.package-archive");

		Settings.mContext.startActivity(intent);
	}

	/**
	 * Uninstall is only started when Tool reports the package installed. In that case this object
	 * listens for PACKAGE_REMOVED, and the removal finishes in onReceive.
	 */
	public void uninstall() {
		try {
			upLoadUserAtion(2);
			String packageName = downloadtheme.getPackageName();
			boolean isInstall = Tool.getIsInstallStatus(packageName);
			if (isInstall == true) {

				mFilter01 = new IntentFilter("DOWNLOAD_INTENTFILTER");

				mFilter01.addAction(Intent.ACTION_PACKAGE_REMOVED);

				mFilter01.addDataScheme("package");

				Settings.mContext.registerReceiver(this, mFilter01);
				Uri uri = Uri.fromParts("package", packageName, null);
				Intent intent1 = new Intent(Intent.ACTION_DELETE, uri);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Settings.mContext.startActivity(intent1);
			} else {
				Settings.toast(Settings.mContext
						.getString(R.string.download_isuninstall));
				// If the package is already gone, the state falls back to Planned in memory only;
				// no database update is made here.
				unitStatus = UnitStatusEnum.Planned;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rechecks rows that believe they are installed or waiting to install: if the package is not
	 * installed, the state becomes DownloadNotInstall when the file is still present, otherwise
	 * Planned. The row is redrawn in every case.
	 */
	public void updataStatus() {
		if (unitStatus == UnitStatusEnum.Installed
				|| unitStatus == UnitStatusEnum.DownloadNotInstall) {
			String packageName = downloadtheme.getPackageName();
			boolean isInstall = Tool.getIsInstallStatus(packageName);
			if (isInstall == false) {
				if (isApkExist() == false)
					unitStatus = UnitStatusEnum.Planned;
				else
					unitStatus = UnitStatusEnum.DownloadNotInstall;
				setListViewItemByStatus();
			}
		}
		setListViewItemByStatus();
	}

	/**
	 * Deletes both the final file and its ".tmp" partial; File.delete on a missing file just
	 * returns false, so either may be absent.
	 */
	public void removeDownloadFile() {
		try {
			String fileNamePath = downloadtheme.getAbsoulutNameNoEnd();
			String tmpFileNamePath = fileNamePath + ".tmp";
			File f = new File(fileNamePath);
			f.delete();
			f = new File(tmpFileNamePath);
			f.delete();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void removeFromDownloadManager() {
		DownloadManager dm = DownloadManager.getInstance();
		dm.removeUnit(this);
	}

	/**
	 * Only cateid (the resid) and the status value are filled in, so the helper updates the status
	 * of an existing record. Always returns 0, whatever the helper reports.
	 */
	public int updateUnitStatusToDB() {
		ThemeUnitRecord unit = new ThemeUnitRecord();
		String resId = downloadtheme.getResid();
		if (resId != null) {
			unit.cateid = resId.toString();
		}
		Integer statusValue = unitStatus.value;
		if (statusValue != null) {
			unit.unitStatus = statusValue.toString();

		}
		ThemeDBHelper themeDbHelper = new ThemeDBHelper(Settings.mContext);

		long updated = themeDbHelper.updateUnitStatus(unit);
		Elog.i("test",">>>>>>>>.updateUnitStatus..<<<<<<<<<<<<<"+updated);
		return 0;
	}

	/**
	 * Inserts a full record holding the theme's metadata and the current status; startThread calls
	 * it after setting Downloading, so new rows are saved as 0. Always returns 0.
	 */
	public int addToDB() {
		ThemeUnitRecord unit = new ThemeUnitRecord();
		unit.cateid = downloadtheme.getResid();
		unit.name = downloadtheme.getName();
		unit.tag = downloadtheme.getTag();
		unit.description = downloadtheme.getDescription();
		unit.packageName = downloadtheme.getPackageName();
		unit.size = downloadtheme.getSize();
		unit.rate = downloadtheme.getRate();
		unit.down = downloadtheme.getDown();
		unit.dynamic = downloadtheme.getDynamic();
		unit.thumbUrl = downloadtheme.getThumbUrl();
		unit.spicMainUrl = downloadtheme.getSpicMainUrl();
		unit.bpicSecondUrl = downloadtheme.getBpicSecondUrl();
		unit.loadItemUrl = downloadtheme.getLoadItemUrl();
		unit.writer = downloadtheme.getWriter();
		unit.positon = downloadtheme.getPositon();
		unit.unitStatus = Integer.valueOf(unitStatus.value).toString();
		Elog.i("downloading","<<<<<<<<<<<<downloadtheme"+downloadtheme.getResid()
				+ "&&"+ unit.name + "&&" + unit.writer);
		ThemeDBHelper themeDbHelper = new ThemeDBHelper(Settings.mContext);
		long count = themeDbHelper.saveUnitRecord(unit);
		 Elog.i("test","addToDB============>>>"+count);
		return 0;
	}

	/**
	 * Deletes the stored record by resid; a null resid is passed through unchanged. Always returns
	 * 0.
	 */
	public long removeFromDB() {
		String themeId = null;
		String resId = downloadtheme.getResid();
		if (resId != null) {
			themeId = resId.toString();
		}
		ThemeDBHelper themeDbHelper = new ThemeDBHelper(Settings.mContext);
		themeDbHelper.DelLocalTheme(themeId);
		return 0;
	}

	/**
	 * Called when a download completes: the unit is found again by resid in DownloadManager and
	 * removed from both its list and its database. The finished file is then added to the shared
	 * lists in ActivityMarket_main.
	 */
	public long removeFromDBAndRefreshAdapter() {
		DownloadManager manager = DownloadManager.getInstance();
		String fileid = downloadtheme.getResid();
		if (fileid != null && fileid.length() != 0) {
			DownloadUnit aUnit = manager.getUnitByFileId(fileid);
			if (aUnit != null) {
				manager.removeUnit(aUnit);
				manager.removeUnitFromDB(aUnit);
			}
		}
		String themePath = downloadtheme.getAbsoulutName();
		Elog.i("xiaogan", ">>>>>>>>>resIds>>>>>>>>>>>>" + themePath);
		File themefile = new File(themePath);
		// The path is recorded for every finished download, but only non-static wallpapers get a
		// parsed local theme entry.
		ActivityMarket_main.filespath.add(themePath);
		
		// The new local theme is inserted at index 0 so it appears first.
		if(!downloadtheme.isStaticWallpaper()){
			ThemeItemInfo localthemeitem = ActivityMarket_Theme_Util.getLocalThemeByFilePath(Settings.mContext, themefile.getAbsolutePath());
			ActivityMarket_main.mainlocalthemeitemList.add(0, localthemeitem);
		}

		return 0;
	}

	/**
	 * Matches when the resid string equals aFileId; DownloadManager-style lookups by file id rely
	 * on this comparison.
	 */
	public boolean checkByFileId(String aFileId) {
		String fileId = null;
		String resId = downloadtheme.getResid();
		if (resId != null) {
			fileId = resId.toString();
		}
		return fileId.equals(aFileId);
	}

	/**
	 * Stores the callback for install status; it is cleared again by unRegisterInstallStatus.
	 */
	public void registerInstallStatus(InstallStatusCallBack installCB) {
		this.installStatusCB = installCB;
	}

	public void unRegisterInstallStatus() {
		this.installStatusCB = null;
	}

	public void registerProgress(ProgressCallBack progressCB) {
		this.progressCB = progressCB;
	}

	public void unRegisterProgress() {
		this.progressCB = null;
	}

	public void setUnitStatus(UnitStatusEnum unitStatusEnum) {
		this.unitStatus = unitStatusEnum;
	}

	/**
	 * Counts units in the downloading state as DownloadManager reports them; the click listener
	 * compares it against the limit of four.
	 */
	public static int getCurrentDownloadingCount() {
		DownloadManager manager = DownloadManager.getInstance();
		int count = manager.getDownloadingUnitByState();
		return count;
	}

	/**
	 * Values outside 0 to 4 become Planned through getEnumByValue; the String overload below also
	 * throws NumberFormatException on non-numeric text.
	 */
	public void setUnitStatus(int statusName) {

		this.unitStatus = UnitStatusEnum.getEnumByValue(statusName);
	}

	public void setUnitStatus(String string) {

		this.unitStatus = UnitStatusEnum.getEnumByValue(Integer.parseInt(string));
	}

	public UnitStatusEnum getUnitState() {
		return unitStatus;
	}

	/**
	 * Scans every installed package for the theme's package name. On the first match the unit
	 * becomes Installed, its download files are deleted, the status is saved and the receiver is
	 * unregistered. When nothing matches, the state and registration are left unchanged.
	 */
	public void getIsInstall() {

		List<PackageInfo> packs = Settings.mContext
				.getPackageManager().getInstalledPackages(0);
		String str_packagenamefromnet = null;
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo packinfo = packs.get(i);
			String str_packagename = packinfo.applicationInfo.packageName;
			try {
				str_packagenamefromnet = downloadtheme.getPackageName();

			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			// A null package name from the theme never equals a real package name, so no match is
			// found in that case.
			if (str_packagename.equals(str_packagenamefromnet)) {

				unitStatus = UnitStatusEnum.Installed;
				removeDownloadFile();
				updateUnitStatusToDB();
				Settings.mContext.unregisterReceiver(this);

				break;
			}
		}
	}
}
