/*
 * Turns widget button actions into calls on one shared WidgetTools, creating and refreshing it on
 * first use. A started intent with no action refreshes it. All requests are ignored while
 * WidgetTools.isLoading is set.
 */
package com.jalmelio.application.standard.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.utils.WidgetTools;

/**
 * 桌面小部件service
 * 
 */
public class WidgetService extends Service {

	public int first;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		first = 0;
	}
	/**
	 * Static, so it survives service restarts within the process and is built only once.
	 */
	public static WidgetTools wt = null;

	@Override
	public void onStart(Intent intent, int startId) {		
		super.onStart(intent, startId);
		// A restarted service can be handed a null intent, which is ignored.
		if (intent != null) {
			Context context = getApplicationContext();
			String action = intent.getAction();

			// Taps that arrive while loading is in progress are dropped, not queued.
			if (!WidgetTools.isLoading) {
				if (wt == null) {
					wt = new WidgetTools(context);					
					wt.reflesh();
				}

				if (action != null) {
					if (action
							.equals("com.jalmelio.widget.update")) {
						wt.update();
					} else if (action
							.equals("com.jalmelio.widget.click.next")) {
						wt.setNext();
					} else if (action
							.equals("com.jalmelio.widget.click.prev")) {
						wt.setPreV();
					} else if (action.equals("com.jalmelio.widget.click.setwallpaper")) {
						wt.setWallpaper(0);
											
					} else if (action.equals("com.jalmelio.widget.click.setwallpaper1")) {
						wt.setWallpaper(1);
											
					} else if (action.equals("com.jalmelio.widget.click.setwallpaper2")) {
						wt.setWallpaper(2);
											
					} else if (action.equals("com.jalmelio.widget.click.setwallpaper3")) {
						wt.setWallpaper(3);
											
					} else if (action.equals("com.jalmelio.widget.click.refresh")) {
						wt.reflesh();
					}
				
					// 活跃
					JalmelioParam.addPostMobileData(context, "widget");

				} else {
					wt.reflesh();
				}
			}

		}

	}
}
