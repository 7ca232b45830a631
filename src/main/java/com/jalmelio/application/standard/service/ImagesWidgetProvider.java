package com.jalmelio.application.standard.service;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The home-screen widget of four wallpapers: each update the host asks for is handed to
 * WidgetService, which loads the pictures and binds the widget's buttons.
 */
public class ImagesWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		context.startService(new Intent(context, WidgetService.class).setAction("com.jalmelio.widget.update"));
	}
}
