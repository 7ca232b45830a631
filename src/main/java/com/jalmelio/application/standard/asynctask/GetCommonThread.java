/*
 * Runs one content request on a plain thread and passes the parsed bean to an EndlessListCallBack.
 * The constructor used decides how the result is delivered. The first builds its own
 * JalmelioNetWork and calls the callback directly on the worker thread. The other two take the
 * shared network object from the Activity's ExtendsApplication and post the result to the UI
 * thread, and the viewId variant passes viewId along.
 */
package com.jalmelio.application.standard.asynctask;

import android.app.Activity;
import android.content.Context;

import com.jalmelio.application.standard.ExtendsApplication;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.network.JalmelioNetWork;
import com.jalmelio.application.standard.network.error.JalmeLioParseException;
import com.jalmelio.application.standard.network.error.JalmelioCredentialsException;
import com.jalmelio.application.standard.network.error.JalmelioException;
import com.jalmelio.application.standard.parsers.BaseParser;

import java.io.IOException;

/**
 * app请求数据线程
 */
public class GetCommonThread extends Thread {
	private Context context;
	private JalmelioNetWork jalmelioNetWork;
	private String url;
	private BeanInterface jalmelioBeanInterface = null;
	boolean isNoActivity;
	private BaseParser<? extends BeanInterface> parser;
	private EndlessListCallBack callback;
	boolean isPagerView;
	int viewId;

	public GetCommonThread(Context context, EndlessListCallBack callback,
			BaseParser<? extends BeanInterface> parser, String url) {
		this.callback = callback;
		this.parser = parser;
		this.context = context;
		// Marks the activity-free path: nothing is cast to Activity, and run calls the callback on
		// the worker thread.
		isNoActivity = true;
		jalmelioNetWork = new JalmelioNetWork(
				JalmelioNetWork.createHttpApi(null, false));
		this.url = url;

	}

	public GetCommonThread(Context context, BaseParser<? extends BeanInterface> parser,
			String url) {
		// context must be an Activity that implements EndlessListCallBack, or these casts throw
		// ClassCastException.
		this.callback = (EndlessListCallBack) context;
		this.parser = parser;
		this.context = context;
		ExtendsApplication extetndApplication = (ExtendsApplication) ((Activity) context)
				.getApplication();
		jalmelioNetWork = extetndApplication.getJalmelioNetWork();
		this.url = url;
	}

	public GetCommonThread(Context context, BaseParser<? extends BeanInterface> parser,
			String url, int viewId) {
		this.callback = (EndlessListCallBack) context;
		this.parser = parser;
		this.context = context;
		ExtendsApplication extetndApplication = (ExtendsApplication) ((Activity) context)
				.getApplication();
		jalmelioNetWork = extetndApplication.getJalmelioNetWork();
		this.url = url;
		this.viewId = viewId;
		// isPagerView selects the callback overload that also receives viewId.
		isPagerView = true;
	}

	@Override
	public void run() {
		// No Runnable was given to this Thread, so super.run() does nothing.
		super.run();
		try {
			jalmelioBeanInterface = jalmelioNetWork.requestCommonContent(context,
					url, parser);

		} catch (JalmelioCredentialsException e) {
			e.printStackTrace();
		} catch (JalmeLioParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JalmelioException e) {
			e.printStackTrace();
		}

		// After a caught exception jalmelioBeanInterface is still null, and the callback runs with
		// null.
		if (isNoActivity) {
			callback.appendCachedData(jalmelioBeanInterface);
			return;
		}

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isPagerView)
					callback.appendCachedData(jalmelioBeanInterface, viewId);
				else
					callback.appendCachedData(jalmelioBeanInterface);

			}
		});

	}

}
