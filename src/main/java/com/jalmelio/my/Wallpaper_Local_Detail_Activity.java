/*
 * Shows the detail screen for one local wallpaper taken from the Wallpaper_DataSet cache by the
 * tag and position passed in the intent extras. loadThemeItemTheme shows either an error layout or
 * a detail layout whose gallery is backed by a new WallpaperNewDetailLocalAdapter. Swipes from
 * PageGallery reach actionBack, which moves position within the cached count for the tag and
 * reloads. Buttons close the screen, enable either automatic-change option or delete the wallpaper
 * file. Umeng analytics is resumed and paused with the activity lifecycle.
 */
package com.jalmelio.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.WallpaperCommentAdapter;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.dao.CollectDataDao;
import com.jalmelio.application.standard.datapool.Theme_DataSet;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.gallery.PageGallery;
import com.jalmelio.application.standard.utils.DefaultActionBack;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class Wallpaper_Local_Detail_Activity extends Activity implements View.OnClickListener,DefaultActionBack {
	/**
	 * Index of the shown wallpaper within the cached list for fromTag; actionBack changes it.
	 */
	private int position;
	private int data_number;
	private int fromTag;
	private Button backBtn;
	private TextView textView;
	private Button collectWallpaper;
	private WallpaperCommentAdapter commentApdater;
	private Gallery gallery;
	private WallpaperInfoBean wallpaperInfoBean;
	private TextView wallpaperAuthor;
	private Button shareOnlineWallpaper;
	private EditText commentEditText;
	private ListView commentListView;
	private TextView wallpaperDesc;
	private ProgressBar loadImgPro;
	private Button downStateBtn;
	private ProgressBar downLoadPro;
	/**
	 * The automatic-change panel; it stays null when the error layout was shown, which the null
	 * checks in setDownloadTip and hideView allow for.
	 */
	public LinearLayout oc_bg;
	private Button oc_auto;
	private Button oc_alerm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// Expects extras to be present; Bundle.getInt gives 0 for any missing key.
		Bundle aBundle = this.getIntent().getExtras();
		position = aBundle.getInt("position");
		fromTag = aBundle.getInt("tag");
		data_number = aBundle.getInt("data_number");
		loadThemeItemTheme(fromTag, position);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// MobclickAgent.onResume and onPause must stay paired for session tracking, and the open
		// event is counted on every resume.
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this,"open_local_wallpaper_count");
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Called from onCreate and after each swipe; every call replaces the content view, so all view
	 * fields are bound again for the new item.
	 */
	private void loadThemeItemTheme(int tag, int position) {
		Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
		// A null result, such as a position outside the cache, shows the error layout instead of
		// the detail.
		wallpaperInfoBean = wallpaper_DataSet.getSoftItemFromCache(tag,position);
		if(wallpaperInfoBean == null) {
			setContentView(R.layout.market_loading_err);
			TextView errTextView = (TextView)findViewById(R.id.text_loading_err);
			errTextView.setText(R.string.detail_loading_err);
		}else {
			inintOnlintThemeDetail();
		}
		
	}

	private void inintOnlintThemeDetail() {
		setContentView(R.layout.wallpaper_local_detail_layout);
		
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);
		backBtn = (Button) findViewById(R.id.theme_back_togrid);
		backBtn.setOnClickListener(this);
		textView = (TextView) findViewById(R.id.theme_title);
		gallery = (Gallery)findViewById(R.id.theme_gallery);
		// A fresh adapter is built for each item, since the adapter holds exactly one bean.
		WallpaperNewDetailLocalAdapter galleryadapter =new WallpaperNewDetailLocalAdapter(this,wallpaperInfoBean);

		gallery.setAdapter(galleryadapter);
		((PageGallery)gallery).setDefaultActionBack(this);
		loadImgPro = (ProgressBar) findViewById(R.id.img_progress_loading);
		downLoadPro = (ProgressBar) findViewById(R.id.download_progress);
		Button deleteBtn = (Button) findViewById(R.id.btn_local_detail_delete);
		deleteBtn.setOnClickListener(this);
		// Titles over 16 characters show the first 9 characters plus "...". Titles of 10 to 16
		// characters show the first 9 plus "...". Shorter titles are shown whole.
		int textLength = wallpaperInfoBean.getTitle().length();
		if (textLength> 16) {
			String textString = wallpaperInfoBean.getTitle().substring(0, 9)+ "...";
			textView.setText(textString);

		} else if (textLength> 9) {
			String textString = wallpaperInfoBean.getTitle().substring(0,9)+ "...";
			textView.setText(textString);
		} else {
			textView.setText(wallpaperInfoBean.getTitle());
		}
		// These are looked up by the same IDs the adapter uses.
		oc_bg  = (LinearLayout) findViewById(R.id.aler_one_change_in);
		oc_auto = (Button) findViewById(R.id.auto_one_change_wallpaper);
		oc_alerm = (Button) findViewById(R.id.aler_one_change_wallpaper);
		oc_alerm.setOnClickListener(this);
		oc_auto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.theme_back_togrid:
			finish();
			break;
		case R.id.auto_one_change_wallpaper:
			MobclickAgent.onEvent(this, "use_click_one_change_user");
			JalmelioParam.create_one_change_shourt(this);
			checkview();
			break;
		case R.id.aler_one_change_wallpaper:
			MobclickAgent.onEvent(this, "use_set_time_change_wallpaper_user");
			JalmelioParam.startAndStopAlarmService(this, true);
			// Same preference file and key as the adapter's timed-change button.
			SharedPreferences sharePre = getSharedPreferences("jalmelio_wallpaper", MODE_WORLD_READABLE);
			sharePre.edit().putBoolean("autoChangeWallpaper", true).commit();
			checkview();
			break;
		
		case R.id.btn_local_detail_delete:
			hideView();
			// Sets the shared JalmelioParam.isLocalChange flag, deletes the file only if it
			// exists, then closes the screen.
			JalmelioParam.isLocalChange = true;
			File file = new File(wallpaperInfoBean.getFile_path());
			if(file.exists()){
				file.delete();
			}
			finish();
			MobclickAgent.onEvent(this, "delete_wallpaper_from_local");
			break;
		default:
			break;

		}
	}

	/**
	 * Builds the same share intent as the adapter: the title as subject, the prefixed title and
	 * description with link as text, and an image stream from the first of the two candidate files
	 * that exists.
	 */
	private void ShareMoreNSN() {
		Theme_DataSet shopdata_source = Theme_DataSet.getInstance();
		shopdata_source.getSoftItemFromCache(fromTag,position);
		MobclickAgent.onEvent(this, "shareWallpaper");

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("image/*");

		String jsonStr = wallpaperInfoBean.getTitle();
		if (jsonStr != null) {
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, jsonStr);
		}
		String description = wallpaperInfoBean.getDesc();

		if (description != null && !description.equals("")) {
			jsonStr = "从彩虹壁纸 #发现美图#" + jsonStr + "  : "
					+ description
					+ "http://share.example/bizhi";
		}

		if (jsonStr != null) {
			intent.putExtra(android.content.Intent.EXTRA_TEXT, jsonStr);
		}

		try {
			File sharePicFile = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + "wallpaper" + wallpaperInfoBean.getResid() + "@"+ wallpaperInfoBean.getTitle());
			if (sharePicFile != null && sharePicFile.exists()) {
				intent.putExtra(android.content.Intent.EXTRA_STREAM,Uri.fromFile(sharePicFile));
			} else {
				File sharePicFileThumb = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + wallpaperInfoBean.getTitle());
				if (sharePicFileThumb.exists()) {
					intent.putExtra(android.content.Intent.EXTRA_STREAM,Uri.fromFile(sharePicFileThumb));
				}
			}
		} catch (Exception e) {
				Elog.i("xx", e.toString());
		}
		startActivity(Intent.createChooser(intent, "分享您的壁纸"));
	}

	@Override
	public void actionBack(int state) {
		String toastTextOfFirstPic = getString(R.string.theme_shop_the_firsttheme);
		String toastTextOfLastPic = getString(R.string.theme_shop_the_lasttheme);
		switch (state) {

		case 4100:{
			Wallpaper_DataSet shopdata_source = Wallpaper_DataSet.getInstance();
			int tagSize = shopdata_source.getWallpaperByTagCacheCount(fromTag);
			// For example, with 5 cached items and position 4, 5-1<=4 holds, so the "last" toast
			// shows and nothing reloads. At position 2 the position becomes 3.
			if (tagSize - 1 <= position) {
				ExtendsToast.makeText(this, toastTextOfLastPic,Toast.LENGTH_SHORT).show();
				return;
			}
			++position;
			break;
		}
		case 4101:
			if (position <= 0) {
				ExtendsToast.makeText(this, toastTextOfFirstPic,Toast.LENGTH_LONG).show();
				// Clamps a negative position back to 0 before returning without a reload.
				position = 0;
				return;
			}
			--position;
			break;

		}

		// Rebuilds the whole screen for the new position.
		loadThemeItemTheme(fromTag, position);
	}

	/**
	 * Matches the adapter's version: each button's visibility follows its feature flag, and the
	 * panel is shown with the scal_out animation unless both features are on.
	 */
	public void setDownloadTip() {
		if (oc_bg != null) {
			boolean isauto = JalmelioParam.getAutoChangeWallpaper(this);
			boolean iscreate = JalmelioParam.isCreateOneChange(this);
			if (isauto) {
				oc_alerm.setVisibility(View.GONE);
			} else {
				oc_alerm.setVisibility(View.VISIBLE);
			}

			if (iscreate) {
				oc_auto.setVisibility(View.GONE);
			} else {
				oc_auto.setVisibility(View.VISIBLE);
			}

			if (isauto && iscreate) {
				oc_bg.setVisibility(View.GONE);
			} else {
				oc_bg.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.scal_out);
				oc_bg.startAnimation(animation);
			}

		}
	}
	
	/**
	 * Hides the button of each active feature, and hides the panel once both are on. Unlike the
	 * adapter's checkview, it never shows the panel or plays an animation.
	 */
	public void checkview() {
		boolean isauto = JalmelioParam.getAutoChangeWallpaper(this);
		boolean iscreate = JalmelioParam.isCreateOneChange(this);
		if (isauto) {
			oc_alerm.setVisibility(View.GONE);
		}
		if (iscreate) {
			oc_auto.setVisibility(View.GONE);
		}
		
		if (isauto&&iscreate) {
			oc_bg.setVisibility(View.GONE);
		}

	}

	/**
	 * Acts only when the panel is visible: it is set GONE, then the scal_in animation plays on it.
	 */
	public void hideView() {

		if (oc_bg != null) {

			if (oc_bg.isShown()) {
				oc_bg.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.scal_in);
				oc_bg.startAnimation(animation);
			}
		}
	}

	private void checkCollectOr() {
		CollectDataDao collectDataDao = new CollectDataDao(this);
		boolean hasItem = collectDataDao.checkHasItem(wallpaperInfoBean.getResid());
		if (hasItem) {
			collectDataDao.deleteDataById(wallpaperInfoBean.getResid());
			collectWallpaper.setText("收藏");
			collectWallpaper.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wallpaper_collect_detail_btn),null, null, null);
		} else {
			collectWallpaper.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wallpaper_uncollect_detail_btn),null, null, null);
			collectDataDao.insert(wallpaperInfoBean);
			collectWallpaper.setText("已收藏");

		}

	}

}
