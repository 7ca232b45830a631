package com.jalmelio.application.standard.model.download;

import android.os.Handler;
import android.os.Message;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;
import com.jalmelio.application.standard.utils.Elog;

/**
 * 下载线程（暂停，继续，出错处理）
 * 
 */
public class DownloadThread extends Thread {

	private String urlString = null;// 下载路径
	private ProgressCallBack progressCallBack = null;// 回调
	private String savePath; // 保存路径
	private Handler msgHandle = null;// handler句柄
	private ThemeItemInfo jalmelioItemInfo = null;// 主题信息
	/**
	 * http is created only inside run(). Callback calls made before the thread runs therefore
	 * do not reach the transfer. The callback from the constructor is still used.
	 */
	private volatile Http http = null;
	private volatile boolean cancelRequested = false;

	public DownloadThread(String urlStr, ProgressCallBack proCallBack,
			String savePathStr, Handler handler, ThemeItemInfo moxiuiteminfo) {
		urlString = urlStr;
		progressCallBack = proCallBack;
		savePath = savePathStr;
		msgHandle = handler;
		jalmelioItemInfo = moxiuiteminfo;
	}

	/**
	 * 进度条回掉
	 * 
	 * @param proCallBack
	 */
	public void registProgressCallBack(ProgressCallBack proCallBack) {
		progressCallBack = proCallBack;
		if (http != null) {
			http.registProgressCallBack(progressCallBack);
		}
	}

	/**
	 * Same effect as setHttpCancel.
	 */
	public void closeDownLoad() {
		cancelRequested = true;
		if (http != null) {
			http.isCancel = true;
		}
	}

	public void setHttpCancel() {
		cancelRequested = true;
		if (http != null) {
			http.isCancel = true;
		}
	}

	public static final int DOWNLOADTHREAD_DOWNLOAD_ERR = 272;// 错误标识
	public static final int DOWNLOADTHREAD_DOWNLOAD_DONE = 273;// 下载完成标识
	public static final int DOWNLOADTHREAD_DOWNLOAD_CANCEL_DONE = 274;// 下载关闭标识

	@Override
	public void run() {
		super.run();
		http = new Http();
		if (cancelRequested) {
			http.isCancel = true;
		}
		// Exactly one message is sent per run.
		Message m = new Message();
		if (urlString != null && urlString.length() > 0) {
			Elog.i("TAG", ">>>>>>>>>>>======服务器挂掉了>>>>>>>>>>>>>>" + urlString);
			long res = http.duandianxuchuan(savePath, urlString,
					progressCallBack, jalmelioItemInfo);
			// Result 1 means done and -2 means cancelled. Any other value is an error, and only
			// this path clears JalmelioParam.isDownloading.
			if (res == 1) {
				m.what = DOWNLOADTHREAD_DOWNLOAD_DONE;
				msgHandle.sendMessage(m);
			} else if (res == -2) {
				m.what = DOWNLOADTHREAD_DOWNLOAD_CANCEL_DONE;
				msgHandle.sendMessage(m);
			} else {
				JalmelioParam.isDownloading = false;
				m.what = DOWNLOADTHREAD_DOWNLOAD_ERR;
				msgHandle.sendMessage(m);
			}
		} else {
			Elog.i("data", "2<<<<<<<<<<<<<<<<<<<<<<<<");
			m.what = DOWNLOADTHREAD_DOWNLOAD_ERR;
			msgHandle.sendMessage(m);
		}
	}

}
