/*
 * Runs one recommendation request on a plain thread and passes the parsed bean to a
 * RecommendCallBack through appendCachedRecommendData. The first constructor builds its own
 * JalmelioNetWork and delivers on the worker thread. The other two take the shared network object
 * from the Activity's ExtendsApplication and deliver on the UI thread. The viewId variant calls
 * the two-argument callback. Caught request exceptions are logged, and the callback then gets
 * null.
 */
package com.jalmelio.application.standard.asynctask;

import android.app.Activity;
import android.content.Context;

import com.jalmelio.application.standard.ExtendsApplication;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.classinterface.RecommendCallBack;
import com.jalmelio.application.standard.network.JalmelioNetWork;
import com.jalmelio.application.standard.network.error.JalmeLioParseException;
import com.jalmelio.application.standard.network.error.JalmelioCredentialsException;
import com.jalmelio.application.standard.network.error.JalmelioException;
import com.jalmelio.application.standard.parsers.BaseParser;

import java.io.IOException;

/**
 *获取推荐线程
 */
public class GetRecommendationThread extends Thread {
	private Context context;
	private JalmelioNetWork jalmelioNetWork;
	private String url;
	private BeanInterface jalmelioBeanInterface = null;
	boolean isNoActivity;
	private BaseParser<? extends BeanInterface> parser;
	private RecommendCallBack callback;
	boolean isPagerView;
	int viewId;

	public GetRecommendationThread(Context context,
                                   EndlessListCallBack callback,
                                   BaseParser<? extends BeanInterface> parser, String url) {
		// The parameter is typed EndlessListCallBack but is cast to RecommendCallBack, so the
		// object passed must implement RecommendCallBack or this throws ClassCastException.
		this.callback = (RecommendCallBack) callback;
		this.parser = parser;
		this.context = context;
		isNoActivity = true;
		// A separate network object is built here instead of using the application's shared one,
		// so this path needs no Activity.
		jalmelioNetWork = new JalmelioNetWork(
				JalmelioNetWork.createHttpApi(null, false));
		this.url = url;

	}

	public GetRecommendationThread(Context context,
                                   BaseParser<? extends BeanInterface> parser, String url) {
		// context must be an Activity that implements RecommendCallBack for the casts here to
		// succeed.
		this.callback = (RecommendCallBack) context;
		this.parser = parser;
		this.context = context;
		ExtendsApplication extetndApplication = (ExtendsApplication) ((Activity) context)
				.getApplication();
		jalmelioNetWork = extetndApplication.getJalmelioNetWork();
		this.url = url;
	}

	public GetRecommendationThread(Context context,
                                   BaseParser<? extends BeanInterface> parser, String url, int viewId) {
		this.callback = (RecommendCallBack) context;
		this.parser = parser;
		this.context = context;
		ExtendsApplication extetndApplication = (ExtendsApplication) ((Activity) context)
				.getApplication();
		jalmelioNetWork = extetndApplication.getJalmelioNetWork();
		this.url = url;
		this.viewId = viewId;
		// viewId goes with the result to the two-argument appendCachedRecommendData.
		isPagerView = true;
	}

	@Override
	public void run() {
		// No Runnable was supplied, so super.run() does nothing here.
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

		// On the activity-free path the callback runs on this worker thread, not the UI thread,
		// and gets null after a caught exception.
		if (isNoActivity) {
			callback.appendCachedRecommendData(jalmelioBeanInterface);
			return;
		}

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isPagerView)
					callback.appendCachedRecommendData(jalmelioBeanInterface,
							viewId);
				else
					callback.appendCachedRecommendData(jalmelioBeanInterface);

			}
		});

	}

}
