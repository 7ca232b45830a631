package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalmelio.wallpaper.part.enter.activity.WelcomeActivity;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;

public class ActivityMarket_main extends Activity {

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
