/*
 * Shows a full-screen guide screen with an enter button and keeps the static isGuid flag set while
 * it is open. onCreate reads the int extra "index"; the button sets RESULT_OK only when it is 2,
 * and Back finishes without a result. Both exits clear isGuid and use the zoom transition.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

public class Wallpaper_Guide_label_Activity extends Activity {

	private Button btn_enter = null;
	private ImageView iv = null;
	/**
	 * True from onCreate until the user leaves by the button or Back.
	 */
	public static boolean isGuid = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isGuid = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wallpaper_guide_label_preview);
		// getExtras() must not be null, so the launching Intent has to carry extras; a missing
		// "index" reads as 0.
		int currentIndex = getIntent().getExtras().getInt("index");
		iv = (ImageView) findViewById(R.id.btn_in_cate_guide);
		iv.setVisibility(View.VISIBLE);
		btn_enter = (Button) findViewById(R.id.btn_in_launcher);
		btn_enter.setVisibility(View.VISIBLE);
		btn_enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For any other index no result is set, so the caller gets the Activity default.
				if (currentIndex == 2) {

					Intent mIntent = new Intent();

					// 设置结果，并进行传送
					setResult(RESULT_OK, mIntent);
				}
				isGuid = false;
				finish();
				Wallpaper_Guide_label_Activity.this.overridePendingTransition(
						R.anim.wallpaper_zoom_in, R.anim.wallpaper_zoom_out);
			}
		});

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Unlike the button, Back never calls setResult.
			new Intent();

			isGuid = false;
			finish();
			Wallpaper_Guide_label_Activity.this.overridePendingTransition(
					R.anim.wallpaper_zoom_in, R.anim.wallpaper_zoom_out);

			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
