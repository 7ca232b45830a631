/*
 * Shows a full-screen, four-page swipeable guide and returns RESULT_OK to its caller when the user
 * leaves it. onCreate builds one screen-sized ImageView per drawable in mImageIds and loads them
 * into a ViewFlipper. Touches on the flipper and on the activity feed a GestureDetector, whose
 * onFling pages forward or back and keeps currentPage in step with the flipper. On pages 1 and 2 a
 * toggle image turns a feature on once each; the bits in onclik record this, and checkPage redraws
 * the toggle after every page animation. Swiping forward on page 4, the enter button and Back all
 * finish with the same zoom transition.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class Wallpaper_Guide_Activity extends Activity implements
		View.OnTouchListener, GestureDetector.OnGestureListener {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = Wallpaper_Guide_Activity.class
			.getSimpleName();
	@SuppressWarnings({ "unused", "deprecation" })
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	private ViewFlipper flipper = null;
	private TimerTask task;
	private final Timer timer = new Timer();
	private Button btn_enter = null;
	private ImageView btn_enter_iv = null;
	private Animation rightAnimation;
	private Animation leftAnimation;
	/**
	 * 1-based index of the shown page, from 1 to 4; onFling changes it only right after showNext
	 * or showPrevious, so it matches the flipper's displayed child.
	 */
	private int currentPage = 1;
	private ImageView info_first;
	private ImageView info_second;
	private ImageView info_third;
	private ImageView info_fourth;
	/**
	 * Guide pages in display order; addImageView indexes this with 0 to 3.
	 */
	private Integer[] mImageIds = { R.drawable.wallpaper_guide_first,
			R.drawable.wallpaper_guide_second, R.drawable.wallpaper_guide_third,
			R.drawable.wallpaper_guide_fourth };
	/**
	 * Bit flags for toggles already switched on: 1 for page 1's feature, 2 for page 2's, 3 for
	 * both.
	 */
	int onclik = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wallpaper_guide_preview);

		// Both onTouch and onTouchEvent forward straight to this detector.
		detector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.launcher_preview);
		rightAnimation = AnimationUtils.loadAnimation(this,
				R.anim.wallpaper_push_right_in);
		leftAnimation = AnimationUtils.loadAnimation(this,
				R.anim.wallpaper_push_left_in);
		info_first = addImageView(0);
		info_second = addImageView(1);
		info_third = addImageView(2);
		info_fourth = addImageView(3);

		btn_enter = (Button) findViewById(R.id.btn_in_launcher);
		// onFling makes this button visible only on page 4; it closes the guide with RESULT_OK and
		// an empty Intent.
		btn_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();

				// 设置结果，并进行传送
				setResult(RESULT_OK, mIntent);
				finish();
				Wallpaper_Guide_Activity.this.overridePendingTransition(
						R.anim.wallpaper_zoom_in, R.anim.wallpaper_zoom_out);

			}
		});

		btn_enter_iv = (ImageView) findViewById(R.id.btn_in_guide);
		// Starts visible because the guide opens on page 1, which has a toggle.
		btn_enter_iv.setVisibility(View.VISIBLE);

		btn_enter_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Acts only while the current page's bit is unset. On page 1 it adds 1 (0 becomes
				// 1, 2 becomes 3) and calls create_one_change_shourt; on page 2 it adds 2 (0
				// becomes 2, 1 becomes 3), starts the alarm service and saves the preference. A
				// second click on the same page changes nothing.
				if (Wallpaper_Guide_Activity.this.currentPage == 1
						&& Wallpaper_Guide_Activity.this.onclik != 1
						&& Wallpaper_Guide_Activity.this.onclik != 3) {
					// 打开
					Wallpaper_Guide_Activity.this.onclik++;
					btn_enter_iv
							.setBackgroundResource(R.drawable.opened_one_change_bt);
					JalmelioParam
							.create_one_change_shourt(Wallpaper_Guide_Activity.this);
					MobclickAgent
							.onEvent(Wallpaper_Guide_Activity.this,
									"click_guid_one_change_number");
				} else if (Wallpaper_Guide_Activity.this.currentPage == 2
						&& Wallpaper_Guide_Activity.this.onclik != 2
						&& Wallpaper_Guide_Activity.this.onclik != 3) {
					// 打开
					Wallpaper_Guide_Activity.this.onclik = Wallpaper_Guide_Activity.this.onclik + 2;
					JalmelioParam.startAndStopAlarmService(
							Wallpaper_Guide_Activity.this, true);
					// Stores autoChangeWallpaper=true in the jalmelio_wallpaper preferences.
					SharedPreferences sharePre = getSharedPreferences(
							"jalmelio_wallpaper", MODE_WORLD_READABLE);
					sharePre.edit().putBoolean("autoChangeWallpaper", true)
							.commit();
					btn_enter_iv
							.setBackgroundResource(R.drawable.opened_one_change_bt);
					MobclickAgent
							.onEvent(Wallpaper_Guide_Activity.this,
									"click_guid_time_alerm_number");

				}

			}
		});

		// Added in mImageIds order, so showNext steps from page 1 to page 4.
		flipper.addView(info_first);
		flipper.addView(info_second);
		flipper.addView(info_third);
		flipper.addView(info_fourth);

		// Only touches on the flipper come through this listener; other touches reach
		// onTouchEvent.
		flipper.setOnTouchListener(this);

	}

	/**
	 * Builds one guide page sized to the whole display, with the drawable at mImageIds[item] as
	 * background; item must be 0 to 3, or the array lookup throws.
	 */
	private ImageView addImageView(int item) {
		ImageView image = new ImageView(this);

		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		image.setLayoutParams(new WindowManager.LayoutParams(screenWidth,
				screenHeight));
		image.setBackgroundDrawable(getResources().getDrawable(
				mImageIds[item].intValue()));
		return image;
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
		timer.cancel();
		// Detaches the four pages before the flipper reference is dropped.
		flipper.removeView(info_first);
		flipper.removeView(info_second);
		flipper.removeView(info_third);
		flipper.removeView(info_fourth);
		System.gc();
		flipper.clearAnimation();
		flipper = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back ends the guide like the enter button, with RESULT_OK, and the default key handling
		// still runs afterwards.
		case KeyEvent.KEYCODE_BACK:
			Intent mIntent = new Intent();

			// 设置结果，并进行传送
			setResult(RESULT_OK, mIntent);
			finish();
			Wallpaper_Guide_Activity.this.overridePendingTransition(
					R.anim.wallpaper_zoom_in, R.anim.wallpaper_zoom_out);

			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 手势
	private GestureDetector detector;

	public boolean onTouch(View v, MotionEvent event) {
		// The result comes from the callbacks below, and only onFling can return true.
		return detector.onTouchEvent(event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean setFlip = false;
		// A fling counts only if it moves more than 80 pixels horizontally; right to left goes
		// forward. Example: from x 500 to x 300 is 200, so the next page shows.
		if (e1.getX() - e2.getX() > 80) {
			setFlip = true;
			// With currentPage between 1 and 4, this holds only on the last page, where a forward
			// swipe closes the guide instead of wrapping the flipper.
			if (currentPage % 5 == 4) {

				Intent mIntent = new Intent();
				setResult(RESULT_OK, mIntent);
				finish();
				Wallpaper_Guide_Activity.this.overridePendingTransition(
						R.anim.wallpaper_zoom_in, R.anim.wallpaper_zoom_out);
			} else {
				Animation in = AnimationUtils.loadAnimation(this,
						R.anim.wallpaper_push_left_in);
				flipper.setInAnimation(in);
				// The toggle image hides while the page slides, and checkPage decides at the end
				// whether it returns.
				in.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						btn_enter_iv.setVisibility(View.GONE);

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						checkPage();
					}

				});
				Animation ou = AnimationUtils.loadAnimation(this,
						R.anim.wallpaper_push_left_out);
				flipper.setOutAnimation(ou);
				flipper.showNext();
				// Incremented after showNext so it names the page now shown.
				currentPage++;
			}
			// Example: swiping forward from page 3 makes currentPage 4, so the enter button
			// appears; on any other page it is hidden.
			if (currentPage % 5 == 4) {
				btn_enter.setVisibility(View.VISIBLE);
			} else {
				btn_enter.setVisibility(View.GONE);
			}

		} else if (e1.getX() - e2.getX() < -80) {

			setFlip = true;

			// 4 % 4 is 0, so within 1 to 4 this blocks only page 1, which has no page before it.
			if (!(currentPage % 4 == 1)) {

				Animation in = AnimationUtils.loadAnimation(this,
						R.anim.wallpaper_push_right_in);
				flipper.setInAnimation(in);
				in.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						btn_enter_iv.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						checkPage();
					}

				});
				Animation ou = AnimationUtils.loadAnimation(this,
						R.anim.wallpaper_push_right_out);
				flipper.setOutAnimation(ou);
				flipper.showPrevious();
				currentPage--;
			}

			if (currentPage % 5 == 4) {
				btn_enter.setVisibility(View.VISIBLE);
			} else {
				btn_enter.setVisibility(View.GONE);
			}
		}
		// True for any swipe past the threshold, even when no page changed, such as a back swipe
		// on page 1.
		return setFlip;
	}

	/**
	 * Runs at the end of each page animation. On page 1 it shows the opened image when onclik is 1
	 * or 3, on page 2 when it is 2 or 3, and otherwise the open image; on pages 3 and 4 the toggle
	 * stays hidden.
	 */
	public void checkPage() {

		if (currentPage == 1) {

			if (onclik != 1 && onclik != 3) {
				btn_enter_iv.setVisibility(View.VISIBLE);
				btn_enter_iv.setBackgroundResource(R.drawable.open_one_change_bt);
			} else {
				btn_enter_iv.setVisibility(View.VISIBLE);
				btn_enter_iv
						.setBackgroundResource(R.drawable.opened_one_change_bt);
			}
		} else if (currentPage == 2) {

			if (onclik != 2 && onclik != 3) {
				btn_enter_iv.setVisibility(View.VISIBLE);
				btn_enter_iv.setBackgroundResource(R.drawable.open_one_change_bt);
			} else {
				btn_enter_iv.setVisibility(View.VISIBLE);
				btn_enter_iv
						.setBackgroundResource(R.drawable.opened_one_change_bt);
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
