/*
 * Coordinates ad app downloads from start through install. It turns AdInfo2 entries into
 * LoaderTask records, hands downloads to a DownloadStarter and keeps clicked downloads in
 * LoaderTaskStore. Per-package records move from downloadingTasks to installTasks as
 * "down_success" and then "install_success" are reported. The install DownloadManager calls back
 * through two inner listeners. These, and removeDownload, send Messages to the client Messenger
 * with what set to 4 (progress), 7 (removed) or 8 (installed). Store reads go through
 * fetchDownloadList on TaskExecutor, so pause, remove, resume and restore act on the list
 * asynchronously.
 */
package com.us.imp.download;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.us.ads.api.AdSdk;
import com.us.imp.AdListener;
import com.us.imp.AdUtils;
import com.us.imp.download.install.DownloadManager;
import com.us.imp.init.ExitTimingManager;
import com.us.imp.init.InitHolder;
import com.us.imp.internal.AdInfo2;
import com.us.imp.internal.AdReporter;
import com.us.imp.internal.loader.LoaderTask;
import com.us.imp.internal.loader.LoaderTaskStore;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.us.utils.AdLog;
import com.us.utils.AppLauncher;
import com.us.utils.TaskExecutor;
import com.us.utils.UiThread;

/**
 * 下载类。
 */
public class DownloadHelper {
	private static volatile DownloadHelper instance;

	/**
	 * 下载接口。
	 */
	private DownloadStarter downloader;
	/**
	 * Set by restoreDownloads and reused when the failure callback restarts pending downloads.
	 */
	private boolean autoInstall = false;
	/**
	 * Keyed by package name and created lazily under the instance lock; for each package the first
	 * record wins until reportDownloadSuccess removes it.
	 */
	private Map<String, DownloadTaskRecord> downloadingTasks;
	/**
	 * Filled by addInstallTask and emptied per package by reportInstalled.
	 */
	private Map<String, DownloadTaskRecord> installTasks;

	/**
	 * Set by setMessenger or by startDownloadTask; all three message senders read it.
	 */
	private Messenger clientMessenger = null;

	/**
	 * Throws IllegalStateException when InitHolder already returns a manager. Otherwise it builds
	 * its own DownloadStarter and registers the install and progress callbacks on the install
	 * DownloadManager.
	 */
	private DownloadHelper(Context context) {
		AdLog.log("picks_download", "enter DownLoadHelper");

		downloader = InitHolder.getInstance().getManager();
		if (downloader != null)
			throw new IllegalStateException(
					"Please use PicksMob.getInstance().setDownLoader(com.us.picks.down.IDownLoader downloader) to set the downloader");

		downloader = new DownloadStarter(context);
		DownloadManager.getInstance(context).setInstallCallback(
				new DownloadEventListener());
		DownloadManager.getInstance(context).setProgressListener(
				new ProgressForwarder());
	}

	/**
	 * 返回下载类实例。
	 */
	public static DownloadHelper getInstance(Context context) {
		// The context is used only by whichever call creates the instance; later calls ignore it.
		if (instance == null) {
			synchronized (DownloadHelper.class) {
				if (instance == null) {
					instance = new DownloadHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Copies the display and link fields and sets status "0"; posId and create time are not set
	 * here.
	 */
	public static LoaderTask toLoaderBean(AdInfo2 task) {
		LoaderTask info = new LoaderTask();
		info.setPackageName(task.getPackageName());
		info.setDescription(task.getDescription());
		info.setIconUrl(task.getIconUrl());
		info.setPicUrl(task.getPicUrl());
		info.setDownloadUrl(task.getDownloadUrl());
		info.setAppName(task.getAppName());
		info.setActionType(task.getActionType());
		info.setDeepLink(task.getDeepLink());
		info.setStatus("0");

		return info;
	}

	/**
	 * The whole store is read on a TaskExecutor thread and the listener runs on that same thread;
	 * with a null listener the result is dropped.
	 */
	private void fetchDownloadList(final AdListener listener) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				List<LoaderTask> downloadList = LoaderTaskStore
						.getInstance().getAll();
				if (listener != null) {
					listener.onAdsLoaded(downloadList);
				}
			}
		});
	}

	/**
	 * Returns null unless an existing .apk is found for the task.
	 */
	public File getDownloadedFile(AdInfo2 task, String posid) {
		return downloader.resolveApkFile(task, posid);
	}

	public void pauseAll() {
		if (downloader != null) {
			downloader.pauseAll();
		}
	}

