/*
 * Fetches and parses content from a URL in the background and delivers the parsed bean to the
 * calling activity. The constructor needs a context that implements EndlessListCallBack.
 * onPreExecute takes the shared JalmelioNetWork from the Activity's ExtendsApplication.
 * doInBackground times and runs requestCommonContent with the given parser. onPostExecute shows a
 * slow-network toast if the request took longer than JalmelioParam.getTimeOut(), then passes on
 * the result.
 */
package com.jalmelio.application.standard.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.jalmelio.application.standard.ExtendsApplication;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.network.JalmelioNetWork;
import com.jalmelio.application.standard.network.error.JalmeLioParseException;
import com.jalmelio.application.standard.network.error.JalmelioCredentialsException;
import com.jalmelio.application.standard.network.error.JalmelioException;
import com.jalmelio.application.standard.parsers.BaseParser;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;

import java.io.IOException;
import java.util.concurrent.RejectedExecutionException;

/**
 * 去请求数据
 */
public class GetCommonTask extends AsyncTask<String, Void, BeanInterface> {
	private Context context;
	private JalmelioNetWork jalmelioNetWork;
	private BaseParser<? extends BeanInterface> parser;
	private EndlessListCallBack callback;
	private long startTime = 0;

	public GetCommonTask(Context context,
                         BaseParser<? extends BeanInterface> parser) {
		// The cast throws ClassCastException unless the context implements EndlessListCallBack;
		// onPreExecute also treats it as an Activity.
		this.callback = (EndlessListCallBack) context;
		this.parser = parser;
		this.context = context;

	}

	@Override
	protected void onPreExecute() {
		try {
			// If this fails, it is only logged and jalmelioNetWork stays null. doInBackground then
			// ends in its RuntimeException catch and returns null.
			ExtendsApplication extendApplication = (ExtendsApplication) ((Activity) context)
					.getApplication();
			jalmelioNetWork = extendApplication.getJalmelioNetWork();
		} catch (Exception e) {
			Elog.i("xx", e.toString());
		}
	}

	@Override
	protected BeanInterface doInBackground(String... param) {
		// Timing starts on the worker thread, so time spent waiting in the executor queue is not
		// counted.
		startTime = System.currentTimeMillis();
		String url = param[0];
		try {
			// A null, empty or non-http(s) URL skips the request and leads to a null result.
			if (null != url && !url.equals("") && (url.contains("http://") || url.contains("https://"))) {
				return jalmelioNetWork.requestCommonContent(context, url, parser);
			}

		} catch (JalmelioCredentialsException e) {
			e.printStackTrace();
		} catch (JalmeLioParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JalmelioException e) {
			e.printStackTrace();
		} catch (RejectedExecutionException e) {

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every caught failure ends here, so the callback gets null instead of an exception.
		return null;
	}

	@Override
	protected void onPostExecute(BeanInterface t) {
		if (t != null) {
			long endTime = System.currentTimeMillis();
			long midTime = endTime - startTime;
			Log.i("xx", "time==========" + midTime);
			// The toast is considered only for non-null results. Example: if getTimeOut() returned
			// 5000 and the request took 6200 ms, midTime is 6200 and the toast is shown.
			if (midTime > JalmelioParam.getTimeOut()) {
				ExtendsToast.makeText(context, R.string.tip_network_no_good,
						Toast.LENGTH_SHORT).show();
			}
		}
		// Also called with null, so the callback has to accept null.
		callback.appendCachedData(t);

	}
}
