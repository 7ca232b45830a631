/*
 * A text-view button that downloads a launcher APK, draws the download as a filling rounded bar,
 * and sets its label from the current download state. setData must run first: it creates the
 * download listener, loads the app config, stores the launcher package name in videoBean.resid,
 * and picks the starting state from an APK already on disk or from a stored download record.
 * Download callbacks only write state and percent and then post a message to UpdateHandler. The
 * handler calls refreshState to set the label and, on success, adds the result file to
 * LivePaperCache. onClick branches on the same state field, and onDraw paints the bar from the
 * animated progress value.
 */
package com.jalmelio.wallpaper.part.preview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalmelio.downloader.DownloadCallback;
import com.jalmelio.downloader.DownloadManager;
import com.jalmelio.downloader.FileEntity;
import com.jalmelio.downloader.entity.DownType;
import com.jalmelio.downloader.entity.FileState;
import com.jalmelio.downloader.entity.NotificationType;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.StoragePaths;
import com.jalmelio.wallpaper.cache.LivePaperCache;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.permission.FileNameUtil;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.part.enter.bean.AppBean;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.util.FileBitmapUtil;
import com.jalmelio.wallpaper.util.LiveWallpaperConst;
import com.jalmelio.wallpaper.util.ToastUtil;
import com.jalmelio.wallpaper.util.file.FileUtils;
import com.jalmelio.wallpaper.video.local.LocalVideoManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class DownloadAppButton extends AppCompatTextView implements View.OnClickListener {
	private Paint paint;
	private float radius; //圆角的弧度
	private int maxProgress; //最大的进度值
	private int minProgress; //最小的进度值
	private int progressColor;
	private int trackColor;
	/**
	 * Fraction of the bar to fill, recomputed on every draw as progress / maxProgress.
	 */
	private float ratio;
	/**
	 * The only message code posted to the handler; onSuccess removes queued copies of it before
	 * posting its own.
	 */
	private int progressMessage = 1;
	private VideoBean videoBean;
	/**
	 * Path of the downloaded APK, filled by isApkExists, onFileInfo or setData; refreshState's
	 * success branch builds a File from it.
	 */
	private String filePath;
	/**
	 * Static and untracked: when the APK already sits at updateDir + "apptui_" + pkg + ".apk" it
	 * opens the package installer and returns, otherwise it queues a download with a null
	 * callback, so no button follows its progress.
	 */
	public static void downloadTuiApp(final Context context, AppBean bean, String pkg, String name, String downurl){
		String downfile = StoragePaths.updateDir + "apptui_" + pkg + ".apk";
		File file=new File(downfile);
		if(file.exists()){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			context.startActivity(intent);
			return;
		}
		if (!ToastUtil.checkStorageSpace(context, 0)) {
			return;
		}
		FileEntity fileEntity = new FileEntity();
		fileEntity.fileName= "apptui_"+pkg;
		fileEntity.url = downurl;
		// The id is the package name, which is the key setData later passes to getFileEntity to
		// find this record.
		fileEntity.id = ""+pkg;
		fileEntity.autoInstall =true;
		fileEntity.showToast = true;
		fileEntity.name = name;
		fileEntity.notificationType = NotificationType.PROGRESS;
		fileEntity.iconRes = 2131231015;
		fileEntity.downType = DownType.OTHER;
		fileEntity.extension ="apk";
		// dirPath + fileName + "." + extension gives the same path that the existence check above
		// tests.
		fileEntity.dirPath = StoragePaths.updateDir;
		try {
			Log.i("dadi","mThemeState=======nuknow03======");
			// Any exception from the download manager is printed and swallowed, so the caller gets
			// no signal of failure.
			DownloadManager.getInstance().download(fileEntity,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private boolean hasBorder;
	private float borderWidth = 0;
	private RectF rect;
	/**
	 * Starts at -1 but initDefaults sets it to 0; the animator moves it toward targetProgress and
	 * drawProgress reads it.
	 */
	private float progress = -1; //当前的进度
	private String text;
	private float targetProgress;
	private ValueAnimator animator;
	public DownloadAppButton(Context context) {
		this(context, null);
	}
	public DownloadAppButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public DownloadAppButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// In the layout editor nothing is set up and paint stays null; onDraw also skips drawing
		// there.
		if (isInEditMode()) return;
		initAttributes(context, attrs);
		// initDefaults runs after initAttributes, so radius ends up as half of 40dp whatever the
		// attribute held.
		initDefaults();
		initAnimator();
		// The SRC_ATOP fill in drawProgress composites against pixels drawn earlier; a software
		// layer keeps that compositing inside the view's own bitmap.
		setLayerType(LAYER_TYPE_SOFTWARE, null);//去掉硬件加速
	}

	private void initAttributes(Context context, AttributeSet attributeSet) {
		TypedArray attr = context.obtainStyledAttributes(attributeSet, R.styleable.DownloadProgressButton);
		try {
			progressColor = attr.getColor(1, Color.parseColor("#3385FF"));
			trackColor = attr.getColor(2, Color.parseColor("#E8E8E8"));
			radius = attr.getDimension(3, 0);
		} finally {
			attr.recycle();
		}
	}

	//给按钮绑定数据的时候，可以通过他去判断是处于那种状态
	private FileState state = FileState.STATE_UNKNOW;
	private AppBean appBean;
	private FileEntity fileEntity;
	private String errorMessage;
	/**
	 * Once true, refreshState no longer opens the installer on success; setData sets it when the
	 * APK already exists, and UpdateHandler sets it after the first success refresh.
	 */
	private boolean successHandled = false;
	private boolean wallpaperHandled = false;

	private void drawProgress(Canvas canvas) {
		rect = new RectF();
		rect.left = hasBorder ? borderWidth : 0;
		rect.top = hasBorder ? borderWidth : 0;
		rect.right = getMeasuredWidth() - (hasBorder ? borderWidth : 0);
		rect.bottom = getMeasuredHeight() - (hasBorder ? borderWidth : 0);
		if (hasBorder) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(progressColor);
			paint.setStrokeWidth(borderWidth);
			canvas.drawRoundRect(rect, radius, radius, paint); //先画出一个圆角矩形边框
		}
		paint.setStyle(Paint.Style.FILL);
		//切换状态处理进度条
		switch (state) {
			case STATE_DOWNLOADING: //如果当前还在下载的话
				// For example, progress 45 of 100 gives ratio 0.45; with no border and a width of
				// 300 the bar ends at x = 135.
				ratio = progress / (maxProgress + 0.0f); //算出当前进度的比例，去截取指定长度的进度条
				paint.setColor(trackColor);
				canvas.save(); //先画出底色的圆角矩形
				canvas.drawRoundRect(rect, radius, radius, paint);
				// SRC_ATOP paints the progress color only where the track shape already has
				// pixels, so the bar keeps the rounded ends of the track.
				PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
				paint.setColor(progressColor);
				paint.setXfermode(xfermode); //画出下载进度的部分
				canvas.drawRect(rect.left, rect.top, rect.right * ratio, rect.bottom, paint);
				canvas.restore();
				paint.setXfermode(null);
				break;
			case STATE_FAIL:
			case STATE_CANCEL:
			case STATE_UNKNOW:
			case STATE_SUCCESS:
			case STATE_PAUSE:
			case STATE_PENDING:
				// In every state other than downloading, the whole shape is filled with the
				// progress color.
				paint.setColor(progressColor);
				canvas.drawRoundRect(rect, radius, radius, paint);
				break;
		}
	}

	private void openDownloadedApk() {
		//安装包存在时打开安装界面
		if(isApkExists(appBean)){
			File file=new File(filePath);
			if(file.exists()){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				getContext().startActivity(intent);
			}
		}

	}

	private void drawButton(Canvas canvas) {
		drawProgress(canvas);
	}
	//桌面未安装时下载桌面安装包
	private void downloadLauncher() {
		// Reads the config afresh, then queues an untracked download, but only while the launcher
		// package is not installed; a non-empty launcherDown on the bean takes precedence over the
		// URL from the config.
		AppBean bean1 = AppConfig.getInstance(getContext()).getApps();
		if (!LiveWallpaperConst.isPackageInstalled(
				getContext(), "com.jalmelio.launcher") && bean1 != null && bean1.launcher != null) {
			if (videoBean != null && videoBean.launcherDown != null
					&& videoBean.launcherDown.length() > 0) {
				downloadTuiApp(getContext(),
						bean1, bean1.launcher.packagename,
						bean1.launcher.name, videoBean.launcherDown);
			} else {
				downloadTuiApp(getContext(),
						bean1, bean1.launcher.packagename,
						bean1.launcher.name, bean1.launcher.downurl);
			}
		}
	}
	/**
	 * 下载启动器安装包，并跟踪下载进度
	 */
	private void downloadLauncherTheme() {
		//判断是否有10M以上空间。
		if(!ToastUtil.checkStorageSpace(getContext(),10*1024*1024)){
			return;
		}
		//桌面没安装过时才下载
		if (!LiveWallpaperConst.isPackageInstalled(getContext(), "com.jalmelio.launcher")) {
			if (appBean != null && appBean.launcher != null) {
				// This download is tracked, so downloadListener must already exist (setData
				// creates it), and videoBean must be non-null because it is read and written
				// below.
				FileEntity fileEntity = new FileEntity();
				if(appBean!=null&&appBean.launcher!=null&& !TextUtils.isEmpty(appBean.launcher.name)){
					// The launcher name, with punctuation stripped, becomes the bean title and
					// then the notification name.
					videoBean.title=FileBitmapUtil.stripPunctuation(appBean.launcher.name);
				}
				fileEntity.fileName = "apptui_" + appBean.launcher.packagename;
				fileEntity.url = videoBean.launcherDown != null && videoBean.launcherDown.length() > 0
						? videoBean.launcherDown : appBean.launcher.downurl;
				fileEntity.id = appBean.launcher.packagename;
				fileEntity.autoInstall = true;
				fileEntity.showToast = true;
				fileEntity.name = videoBean.title;
				fileEntity.notificationType = NotificationType.PROGRESS;
				fileEntity.iconRes = 2131231015;
				fileEntity.downType = DownType.OTHER;
				fileEntity.extension = "apk";
				fileEntity.dirPath = StoragePaths.updateDir;
				try {
					DownloadManager.getInstance().download(fileEntity,downloadListener);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Resets the bar to 0 of 100 and the state to unknown; the radius here replaces any value read
	 * from attributes.
	 */
	private void initDefaults() {
		radius = WallpaperHelper.dipToPx(getContext(), 40.0F) / 2.0F;
		maxProgress = 100;
		minProgress = 0;
		progress = 0;
		hasBorder = false;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		state = FileState.STATE_UNKNOW;
		invalidate();
	}

	private DownloadCallback.CallbackStub downloadListener;

	private void initDownloadListener() {
		Log.i("double", "onStart=====initDownload=======");
		// Every call builds a new listener with its own count and entity, and setData calls this
		// each time it runs.
		downloadListener = new DownloadCallback.CallbackStub() {
			private int count = 0;
			private FileEntity entity;

			@Override
			public void onProgress(long currentSize, long totalSize) {
				Log.i("double", "onProgress" + currentSize + "/" + totalSize);
				state = FileState.STATE_DOWNLOADING;
				// The multiplication is done in long arithmetic; 3,500,000 of 10,000,000 gives
				// 350,000,000 / 10,000,000 = 35, and a zero total gives 0.
				long percent = totalSize!= 0 ? (currentSize *100/ totalSize) : 0;
				DownloadAppButton.this.percent = (int) percent;
				count++;
				//每10次进度回调刷新一次
				if (count % 10 == 0) {
					handler.sendEmptyMessage(progressMessage);
				}
			}

			@Override
			public void onFileInfo(FileEntity fileEntity) {
				Log.i("double", "=====FileEntity======onData");
				entity = fileEntity;
				DownloadAppButton.this.fileEntity = entity;
				// Only fills the path when the bean has none, so a path that setData took from a
				// stored record is kept.
				if (videoBean != null && TextUtils.isEmpty(videoBean.filePath)) {
					videoBean.filePath = DownloadAppButton.this.fileEntity.dirPath + DownloadAppButton.this.fileEntity.fileName + "." + DownloadAppButton.this.fileEntity.extension;
					filePath=DownloadAppButton.this.fileEntity.dirPath + DownloadAppButton.this.fileEntity.fileName + "." + DownloadAppButton.this.fileEntity.extension;
				}
			}

			@Override
			public void onError(String error) {
				Log.i("double", "onFailed:" + error);
				errorMessage = error;
				state = FileState.STATE_FAIL;
				handler.sendEmptyMessage(progressMessage);
			}

			@Override
			public void onFinish() {
				Log.i("double", "onPending");
				// A finished callback is shown as pending: "等待中" with 0.
				state = FileState.STATE_PENDING;
				handler.sendEmptyMessage(progressMessage);
			}

			@Override
			public void onPause() {
				Log.i("double", "onPause");
				state = FileState.STATE_PAUSE;
				handler.sendEmptyMessage(progressMessage);
			}

			@Override
			public void onStart() {
				Log.i("double", "onStart============");
				state = FileState.STATE_DOWNLOADING;
				handler.sendEmptyMessage(progressMessage);
			}

			@Override
			public void onStop() {
				Log.i("double", "onStop");
				state = FileState.STATE_CANCEL;
				handler.sendEmptyMessage(progressMessage);
			}

			@Override
			public void onSuccess() {
				Log.i("double", "onSuccess");
				// Drops queued refreshes, so the success work in UpdateHandler runs once for the
				// message posted below rather than once per stale message.
				handler.removeMessages(progressMessage);
				state = FileState.STATE_SUCCESS;
				// There is no field of this name in the listener, so this writes the button's
				// percent.
				percent = 100;
				handler.sendEmptyMessage(progressMessage);
			}
		};

	}

	/**
	 * Whole percent from 0 to 100, taken from callbacks or from a stored download record.
	 */
	private long percent = 0;

	//根据下载状态更新按钮文字
	private void refreshState() {
		try {
			switch (state) {
				case STATE_DOWNLOADING:
					String progress1 = percent + "%";
					// At 100% while still downloading, the installer opens only when filePath is
					// null; isApkExists inside openDownloadedApk fills the path when the file is
					// there.
					if (percent == 100) {
						if(filePath==null){
							openDownloadedApk();
						}
						if(stateListener!=null){
							stateListener.onDownloadComplete(true);
						}
					}
					setDownloadProgress("下载中：", percent);
					break;
				case STATE_SUCCESS: //下载成功，点击触发的是打开安装包
					Log.e("dadi","下载成功："+filePath);
					if(TextUtils.isEmpty(filePath)){
						// Sets filePath only when the APK is on disk; if filePath stays null, new
						// File throws a NullPointerException, the catch below swallows it, and the
						// label is left unchanged.
						isApkExists(appBean);
					}
					File	tempFile =new File(filePath);
					Log.e("dadi","主题文件是否存在："+tempFile.exists()+"<-->"+filePath);
					if(tempFile.exists()){
						if(!successHandled){
							openDownloadedApk();
						}
						setText("应用该主题桌面");
						if(stateListener!=null){
							stateListener.onDownloadComplete(true);
						}
					}else{
						setText("应用该主题桌面");
					}
					break;
				case STATE_FAIL:
					// The toast shows on every refresh that finds the failed state.
					showTextWithToast("应用该主题桌面","下载异常！请检查下网络");
					break;
				case STATE_PENDING:
					setDownloadProgress("等待中",0);
					break;
				case STATE_PAUSE:
				case STATE_CANCEL:
					setText("继续下载");
					break;
				case STATE_UNKNOW:
					showDefaultText(videoBean);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the button weakly, so queued messages do not keep it alive; once it has been
	 * collected, they are ignored. It is built in a field initializer, so it uses the looper of
	 * the thread that constructs the view.
	 */
	private static class UpdateHandler extends Handler {
		WeakReference<DownloadAppButton> buttonRef;
		public UpdateHandler(DownloadAppButton downloadButton) {
			buttonRef = new WeakReference<>(downloadButton);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final DownloadAppButton button = buttonRef.get();
			if (button == null) return;
			button.refreshState();
			if(button.state==FileState.STATE_SUCCESS){
				if(!button.successHandled){
					button.successHandled =true;
				}
				// videoBean is read directly here, so success messages assume setData has already
				// run.
				if(!button.videoBean.iswallpaper) {

					File movedFile = new File(StoragePaths.videoDir
							+ FileNameUtil.toFileName(button.videoBean.url) + ".mxv");
					if (LivePaperCache.videoFiles == null) {
						LivePaperCache.videoFiles = new ArrayList<>();
					}
					// File equality compares paths, so each result path is listed once;
					// downloadPreview is still called on every success message.
					if (!LivePaperCache.videoFiles.contains(movedFile)) {
						LivePaperCache.videoFiles.add(movedFile);
					}
					LocalVideoManager.downloadPreview(button.getContext(), button.videoBean);
					if (!button.wallpaperHandled) {
						button.wallpaperHandled = true;
					}
				}
				else{
					File movedFile = new File(StoragePaths.wallpaperDir
							+ button.videoBean.resid + "@" + button.videoBean.title + ".jpg");
					if (LivePaperCache.jpgFiles == null) {
						LivePaperCache.jpgFiles = new ArrayList<>();
					}
					if (!LivePaperCache.jpgFiles.contains(movedFile)) {
						LivePaperCache.jpgFiles.add(movedFile);
					}
				}
			}
		}
	}

	private Handler handler = new UpdateHandler(this);

	private void initAnimator() {
		animator = ValueAnimator.ofFloat(0, 1).setDuration(500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				// Each frame closes the given fraction of the remaining gap from the current
				// value. From 20 toward 60, value 0.25 gives 30, value 0.5 then gives 45, and the
				// last frame (value 1) lands exactly on 60.
				progress = progress + ((targetProgress - progress) * value);
				invalidate();
			}
		});
	}

	public void showAppliedText() {
		setText("应用该主题桌面");

	}

	//显示文字和文件大小
	public void showSizeText(VideoBean videoBean) {
		DecimalFormat df = new DecimalFormat("##0");
		String progress1 = "应用该主题桌面" + "（" + FileUtils.formatSize(videoBean.size) + "）";
		SpannableString spannableString = new SpannableString(progress1);
		// The first 7 characters are the label "应用该主题桌面", and the size in full-width parentheses
		// gets the second style.
		spannableString.setSpan(new TextAppearanceSpan(getContext(), 2131821067), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new TextAppearanceSpan(getContext(), 2131821069), 7, progress1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(spannableString);
	}

	/**
	 * Must run before clicks or refreshes. It overwrites mThemeData.resid with the launcher
	 * package name and expects the config to hold a launcher, which is read before the try. The
	 * listener is created first because updateDownload below may attach it.
	 */
	public void setData(VideoBean mThemeData, String position) {
		initDownloadListener();
		appBean= AppConfig.getInstance(getContext()).getApps();
		videoBean=mThemeData;
		mThemeData.resid= appBean.launcher.packagename;
		try {
			//安装包已存在则视为下载成功
			Log.e("TQX","setData()-->isThemeExist:"+isApkExists(appBean));
			if (isApkExists(appBean)) {
				state= FileState.STATE_SUCCESS;
				successHandled = true;
			}else{
				//安装包不存在时，查询已有的下载记录
				FileEntity fileBeanEntity = DownloadManager.getInstance().getFileEntity(mThemeData.resid);
				if (fileBeanEntity != null&&fileBeanEntity.state!= null) {
					Log.e("mxdownload","存在下载记录:"+fileBeanEntity.downloadedSize +"======entity.name====="+fileBeanEntity.fileName);
					state=fileBeanEntity.state;
					long currentSize=fileBeanEntity.downloadedSize;
					long totalSize=fileBeanEntity.totalSize;
					filePath=fileBeanEntity.dirPath + fileBeanEntity.fileName + "." + fileBeanEntity.extension;
					videoBean.filePath=filePath;
					Log.e("mxdownload","文件位置:======mThemePath==="+"m===="+filePath+"=========="+"mThemeState======"+state);

					// Attaches the fresh listener to a running or paused record, so its callbacks
					// update this button again.
					if(FileState.STATE_DOWNLOADING==state||FileState.STATE_PAUSE==state){
						Log.e("dadi","文件位置:======mThemePath===m="+"mThemeState==="+state);
						DownloadManager.getInstance().updateDownload(videoBean.resid,downloadListener);
					}
					if (totalSize != 0) {
						// For example, 2,000,000 of 8,000,000 stored bytes gives 25.
						percent = currentSize * 100 / totalSize;
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			// Any failure while restoring falls back to the default label through refreshState.
			state=FileState.STATE_UNKNOW;
		}
		Log.e("dadi","setData():"+state);
		refreshState();
	}

	//设置进度文字，进度在范围内时以动画推进进度条
	public void setProgressText(String progressText, float progress) {
		// Below the minimum, the bar resets to 0 and text keeps its old value; above the maximum,
		// the bar jumps to 100 and the raw float is shown, such as "120.0%".
		if (progress < minProgress || progress > maxProgress) {
			if (progress < minProgress) {
				this.progress = 0;
			} else if (progress > maxProgress) {
				this.progress = 100;
				text = progressText + progress + "%";
			}
		} else {
			DecimalFormat df = new DecimalFormat("##0");
			// "##0" rounds to a whole number, so 45.6 shows as "46".
			text = progressText + df.format(progress) + "%";
			this.targetProgress = progress;
			animator.isRunning();
			// start restarts a running animation from 0; because each frame works from the current
			// progress, the bar carries on from where it is.
			animator.start();
		}
		setText(text);
	}

	//文字显示
	public void showTextWithToast(String progressText, String promptText) {
		ToastUtil.showShortToast(getContext(), promptText);
		setText(progressText);
	}
	public boolean isApkExists(AppBean bean) {
		// Besides answering, it sets filePath to the APK path when the file exists; bean.launcher
		// must be non-null.
		String downfile = StoragePaths.updateDir + "apptui_" + bean.launcher.packagename + ".apk";
		File file=new File(downfile);
		if(file.exists()){
			filePath=downfile;
			return true;
		}
		return false;
	}

	//未下载时的默认显示
	public void showDefaultText(VideoBean videoBean) {
		// Resetting to unknown makes the next click start a download.
		state = FileState.STATE_UNKNOW;
		DecimalFormat df = new DecimalFormat("##0");
		String progress1 ;
		if(!videoBean.iswallpaper){
			progress1 = "应用该主题桌面" + "（" + FileUtils.formatSize(videoBean.size) + "）";
		}
		else {
			// Wallpapers omit the size, so the second span covers the empty range 7..7.
			progress1 = "应用该主题桌面";
		}
		SpannableString spannableString = new SpannableString(progress1);
		spannableString.setSpan(new TextAppearanceSpan(getContext(), 2131821067), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new TextAppearanceSpan(getContext(), 2131821069), 7, progress1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(spannableString);
	}

	//下载中的进度显示，壁纸只显示"下载中"
	public void setDownloadProgress(String progressText, float progress) {
		if (progress < minProgress || progress > maxProgress) {
			if (progress < minProgress) {
				this.progress = 0;
			} else if (progress > maxProgress) {
				this.progress = 100;
				text = progressText + progress + "%";
			}
		} else {
			DecimalFormat df = new DecimalFormat("##0");
			text = progressText + df.format(progress) + "%";
			this.targetProgress = progress;
			animator.isRunning();
			animator.start();
		}
		// The bar still animates for wallpapers; only the label drops the percentage.
		if(videoBean != null && videoBean.iswallpaper){
			setText("下载中");
		}else{
			setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// The log reads videoBean.resid, so a click before setData throws and is swallowed by
			// the catch.
			Log.i("double", "mThemeState============="+state+"======="+"mThemeData.resid========"+videoBean.resid);
			switch (state) {
				case STATE_UNKNOW:
					Log.i("double", "mThemeState============="+state+"=======downdown===00=====");
					if (videoBean != null) {
						Log.i("double", "mThemeState============="+state+"=======downdown===11=====");
						// Both branches start the tracked launcher download.
						if (fileEntity == null) {
							Log.i("double", "mThemeState============="+state+"=======downdown===22=====");
							downloadLauncherTheme();
						} else{
							Log.i("double", "mThemeState============="+state+"=======downdown===33=====");
							downloadLauncherTheme();
						}
						//下载桌面
						if (appBean == null || appBean.launcher == null) {
							downloadLauncher();
						}
					}
					break;
				case STATE_PAUSE: //如果当前已经暂停，继续下载
					boolean iswallpaper = videoBean.iswallpaper;
					// Rebuilds the listener if none exists, so the resumed download still reports
					// to this button.
					if (downloadListener == null) {
						initDownloadListener();
					}
					DownloadManager.getInstance().resumeDownload(videoBean.resid, downloadListener);
					break;
				case STATE_SUCCESS:
					openDownloadedApk();
					break;
				case STATE_PENDING:
					DownloadManager.getInstance().resumeDownload(videoBean.resid, downloadListener);
					break;
				case STATE_FAIL:
					if (videoBean != null) {
						// A failure whose record is still unknown is paused; any other failure
						// starts the download again.
						if(fileEntity!=null&&fileEntity.state==FileState.STATE_UNKNOW){
							DownloadManager.getInstance().pauseDownload(videoBean.resid);
						}
						else {
							Log.i("dadi","mThemeState=======nuknow02======");
							downloadLauncherTheme();
						}
					}
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		if (!isInEditMode()) {
			// The bar is drawn first, so the text that super draws sits on top of it.
			drawButton(canvas);
		}
		super.onDraw(canvas);
	}

	/**
	 * Told of completion by refreshState, both at 100% while downloading and when a success finds
	 * the file.
	 */
	private OnCompleteListener stateListener;
	public interface OnCompleteListener{
	   void onDownloadComplete(boolean isSuccess);
	}
}