	public void setMessenger(Messenger messenger) {
		this.clientMessenger = messenger;
	}

	/**
	 * Non-click start: no store entry is saved, no messenger is set, and continueDownload becomes
	 * the auto-install flag.
	 */
	public void startDownloadTask(AdInfo2 downApp, String posid,
			boolean continueDownload) {
		startDownloadTask(downApp, posid, false, continueDownload, null);
	}

	public void startDownloadTask(AdInfo2 downApp, String posid,
			boolean isClick, boolean continueDownload, Messenger messenger) {
		AdUtils.logError("DownloadHelper::down::posid = " + posid);

		// Seed is the package-name length plus URL length, the same number DownloadStarter uses as
		// task id. For example, a 7-character package and a 20-character URL give 27; it stays 0
		// when the package or URL is empty.
		int applicationSeed = 0;
		if (downApp != null && !TextUtils.isEmpty(downApp.getPackageName())
				&& !TextUtils.isEmpty(downApp.getDownloadUrl())) {
			applicationSeed = downApp.getPackageName().length() + downApp.getDownloadUrl().length();
		}
		
		// A messenger is only stored when the seed is nonzero.
		if (messenger != null && applicationSeed != 0)
			this.clientMessenger = messenger;

		ExitTimingManager.getInstance().notifyReadyDownload(applicationSeed);
		LoaderTask task = toLoaderBean(downApp);
		String pkg = downApp.getPackageName();

		// App name is empty here, so the later success reports carry an empty name.
		DownloadTaskRecord taskRecord = new DownloadTaskRecord("", task, posid);
		synchronized (this) {
			if (this.downloadingTasks == null) {
				this.downloadingTasks = new HashMap<String, DownloadTaskRecord>();
			}

			// An existing entry is kept, so a repeat start does not replace the original posid.
			if (!this.downloadingTasks.containsKey(pkg)) {
				this.downloadingTasks.put(pkg, taskRecord);
			}
		}

		// Clicks always start with auto-install on and are saved to the store with a creation
		// time; other starts use continueDownload and are not saved.
		if (isClick) {
			this.downloader.startDownload(downApp, posid, downApp.getAppName(), true);

			task.setCreateTime(System.currentTimeMillis());
			LoaderTaskStore.getInstance().save(posid, task);
		} else {
			this.downloader.startDownload(downApp, posid, downApp.getAppName(), continueDownload);
		}
	}

	/**
	 * Asynchronous; the first stored task with a matching package goes to cancelTask, which calls
	 * removeDownload on the install manager. Nothing happens if no entry matches.
	 */
	public void pauseDownload(final String pkg) {
		fetchDownloadList(new AdListener() {
			@Override
			public void onAdsLoaded(List<LoaderTask> downloads) {
				if (downloads != null && downloads.size() > 0) {
					LoaderTask task = null;
					for (LoaderTask item : downloads) {
						if (item == null)
							continue;
						if (item.getPackageName().equals(pkg)) {
							task = item;
							break;
						}
					}
					AdInfo2 downTask = null;
					if (task != null) {
						downTask = new AdInfo2(
								task.getAppName(), task.getPackageName(), task.getDownloadUrl(), task.getDescription(),
								task.getIconUrl(), task.getPicUrl(), task.getActionType(),
								task.getDeepLink());
						Log.e("dl_task", task.getAppName() + " is pause");
						if (downTask != null)
							downloader.cancelTask(downTask);
					}
				}
			}
		});
	}

	/**
	 * Not locked itself; reportDownloadSuccess calls it while holding the instance lock. A later
	 * record for the same package replaces the earlier one.
	 */
	public void addInstallTask(String pkg, DownloadTaskRecord taskRecord) {
		AdUtils.logError("addInstallReportTask" + pkg);
		if (this.installTasks == null) {
			this.installTasks = new HashMap<String, DownloadTaskRecord>();
		}

		ExitTimingManager.getInstance().notifyReadyInstall(pkg);

		this.installTasks.put(pkg, taskRecord);
	}

