package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.wallpaper.part.enter.activity.WelcomeActivity;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;

public class ActivityMarket_main extends Activity {

	// State of the old app's tab host that its download, widget and partner-theme code reads.
	/** Paths of the theme files downloaded in this run. */
	public static List<String> filespath = new ArrayList<String>();
	/** The local themes, newest first. */
	public static List<ThemeItemInfo> mainlocalthemeitemList = new ArrayList<ThemeItemInfo>();
	/** Partner co-operation mode; 0 is none. */
	public static int cooperation = 0;
	/** Whether the partner key was checked in this run. */
	public static boolean isFirstKey = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failed stats start is only logged, so launch still continues to WelcomeActivity.
		try {
			StatService.startStatService(this, null, "3.4.7");  //启动统计
		} catch (MtaSDkException e) {
			Log.e("DEBUG", "MTA init Failed.");
		}
		
		Intent intent = new Intent(this, WelcomeActivity.class);
		startActivity(intent);
		// Finishing drops this entry screen from the back stack once the handoff starts.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this); //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this); //统计时长
	}

}