	/**
	 * The store lookup runs later on a worker thread, but the what=7 message is sent right away,
	 * so the client may get it before the entry is deleted.
	 */
	public void removeDownload(final String pkg, boolean notifyClient) {
		Log.e("ApkDownCtrlActivity", "download apk remove");

		fetchDownloadList(new AdListener() {
			@Override
			public void onAdsLoaded(List<LoaderTask> downloads) {
				if (downloads != null && downloads.size() > 0) {
					LoaderTask task = null;
					for (LoaderTask item : downloads) {
						if (item == null)
							continue;
						if (item.getPackageName().equals(pkg)) {
							task = item;
							break;
						}
					}
					AdInfo2 downTask = null;
					if (task != null) {
						downTask = new AdInfo2(
								task.getAppName(), task.getPackageName(), task.getDownloadUrl(), task.getDescription(),
								task.getIconUrl(), task.getPicUrl(), task.getActionType(),
								task.getDeepLink());
						Log.e("dl_task", task.getAppName() + " is pause");
						if (downTask != null){
							downloader.pauseTask(downTask);
						}
					}

					if (downTask != null) {
						AdUtils.logError("pkgurl= " + downTask.getDownloadUrl() + " pkg="
								+ downTask.getPackageName());
					}
					if (downTask != null && downTask.getDownloadUrl() != null
							&& downTask.getPackageName() != null) {
						// Passes the same length-sum id, for example 7+20=27, to
						// DownloadAppManager.
						DownloadAppManager.getInstance().onErrorCode(
								downTask.getPackageName().length() + downTask.getDownloadUrl().length());
					}

					// Runs whenever the stored list is non-empty, even when no entry matched.
					LoaderTaskStore.getInstance().delete(pkg);
				}
			}
		});

		if (notifyClient) {
			if (this.clientMessenger != null) {
				Bundle data = new Bundle();
				// A null package is sent as an empty string.
				data.putString("pkg", pkg == null ? "" : pkg);
				Message msg = Message.obtain();
				msg.what = 7;
				msg.setData(data);
				try {
					this.clientMessenger.send(msg);
				} catch (Exception e) {
					Log.e("stacktrace_tag", "stackerror:", e);
				}
			} else {
				AdUtils.logError("MyDownloadProgress:: do not have Messenger ");
			}
		}
	}

	/**
	 * Walks the stored tasks. For a resumable entry on a click path with no .apk on disk, it
	 * starts that download and returns, leaving that entry and all later ones stored. A resumable
	 * entry with a file is deleted. On a non-click path, resumable entries are kept. Non-resumable
	 * entries get their notification cancelled (if a context is given) and are deleted.
	 */
	public void restoreDownloads(final boolean continueDownload,
			final Context context, final boolean isclick) {
		fetchDownloadList(new AdListener() {
			@Override
			public void onAdsLoaded(List<LoaderTask> datas) {
				if (datas != null && datas.size() > 0) {
					for (LoaderTask item : datas) {
						if (item == null)
							continue;
						if (item.isResumable()) {
							AdInfo2 task = new AdInfo2(
									item.getAppName(), item.getPackageName(), item.getDownloadUrl(),
									item.getDescription(), item.getIconUrl(), item.getPicUrl(),
									item.getActionType(), item.getDeepLink());

							if (isclick) {
								File saveFile = DownloadHelper.getInstance(
										context).getDownloadedFile(task,
										item.getPosId());

								if (saveFile == null) {
									Log.e("dl_task", "DownloadService  222");

									autoInstall = continueDownload;
									startDownloadTask(task, item.getPosId(),
											continueDownload);

									// At most one download starts per call.
									return;// 只启动一个下载任务
								}
							} else {
								continue;
							}
						} else {
							if (context != null) {
								NotificationManager cancel = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);
								// Notification id is the package-name length plus URL length,
								// matching DownloadStarter's notification id.
								cancel.cancel(item.getPackageName().length()
										+ item.getDownloadUrl().length());
							}
						}
						LoaderTaskStore.getInstance().delete(item.getPackageName());
					}
				}
			}
		});
	}

	/**
	 * Restarts with an empty posid and continueDownload true; as a non-click start it is not saved
	 * to the store again.
	 */
	public void resumeDownload(final String pkg) {
		fetchDownloadList(new AdListener() {
			@Override
			public void onAdsLoaded(List<LoaderTask> downloads) {
				if (downloads != null && downloads.size() > 0) {
					LoaderTask task = null;
					for (LoaderTask item : downloads) {
						if (item == null)
							continue;
						if (item.getPackageName().equals(pkg)) {
							task = item;
							break;
						}
					}
					if (task != null) {
						AdInfo2 downTask = new AdInfo2(
								task.getAppName(), task.getPackageName(), task.getDownloadUrl(), task.getDescription(),
								task.getIconUrl(), task.getPicUrl(), task.getActionType(),
								task.getDeepLink());
						startDownloadTask(downTask, "", true);
					}
				}
			}
		});
	}

	/**
	 * Under the instance lock, moves the package's record from downloading to install tracking,
	 * reporting only if a record existed.
	 */
	public void reportDownloadSuccess(String pkg) {
		AdUtils.logError("report down success the pkg" + pkg);
		synchronized (this) {
			if (this.downloadingTasks != null) {
				DownloadTaskRecord task = this.downloadingTasks.remove(pkg);
				if (task != null) {
					AdUtils.logError("report down success  the pkg xxxx" + pkg);
					AdReporter.report(
							"down_success",
							task.getDownloadInfo(), task.getPosId(), task.getAppName());
					addInstallTask(pkg, task);
				}
			}
		}
	}

	/**
	 * Removes the install record, reports it and tells ExitTimingManager. Action type 512 launches
	 * the app with its deep link, and the downloaded apk is then deleted if found. A missing map
	 * or record is only logged.
	 */
	public void reportInstalled(String pkg) {
		AdUtils.logError("report Installed the pkg" + pkg);
		if (this.installTasks != null) {
			DownloadTaskRecord task = this.installTasks.remove(pkg);
			if (task != null) {
				AdUtils.logError("report Installed the pkgxx " + pkg);

				AdReporter.report(
						"install_success",
						task.getDownloadInfo(), task.getPosId(), task.getAppName());

				ExitTimingManager.getInstance().notifyFinishInstall(pkg);

				if (task.getDownloadInfo() != null
						&& task.getDownloadInfo().getActionType() == 512) {
					AppLauncher.launch(
							AdSdk.getContext(), task
									.getDownloadInfo().getPackageName(), task
									.getDownloadInfo().getDeepLink());
				}

				LoaderTask item = task.getDownloadInfo();
				Context context = AdSdk.getContext();
				if (context != null) {

					if (item != null) {
						AdUtils.logError("delete apk file"
								+ item.getPackageName());
						File saveFile = getDownloadedFile(
								new AdInfo2(item.getAppName(), item.getPackageName(), item.getDownloadUrl(),
										item.getDescription(), item.getIconUrl(), item.getPicUrl(),
										item.getActionType(), item.getDeepLink()),
								item.getPosId());

						if (saveFile != null) {
							DownloadManager manager = DownloadManager
									.getInstance(context);
							manager.deleteFile(saveFile);
						}
					}
				}
			} else {
				AdUtils.logError("task is null" + pkg);
			}
		} else {
			AdUtils.logError("mInstallAds is null" + pkg);
		}
	}

	/**
	 * Both callbacks post their work to the UI thread.
	 */
	final class DownloadEventListener implements AdListener {

		@Override
		public void onPageLoaded(final String pkg) {
			UiThread.post(new Runnable() {
				@Override
				public void run() {
					reportInstalled(pkg);

					Bundle data = new Bundle();
					data.putString("pkg", pkg == null ? "" : pkg);
					Message msg = Message.obtain();
					msg.what = 8;
					msg.setData(data);
					// Send failures are caught and logged, so the install report above still
					// stands.
					try {
						clientMessenger.send(msg);
					} catch (Exception e) {
						Log.e("stacktrace_tag", "stackerror:", e);
					}
				}
			});
		}

		@Override
		public void onDownloadFailed(final String pkg) {
			UiThread.post(new Runnable() {
				@Override
				public void run() {
					reportDownloadSuccess(pkg);
					LoaderTaskStore.getInstance().delete(pkg);
					restoreDownloads(autoInstall, null, true);
				}
			});
		}
	}

	/**
	 * Sends state, progress and package to the client as what=4; with no messenger it only logs.
	 */
	final class ProgressForwarder implements AdListener {

		@Override
		public void onStatusChanged(int appLength, int state,
				int progress, String pkg) {
			if (clientMessenger != null) {
				Bundle data = new Bundle();
				data.putInt("state", state);
				data.putInt("progress", progress);
				data.putString("pkg", pkg == null ? "" : pkg);
				Message msg = Message.obtain();
				msg.what = 4;
				msg.setData(data);
				try {
					clientMessenger.send(msg);
				} catch (Exception e) {
					Log.e("stacktrace_tag", "stackerror:", e);
				}
			} else {
				AdUtils.logError("MyDownloadProgress:: do not have Messenger ");
			}

			// State 0 skips the exit-timing call; state 1 is passed as true, and any other nonzero
			// state as false.
			if (state != 0) {
				ExitTimingManager.getInstance().notifyFinishDownload(appLength,
						1 == state);
			}
		}
	}
}
