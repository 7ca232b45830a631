/*
 * Shows one online wallpaper on a detail screen, looked up by category tag and index in the shared
 * Wallpaper_DataSet cache, with a ViewPager over the whole category whose last page triggers
 * loading of the next page. Download and set-as-wallpaper clicks run from appendCachedAction
 * through dealWallpaper and dealDownloadMethod to WallpaperDownloadManager. Progress comes back
 * through setCallBack, the mhandler message and changeDownView, which redraws the buttons and may
 * apply the wallpaper once the file is complete. Comments for the current item are fetched page by
 * page and merged by appendCachedData. Writing a comment needs an OAuth login, whose results
 * return through onActivityResult under request codes 1 and 2.
 */
package com.jalmelio.wallpaper.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.album.Wallpaper_Album_MonthList_Activity;
import com.jalmelio.application.standard.ExtendsApplication;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.Static.PostMobileAgent;
import com.jalmelio.application.standard.adapter.DemoAdapter;
import com.jalmelio.application.standard.adapter.WallpaperCommentAdapter;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.CommentInfoBean;
import com.jalmelio.application.standard.bean.CommentPageInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.classinterface.WallpaperBeanBack;
import com.jalmelio.application.standard.classinterface.WallpaperProgressCallBack;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.gallery.PageGallery;
import com.jalmelio.application.standard.model.download.WallpaperDownloadManager;
import com.jalmelio.application.standard.model.download.WallpaperDownloader;
import com.jalmelio.application.standard.parsers.CommentInfoParser;
import com.jalmelio.application.standard.parsers.WallpaperInfoParser;
import com.jalmelio.application.standard.utils.AutoLoadCallBack;
import com.jalmelio.application.standard.utils.AutoLoadListener;
import com.jalmelio.application.standard.utils.DefaultActionBack;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.my.WallpaperNewDetailAdapter;
import com.jalmelio.tools.MXUniversalTools;
import com.jalmelio.wallpaper.R;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.util.Calendar;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class Wallpaper_Online_Detail_Activity extends FragmentActivity implements View.OnClickListener,
		DefaultActionBack, WallpaperProgressCallBack,EndlessListCallBack,WallpaperBeanBack {
	/**
	 * Static, so the flag is shared by every instance of this screen; dealWallpaper sets it, and
	 * changeDownView reads it to decide whether a finished download is applied at once.
	 */
	public static boolean isAuto;
	/**
	 * Pager adapter over the whole category list; it is built only in setAdapter and refilled by
	 * appendCachedData when a further page arrives.
	 */
	DemoAdapter adatper;
	/**
	 * Drives the paged comment list; its callback calls undateAdapterDate, which toggles the
	 * loading view and fetches the next comment page.
	 */
	private AutoLoadListener autoLoadListener = null;
	private Gallery gallery;
	private ViewPager detail_gallery;
	/**
	 * Last wallpaper page received; its next-page URL is copied into nextPageUrl.
	 */
	private WallpaperPageInfoBean wallpaperPageInfo = null;
	/** 显示主题标题 **/
	private TextView textView;

	/** 下载 **/
	private Button downStateBtn;

	/** 设置为壁纸 **/
	private Button setWPStateBtn;

	/** 评论按钮 **/
	private Button command_bt;
	private Button share_bt;

	/** 索引计数 **/
	private int mIndex;

	/** 返回壁纸列表按钮 **/
	private Button backBtn;

	/** 进度条 **/
	private ProgressBar loadImgPro;
	private ProgressBar downLoadPro;

	/**
	 * Microblog API client and token used by reAddWeibo, loginIntentWeibo and onActivityResult;
	 * oAuth is also mirrored into the application object so other screens see the same login.
	 */
	private TAPI tApi;
	private OAuthV2 oAuth;

	/**
	 * The item currently shown; every download, share and comment path reads it, and
	 * loadThemeItemTheme and setNewView replace it after detaching its progress callback.
	 */
	private WallpaperInfoBean wallpaperInfoBean;
	/**
	 * Index of the shown item inside the cached list for fromTag; actionBack moves it by one and
	 * appendCachedWallpaperBean sets it directly.
	 */
	private int position;
	private int fromTag;
	/** 数据来自 **/
	private String url;
	/** 下一页url **/
	private String nextPageUrl;

	/**
	 * Pager scroll offset recorded at the previous finger release; an equal offset on the next
	 * release means the pager did not move.
	 */
	int mLastX;
	/**
	 * Set to 1 after one release on the last page and back to 0 otherwise, so a second release
	 * there is needed before the next page loads.
	 */
	int isTop;
	private ListView commentListView;
	private WallpaperCommentAdapter commentApdater;
	public LinearLayout oc_bg;
	private Button oc_alerm;
	private Button oc_auto;
	/**
	 * True only while a set-as-wallpaper request is waiting for its download; changeDownView
	 * clears it when it applies the file.
	 */
	public boolean use;
	/**
	 * Tag for which the pager adapter was last built; -1 forces the first build.
	 */
	public int lastfromTag = -1;
	public int useState; // 0 为空闲状态，1 为设置壁纸中，2 为下载中

	/**
	 * Height of the bottom recommendation strip, derived from screen width in
	 * inintOnlintThemeDetail.
	 */
	int picWidth;
	RelativeLayout recommendLayout;
	LinearLayout headerView;
	ImageView commentTextLogo;

	/**
	 * Reads the launch extras "position", "tag", "url", "nexturl" and "index", then builds the
	 * screen for that cached item.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastfromTag = -1;
		Bundle aBundle = getIntent().getExtras();
		position = aBundle.getInt("position");
		fromTag = aBundle.getInt("tag");
		url = aBundle.getString("url");
		nextPageUrl = aBundle.getString("nexturl");
		mIndex = aBundle.getInt("index");
		loadThemeItemTheme(fromTag, position);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause to the analytics agent; the two calls are kept in pairs so
		// session time is counted.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Requests the next page of the category list on a background thread; a rejected or failed
	 * start is swallowed, so no page arrives and the pager stays as it was.
	 */
	protected void getNetworkDataNext(String url) {
		try {
			WallpaperInfoParser wp = new WallpaperInfoParser();
			// The launch index is passed to the parser before the request starts.
			wp.index = mIndex;
			// The value from JalmelioParam.getIMEI is appended directly after the page URL, so the
			// URL must already end where that value belongs.
			GetCommonThread thread = new GetCommonThread(this, wp, url
					+ JalmelioParam.getIMEI(this));
			thread.start();

		} catch (RejectedExecutionException e) {

		} catch (Exception e) {

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Detaches this screen from the item's progress reports so a running download no longer
		// calls back into a finished activity.
		super.onDestroy();
		if (wallpaperInfoBean != null) {
			wallpaperInfoBean.setProgressCallBack(null);
		}
	}

	/**
	 * Picks the cached item for the tag and index; a negative index is clamped to 0 first.
	 */
	private void loadThemeItemTheme(int tag, int position) {
		if (position < 0) {
			position = 0;
		}
		// The previous item's callback is cleared before replacing it so only the shown item
		// reports progress here.
		if (wallpaperInfoBean != null) {
			wallpaperInfoBean.setProgressCallBack(null);
		}
		Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
		if (position != -1) {
			wallpaperInfoBean = wallpaper_DataSet.getSoftItemFromCache(tag,
					position);
		}

		// When the cache has no item at that index the whole screen becomes an error layout, and
		// none of the detail views are created.
		if (wallpaperInfoBean == null) {
			setContentView(R.layout.market_loading_err);
			((TextView) findViewById(R.id.text_loading_err))
					.setText(R.string.detail_loading_err);

		} else {
			inintOnlintThemeDetail();
		}
	}

	/**
	 * Builds the detail layout for wallpaperInfoBean; later switches between items go through
	 * changeView, which reuses these views.
	 */
	private void inintOnlintThemeDetail() {
		setContentView(R.layout.wallpaper_online_detail);
		
		RelativeLayout mainLayout=(RelativeLayout)findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);

		backBtn = (Button) findViewById(R.id.theme_back_togrid);
		backBtn.setOnClickListener(this);

		command_bt = (Button) findViewById(R.id.theme_command_togrid);
		command_bt.setOnClickListener(this);

		textView = (TextView) findViewById(R.id.theme_title);
		gallery = (Gallery) findViewById(R.id.theme_gallery);

		// The Gallery shows only the current item; swipes on it are reported back through
		// actionBack.
		WallpaperNewDetailAdapter galleryadapter = new WallpaperNewDetailAdapter(
				this, wallpaperInfoBean);
		gallery.setAdapter(galleryadapter);

		((PageGallery) gallery).setDefaultActionBack(this);

		detail_gallery = (ViewPager) findViewById(R.id.detail_gallery);
		loadImgPro = (ProgressBar) findViewById(R.id.img_progress_loading);
		downLoadPro = (ProgressBar) findViewById(R.id.download_progress);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		int len = getResources().getDimensionPixelSize(
				R.dimen.detail_grid_bg_size);
		// Four pictures fit across the screen after taking half the background size; with a
		// 720-pixel screen and an 80-pixel dimension, (720 - 40) / 4 gives 170.
		picWidth = (screenW - len / 2) / 4;
		recommendLayout = (RelativeLayout) findViewById(R.id.tail_botton);
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) recommendLayout
				.getLayoutParams();
		para.height = picWidth;

		oc_bg = (LinearLayout) findViewById(R.id.aler_one_change_in);
		oc_auto = (Button) findViewById(R.id.auto_one_change_wallpaper);
		oc_alerm = (Button) findViewById(R.id.aler_one_change_wallpaper);
		oc_alerm.setOnClickListener(this);
		oc_auto.setOnClickListener(this);

		LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout3);
		// The progress view found just above is handed to the auto-load listener, which shows or
		// hides it while a comment page loads.
		autoLoadListener = new AutoLoadListener(this, callBack, progress_loadNextPage);
		setAdapter();
		CommentPageInfoBean commentPageInfoBean = wallpaperInfoBean
				.getCommentPageInfoBean();
		// An empty group is installed before the request so appendCachedData can add to it;
		// without it the later getCommentGroup().addAll would hit a null group.
		if (commentPageInfoBean == null
				|| commentPageInfoBean.getCommentGroup() == null) { // 评论为空 向网络获取
																	// 评论 如果有评论
																	// 说明用户在后台下载了评论
			CommentPageInfoBean commentPageInfoBeanC = new CommentPageInfoBean();
			Group<CommentInfoBean> groupsC = new Group<CommentInfoBean>();
			commentPageInfoBeanC.setCommentGroup(groupsC);
			wallpaperInfoBean.setCommentPageInfoBean(commentPageInfoBeanC);

			getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_COMMENT
					+ "&resid=" + wallpaperInfoBean.getResid());
		}
		// Titles longer than nine characters are cut to nine plus "..."; a 12-character title
		// shows its first 9 characters and the dots.
		int textLength = wallpaperInfoBean.getTitle().length();
		if (textLength > 9) {
			String textString = wallpaperInfoBean.getTitle().substring(0, 9)
					+ "...";
			textView.setText(textString);
		} else {
			textView.setText(wallpaperInfoBean.getTitle());
		}

		// The expected file name is resid, "@", title and ".jpg" under the theme folder; since the
		// title is part of the path, the canonical-path check keeps only files that really lie
		// inside that folder.
		if (JalmelioParam.checkSdCardState()) {
			File picFile = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC
					+ wallpaperInfoBean.getResid() + "@" + wallpaperInfoBean.getTitle() + ".jpg");
			if (picFile.exists() && isInsideFolder(picFile, JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC)) {
				wallpaperInfoBean.setFile_path(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC
								+ wallpaperInfoBean.getResid() + "@" + wallpaperInfoBean.getTitle() + ".jpg");
				wallpaperInfoBean.setDownState(7);
			} else {
				// When the file has gone from disk, an item still in state 7 is put back to state
				// 0 so the download button shows again.
				if (wallpaperInfoBean.getDownState() == 7) {
					wallpaperInfoBean.setDownState(0);
				}
			}
		}
		// Progress is only wired when the manager already runs a downloader for this resid and the
		// file is not yet complete.
		WallpaperDownloader download = WallpaperDownloadManager.getInstance(this).getDownloader(wallpaperInfoBean.getResid());
		// 下载的进度
		if (download != null && wallpaperInfoBean.getDownState() != 7) {
			wallpaperInfoBean.setProgressCallBack(this);
		}
		// Draws the buttons and progress bar for the current state.
		changeDownView(wallpaperInfoBean);
		JalmelioParam.getpreSetOAthor(this);
		// 访问进入详情的次数
		String strParam = "&resid=" + wallpaperInfoBean.getResid() + JalmelioParam.getParamPostData();
		// Counts the detail view by posting the resid and common parameters to the stats URL.
		PostMobileAgent.postMobileData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ON_DETAIL_VIEW + strParam);
	}

	/**
	 * Resolves both paths canonically, which removes ".." parts and follows links, then tests the
	 * prefix; any IOException counts as outside.
	 */
	private static boolean isInsideFolder(File file, String folder) {
		try {
			String base = new File(folder).getCanonicalPath();
			// The trailing separator keeps a sibling such as "/pics2/x" from matching the base
			// "/pics".
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 有新数据来刷新界面
	 * 
	 * @param tag
	 * @param position
	 */
	public void setNewView(int tag, int position) {
		// Same lookup as loadThemeItemTheme, but on success it refreshes the existing views
		// through changeView instead of rebuilding the layout.
		if (position < 0) {
			position = 0;
		}
		if (wallpaperInfoBean != null) {
			wallpaperInfoBean.setProgressCallBack(null);
		}
		Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
		if (position != -1) {
			wallpaperInfoBean = wallpaper_DataSet.getSoftItemFromCache(tag,
					position);
		}

		if (wallpaperInfoBean == null) {
			setContentView(R.layout.market_loading_err);
			((TextView) findViewById(R.id.text_loading_err))
					.setText(R.string.detail_loading_err);

		} else {
			changeView();

		}
	}

	/**
	 * Repeats the setup steps of inintOnlintThemeDetail for a new item without calling
	 * setContentView, so the existing views and pager keep their state.
	 */
	public void changeView() {
		WallpaperNewDetailAdapter galleryadapter = new WallpaperNewDetailAdapter(
				this, wallpaperInfoBean);
		((PageGallery) gallery).setAdapter(galleryadapter, 1);

		((PageGallery) gallery).setDefaultActionBack(this);

		// The pager is not rebuilt here unless fromTag has changed since the last build.
		setAdapter();
		CommentPageInfoBean commentPageInfoBean = wallpaperInfoBean
				.getCommentPageInfoBean();
		if (commentPageInfoBean == null
				|| commentPageInfoBean.getCommentGroup() == null) { // 评论为空 向网络获取
																	// 评论 如果有评论
																	// 说明用户在后台下载了评论
			CommentPageInfoBean commentPageInfoBeanC = new CommentPageInfoBean();
			Group<CommentInfoBean> groupsC = new Group<CommentInfoBean>();
			commentPageInfoBeanC.setCommentGroup(groupsC);
			wallpaperInfoBean.setCommentPageInfoBean(commentPageInfoBeanC);

			getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_COMMENT
					+ "&resid=" + wallpaperInfoBean.getResid());
		}
		int textLength = wallpaperInfoBean.getTitle().length();
		if (textLength > 9) {
			String textString = wallpaperInfoBean.getTitle().substring(0, 9)
					+ "...";
			textView.setText(textString);
		} else {
			textView.setText(wallpaperInfoBean.getTitle());
		}

		if (JalmelioParam.checkSdCardState()) {
			File picFile = new File(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC
					+ wallpaperInfoBean.getResid() + "@" + wallpaperInfoBean.getTitle() + ".jpg");
			if (picFile.exists() && isInsideFolder(picFile, JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC)) {
				wallpaperInfoBean.setFile_path(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC
								+ wallpaperInfoBean.getResid() + "@" + wallpaperInfoBean.getTitle() + ".jpg");
				wallpaperInfoBean.setDownState(7);
			} else {
				if (wallpaperInfoBean.getDownState() == 7) {
					wallpaperInfoBean.setDownState(0);
				}
			}
		}
		WallpaperDownloader download = WallpaperDownloadManager.getInstance(this).getDownloader(wallpaperInfoBean.getResid());
		// 下载的进度
		if (download != null && wallpaperInfoBean.getDownState() != 7) {
			wallpaperInfoBean.setProgressCallBack(this);
		}
		changeDownView(wallpaperInfoBean);
		JalmelioParam.getpreSetOAthor(this);
		// 访问进入详情的次数
		String strParam = "&resid=" + wallpaperInfoBean.getResid() + JalmelioParam.getParamPostData();
		PostMobileAgent.postMobileData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ON_DETAIL_VIEW + strParam);
	}

	/**
	 * Builds the category pager once per tag from the shared collection for fromTag and installs
	 * the page-loading touch listener.
	 */
	public void setAdapter() {
		if (lastfromTag != fromTag) {
			Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet
					.getInstance();
			if (wallpaper_DataSet != null) {
				WallpaperPageInfoBean infor = wallpaper_DataSet
						.getWallpaperCollection(fromTag);

				Group<WallpaperInfoBean> grou = infor.getWallpaperInfoBeans();
				// lastfromTag is only updated when the list has items, so an empty category is
				// tried again on the next call.
				if (grou != null && grou.size() > 0) {
					adatper = new DemoAdapter(getSupportFragmentManager(), this);
					adatper.setDate(grou);
					detail_gallery.setAdapter(adatper);
					lastfromTag = fromTag;
					// Page loading is driven from finger releases rather than page changes, using
					// mLastX and isTop between calls.
					detail_gallery.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_MOVE) {

							}
							if (event.getAction() == MotionEvent.ACTION_UP) {
								// Release with no scroll change since the previous release at a
								// non-zero offset: the pager did not move, so the next list page
								// is requested.
								if (mLastX == detail_gallery.getScrollX()) {
									if (mLastX != 0) {
										// 加载下一页

										if (nextPageUrl != null
												&& !nextPageUrl.equals("")) {
											getNetworkDataNext(url + "&"
													+ nextPageUrl);
										}

									} else if (mLastX == 0) {

									}
								} else {
									// Otherwise the pager moved; on the last page the first
									// release only arms isTop, and the second one checks the
									// network and loads the next page.
									int p = adatper.getPosition();
									if (p == adatper.getCount() - 1) {
										// Example: on the last of 20 pages, the first release sets
										// isTop to 1; the next release with isTop 1 shows the
										// "加载中..." toast, requests url + "&" + nextPageUrl and
										// resets isTop to 0.
										if (isTop == 1) {
											int idNum = JalmelioParam
													.getNetId(Wallpaper_Online_Detail_Activity.this);
											if (idNum == 0) {
												ExtendsToast
														.makeText(
																Wallpaper_Online_Detail_Activity.this,
																R.string.setting_network_tip,
																Toast.LENGTH_SHORT)
														.show();
											} else {
												if (nextPageUrl != null
														&& !nextPageUrl
																.equals("")) {
													Toast toast = ExtendsToast
															.makeText(
																	Wallpaper_Online_Detail_Activity.this,
																	"加载中...",
																	Toast.LENGTH_SHORT);
													int offy = getResources()
															.getDimensionPixelSize(
																	R.dimen.detail_grivity_size);
													toast.setGravity(
															Gravity.RIGHT
																	| Gravity.BOTTOM,
															0, offy);
													toast.show();
													getNetworkDataNext(url
															+ "&"
															+ nextPageUrl);
												}
											}
											isTop = 0;
										} else {
											isTop = 1;
										}
									} else {
										isTop = 0;
									}
									// Saved for comparison at the next release.
									mLastX = detail_gallery.getScrollX();
								}
							}
							// Returning false leaves the event to the pager so normal swiping
							// still works.
							return false;
						}
					});
				}
			}
		}
	}

	/**
	 * Handles the screen's own buttons; the per-item buttons inside the pager arrive through
	 * appendCachedAction instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.theme_back_togrid:
			hideView();
			finish();
			break;
		// Creates the one-change shortcut and hides whichever offers in the tip panel are now
		// done.
		case R.id.auto_one_change_wallpaper:
			MobclickAgent.onEvent(this, "use_click_one_change_user");
			JalmelioParam.create_one_change_shourt(this);
			checkview();
			break;
		case R.id.aler_one_change_wallpaper:
			MobclickAgent.onEvent(this, "use_set_time_change_wallpaper_user");
			// Starts the alarm service and stores autoChangeWallpaper so getAutoChangeWallpaper
			// reports the timer as on and the tip hides that button.
			JalmelioParam.startAndStopAlarmService(this, true);
			SharedPreferences sharePre = getSharedPreferences(
					"jalmelio_wallpaper", MODE_WORLD_READABLE);
			sharePre.edit().putBoolean("autoChangeWallpaper", true).commit();
			checkview();
			break;
		// Apply without the auto flag, so a missing file is only downloaded, not applied when it
		// finishes.
		case R.id.theme_apply: //应用
			hideView();
			dealWallpaper(false);
			break;
		case R.id.theme_command_togrid:
			// Needs network first; then an expired login sends the user to the OAuth screen,
			// otherwise the comment screen opens with request code 2.
			if (JalmelioParam.getNetWorkThemTime(this)) {
				// 检查登录是否失效
				if (!JalmelioParam.checkLoginTimeOut(this)) {
					MobclickAgent.onEvent(this, "click_cmt_button_number");
					Intent intent = new Intent();
					intent.setClass(this, Wallpaper_Comment_Activity.class);
					Bundle b = new Bundle(); // 用来存放用户选择的主题的信息
					b.putInt("position", position);
					b.putInt("tag", fromTag);
					intent.putExtras(b);
					startActivityForResult(intent, 2);
				} else {
					ExtendsToast.makeText(this, "先登录才可评论哦，赶紧登录吧~", Toast.LENGTH_LONG).show();
					loginIntentWeibo();
				}
			} else {
				ExtendsToast.makeText(this, R.string.aiJalmeLio_httpfailed,
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Applies at once if the file is already on disk; otherwise starts or toggles the download,
	 * marking use so changeDownView can apply it on completion when isAutoUse was true.
	 */
	private void dealWallpaper(boolean isAutoUse) {
		isAuto = isAutoUse;
		if (JalmelioParam.checkSdCardState()) {
			boolean hasFile = JalmelioParam.checkFileExist(wallpaperInfoBean
					.getFile_path());// 判断是否已经下载
			// With a file present the item is treated as downloaded: useState returns to idle and
			// the download button is hidden.
			if (hasFile) {
				useState = 0;
				if (downStateBtn != null) {
					downStateBtn.setText(R.string.downloaded);
					downStateBtn.setVisibility(View.GONE);// 下载 灰
															// 不让点击
					if (setWPStateBtn != null) {
						setWPStateBtn
								.setBackgroundResource(R.drawable.wallpaper_detail_setwp2);
					}
				}
				applyWallpaper();
			} else {
				// The save folder is prepared before any download is started.
				MXUniversalTools.createWallpaperSavePath();
				if (JalmelioParam.getNetWorkThemTime(this)) {
					// use together with isAuto makes state 7 in changeDownView call applyWallpaper
					// once.
					use = true;
					dealDownloadMethod(wallpaperInfoBean);
				} else {
					// No network: the request is dropped, so useState and isAuto are reset to
					// allow a new click.
					useState = 0;
					isAuto = false;
					ExtendsToast.makeText(this, R.string.aiJalmeLio_httpfailed,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			useState = 0;
			ExtendsToast.makeText(this, R.string.theme_shopmanage_nosdka,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Chooses the manager action from the item's current state, which turns the same click into
	 * start, pause or delete.
	 */
	private void dealDownloadMethod(WallpaperInfoBean wallpaperInfoBean) {
		WallpaperDownloadManager downLoadManager = WallpaperDownloadManager
				.getInstance(this);
		// The callback is attached before starting so the first progress report already reaches
		// this screen.
		wallpaperInfoBean.setProgressCallBack(this);
		// States 0, 1, 5, 6 and 7 start a download, states 2 to 4 pause the one for this resid,
		// and state 8 deletes it; any other value only redraws.
		switch (wallpaperInfoBean.getDownState()) {
		case 0:
		case 1:
		case 5:
		case 6:
		case 7:
			downLoadManager.start(wallpaperInfoBean);
			break;
		case 2:
		case 3:
		case 4:
			downLoadManager.pause(wallpaperInfoBean.getResid());
			break;
		case 8:
			downLoadManager.del(wallpaperInfoBean.getResid());
			break;
		default:
			break;
		}
		// Redraws at once so the button reflects the state left by the manager call.
		changeDownView(wallpaperInfoBean);
	}

	/**
	 * 根据壁纸数据对象更新下载界面
	 * 
	 * @param wallpaperBean
	 */

	private void changeDownView(WallpaperInfoBean wallpaperBean) {
		// Maps the download state to button text, progress bar and useState; states 0, 5, 6, 7 and
		// 8 return useState to idle, while 3 and 4 keep it.
		switch (wallpaperBean.getDownState()) {
		case 0:
		case 6:
		case 8:
			useState = 0;
			if (downStateBtn != null) {
				downStateBtn.setText(R.string.theme_shop_theme_downloading);
			}
			downLoadPro.setVisibility(View.GONE);
			downLoadPro.setProgress(0);
			break;
		// Entering state 3 shows the bar and may show the daily tip panel; the cancel text is
		// skipped when the download was started by the set button.
		case 3:
			if (!isAuto && downStateBtn != null) {
				downStateBtn.setText(R.string.shop_theme_cancel_name);
			}
			downLoadPro.setVisibility(View.VISIBLE);
			setDownloadTip();
			break;
		case 4:
			// A zero file size is skipped, which avoids dividing by zero before the size is known.
			if (wallpaperBean.getFilesize() != 0) {
				// The 100L keeps the product wide before dividing; 1,500,000 of 3,000,000 bytes
				// gives 50, and any value above 100 is clamped.
				int pro = (int) (wallpaperBean.getCompelete_size() * 100L / wallpaperBean.getFilesize());
				if (pro > 100)
					pro = 100;
				downLoadPro.setVisibility(View.VISIBLE);
				downLoadPro.setProgress(pro);
				if (!isAuto && downStateBtn != null) {
					downStateBtn.setText(R.string.shop_theme_cancel_name);
				}
			}
			break;
		case 5:
			if (downStateBtn != null) {
				downStateBtn.setText(R.string.theme_shop_theme_downloading);
			}
			downLoadPro.setVisibility(View.GONE);
			downLoadPro.setProgress(0);
			useState = 0;
			break;
		case 7:
			if (wallpaperInfoBean.getResid() == wallpaperBean.getResid()) {
				if (downStateBtn != null) {
					downStateBtn.setText(R.string.downloaded);
					if (setWPStateBtn != null) {
						setWPStateBtn
								.setBackgroundResource(R.drawable.wallpaper_detail_setwp2);
					}
					downStateBtn.setVisibility(View.GONE);// 下载 灰
															// 不让点击
					downStateBtn
							.setBackgroundResource(R.drawable.wallpaper_detail_download_normal);
				}
			}
			// State 7 frees the buttons and, if a set-as-wallpaper request was waiting, clears
			// both flags first so the wallpaper is applied only once.
			useState = 0;
			if (isAuto && use) {
				use = false;
				isAuto = false;
				applyWallpaper();
			}
			downLoadPro.setVisibility(View.GONE);
			downLoadPro.setProgress(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the one-change panel at most three times per calendar day, and only while oc_bg exists
	 * and at least one of its two offers is still off.
	 */
	public void setDownloadTip() {
		if (oc_bg != null) {
			SharedPreferences sharePre = getSharedPreferences(
					"jalmelio_wallpaper", MODE_WORLD_READABLE);
			Date nowTime = new Date(System.currentTimeMillis());
			Calendar cal = Calendar.getInstance();
			cal.setTime(nowTime);
			// Year times 1000 plus day of year is unique per day because the day never exceeds
			// 366; day 45 of year Y gives Y*1000+45.
			int curDay = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
			int day = sharePre.getInt("havedownloadnumday", 0);
			// A new day resets the stored counter before it is read.
			if (day != curDay) {
				sharePre.edit().putInt("havedownloadnum", 0).commit();
				sharePre.edit().putInt("havedownloadnumday", curDay).commit();
			}
			int num = sharePre.getInt("havedownloadnum", 0);
			// Example: a stored count of 2 becomes 3 and the panel shows; the next call reads 3
			// and skips it, hiding only the alarm button.
			if (num < 3) {
				sharePre.edit().putInt("havedownloadnum", num + 1).commit();
				boolean isauto = JalmelioParam
						.getAutoChangeWallpaper(Wallpaper_Online_Detail_Activity.this);
				boolean iscreate = JalmelioParam
						.isCreateOneChange(Wallpaper_Online_Detail_Activity.this);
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
				// When both offers are already on the panel stays hidden; otherwise it appears
				// with the scale-out animation.
				if (isauto && iscreate) {
					oc_bg.setVisibility(View.GONE);
				} else {
					oc_bg.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(this,
							R.anim.scal_out);
					oc_bg.startAnimation(animation);
				}
			} else {
				oc_alerm.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only ever hides offers and the panel after one of them is turned on; it never shows them
	 * again.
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
		if (isauto && iscreate) {
			oc_bg.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the tip panel with the scale-in animation, and does nothing when it is not on screen.
	 */
	public void hideView() {
		if (oc_bg != null && oc_bg.isShown()) {
			oc_bg.setVisibility(View.GONE);
			Animation animation = AnimationUtils
					.loadAnimation(Wallpaper_Online_Detail_Activity.this,
							R.anim.scal_in);
			oc_bg.startAnimation(animation);
		}
	}

	/**
	 * Progress reports are turned into a 0x1111 message so the handler does the view work; only
	 * the finish flag and resid are passed, and the byte counts are read later from the bean.
	 */
	@Override
	public void setCallBack(long countInBit, long allSize, boolean isFinish,
			WallpaperInfoBean moxiutiteminfo) {
		try {
			Message m = new Message();
			Bundle b = new Bundle();
			b.putBoolean("isFinish", isFinish);
			b.putString("resid", moxiutiteminfo.getResid());
			m.setData(b);
			m.what = 0x1111;
			mhandler.sendMessage(m);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created during construction with no looper argument, so messages are handled on the thread
	 * that built the activity.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x1111:
				boolean isFinish = msg.getData().getBoolean("isFinish");
				String resid = msg.getData().getString("resid");
				// Reports for another resid, such as an item the user paged away from, do not
				// touch the current views.
				boolean isCurrent = resid != null && resid.equals(wallpaperInfoBean.getResid());
				// A finished download sets JalmelioParam.isLocalChange and posts the download
				// statistic even when the item is no longer shown.
				if (isFinish) {
					JalmelioParam.isLocalChange = true;
					String strParam = "&resid=" + resid
							+ JalmelioParam.getParamPostData();
					PostMobileAgent
							.postMobileData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_DOWNLOAD
									+ strParam);
					if (isCurrent) {
						wallpaperInfoBean
								.setDownState(7);
					}
				}
				if (isCurrent) {
					changeDownView(wallpaperInfoBean);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 应用壁纸
	 */
	private void applyWallpaper() {
		// Hands the current item to JalmelioParam.useWallPaper, which applies it as the device
		// wallpaper.
		JalmelioParam.useWallPaper(wallpaperInfoBean, this);
	}

	/** 分享壁纸 **/
	private void ShareMoreNSN() {
		// Builds an image share intent with the title as subject, the title plus description as
		// text when a description exists, and an image attached if one of two files is found.
		MobclickAgent.onEvent(this, "shareWallpaper");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// 分享主题
		String text = wallpaperInfoBean.getTitle();
		if (text != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, text);
		}
		String description = wallpaperInfoBean.getDesc();
		if (description != null && !description.equals("")) {
			text = "从星图壁纸 #发现美图#" + text + "  : " + description
					+ "http://share.example/wallpaper";
		}
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		// 分享主题缩略图片
		try {
			// The first candidate is "wallpaper" + resid + "@" + title in the theme folder; if
			// absent or outside the folder, the bare title file is tried, and with neither the
			// intent goes out without a stream.
			File sharePicFile = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC
					+ "wallpaper" + wallpaperInfoBean.getResid() + "@" + wallpaperInfoBean.getTitle());
			if (sharePicFile != null && sharePicFile.exists()
					&& isInsideFolder(sharePicFile, JalmelioParam.JALMELIO_FOLDER_THEME_PIC)) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sharePicFile));
			} else {
				File sharePicFileThumb = new File(
						JalmelioParam.JALMELIO_FOLDER_THEME_PIC
								+ wallpaperInfoBean.getTitle());
				if (sharePicFileThumb.exists()
						&& isInsideFolder(sharePicFileThumb, JalmelioParam.JALMELIO_FOLDER_THEME_PIC)) {
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(sharePicFileThumb));
				}
			}
		} catch (Exception e) {
			Elog.i("xx", e.toString());
		}
		// A chooser is shown every time, so no default share app is picked silently.
		startActivity(Intent.createChooser(intent, "分享您的壁纸"));
	}

	/**
	 * Gallery swipes arrive here; 4100 moves to the next cached item and 4101 to the previous one,
	 * and any other state just reloads the current index.
	 */
	@Override
	public void actionBack(int state) {
		hideView();
		switch (state) {
		case 4100:
			Wallpaper_DataSet dataSet = Wallpaper_DataSet.getInstance();
			int tagSize = dataSet.getWallpaperByTagCacheCount(fromTag);
			// With 10 cached items, position 8 moves to 9, while position 9 shows the last-item
			// toast and returns without reloading.
			if ((tagSize - 1) > position) {
				position++;
			} else {
				ExtendsToast.makeText(Wallpaper_Online_Detail_Activity.this,
						getString(R.string.theme_shop_the_lasttheme),
						Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case 4101:
			// At index 0 the first-item toast is shown and nothing reloads.
			if (position > 0) {
				position--;
			} else {
				ExtendsToast.makeText(Wallpaper_Online_Detail_Activity.this,
						getString(R.string.theme_shop_the_firsttheme),
						Toast.LENGTH_LONG).show();
				position = 0;
				return;
			}
			break;
		default:
			break;
		}
		setNewView(fromTag, position);
	}

	/**
	 * Fetches one comment page on a background thread; the result is merged by appendCachedData
	 * and failures are swallowed.
	 */
	protected void getNetworkData(String url) {
		try {
			CommentInfoParser wp = new CommentInfoParser();
			GetCommonThread thread = new GetCommonThread(this, wp, url);
			thread.start();

		} catch (RejectedExecutionException e) {

		} catch (Exception e) {

		}
	}

	/**
	 * Called by the auto-load listener when the comment list needs another page.
	 */
	private AutoLoadCallBack callBack = new AutoLoadCallBack() {
		@Override
		public void execute(String url, String nextPageUrl, LinearLayout progress) {
			undateAdapterDate(nextPageUrl, progress);
		}
	};

	// 加载下一页评论
	private void undateAdapterDate(String nextPageUrl, LinearLayout progress) {
		// An empty next-page URL ends paging and hides the loading view; otherwise the listener is
		// marked busy while the request runs.
		if (nextPageUrl == null || nextPageUrl.equals("")) {
			autoLoadListener.setLoading(false);
			autoLoadListener.loadingViewVisible(false);
		} else {
			autoLoadListener.setLoading(true);
			autoLoadListener.loadingViewVisible(true);
			getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_COMMENT + "&"
					+ nextPageUrl);
		}
	}

	/**
	 * Merges an incoming comment page into the current item or a wallpaper page into the shared
	 * category list, depending on its type.
	 */
	@Override
	public void appendCachedData(BeanInterface t) {
		if(t instanceof CommentPageInfoBean){
			CommentPageInfoBean commentPageInfo = (CommentPageInfoBean) t;
			if (commentPageInfo != null) {
				if (commentPageInfo.getCommentGroup() != null
						&& commentPageInfo.getCommentGroup().size() > 0) {
					// Relies on the empty group installed before the first comment request; empty
					// pages add nothing but still update the next-page URL.
					wallpaperInfoBean.getCommentPageInfoBean().getCommentGroup()
							.addAll(commentPageInfo.getCommentGroup());
				}
				// The stored URL is replaced even when empty, which ends further comment paging.
				wallpaperInfoBean.getCommentPageInfoBean().setNextPageUrl(commentPageInfo.getNextPageUrl());
			}
		}else if (t instanceof WallpaperPageInfoBean){
			wallpaperPageInfo = (WallpaperPageInfoBean) t;
			if (wallpaperPageInfo != null
					&& wallpaperPageInfo.wallpaperInfoBeans != null) {
				Group<WallpaperInfoBean> wallpaperInfoList = wallpaperPageInfo
						.getWallpaperInfoBeans();
				Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet
						.getInstance();
				WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet
						.getWallpaperCollection(fromTag);
				// The new items are appended to the same shared collection the pager reads, so
				// indexes of earlier items stay valid.
				if (wallpaperPage.getWallpaperInfoBeans() == null) {
					wallpaperPage.setWallpaperInfoBeans(wallpaperInfoList);
				} else {
					wallpaperPage.getWallpaperInfoBeans().addAll(
							wallpaperInfoList);
				}
				adatper.setDate(wallpaperPage.getWallpaperInfoBeans());
				adatper.notifyDataSetChanged();
				// The next release on the last page uses this value; an empty value stops further
				// loads.
				nextPageUrl = wallpaperPageInfo.getNextPageUrl();
			}
		}
	}

	@Override
	public void appendCachedData(BeanInterface beanInterface, int viewId) {
		
	}

	/**
	 * Jumps straight to the item at index within the current tag and rebuilds the views for it.
	 */
	@Override
	public void appendCachedWallpaperBean(WallpaperInfoBean t, int index) {
		position = index;
		this.hideView();
		setNewView(fromTag, position);		
	}

	/**
	 * Handles buttons inside a pager page: set wallpaper, download, share, or any other view,
	 * which opens the album list for the item's author.
	 */
	@Override
	public void appendCachedAction(WallpaperInfoBean t, View v) {
		
		int id = v.getId();
		// Three specific usernames map to author ids 1 to 3; any other name leaves 0, which is
		// still sent as editorid.
		int authorId = 0;
		this.hideView();
		if(wallpaperInfoBean.getUsername().equals("林夏")){
			authorId = 2;
		}else if(wallpaperInfoBean.getUsername().equals("苏青")){
			authorId = 1;
		}else if(wallpaperInfoBean.getUsername().equals("白露")){
			authorId = 3;
		}
		// Cleared on every action so only a new set-as-wallpaper request can apply a file when its
		// download ends.
		use = false;
		if (id == R.id.direct_setwallpaper_btn) {
			// Set-as-wallpaper runs only when idle; download runs unless a set request is in
			// progress, which keeps the two from overlapping.
			if (useState == 0) {
				useState = 1;
					MobclickAgent.onEvent(this,
							"click_set_wallpaper_button_user");
				// Each button's tag holds its partner button, so the pair is found from whichever
				// was clicked.
				downStateBtn = (Button) v.getTag();
				setWPStateBtn = (Button) v;
				dealWallpaper(true);
			}
		} else if (id == R.id.download_wallpaper_btn) {
			if (useState != 1) {
				useState = 2;
					MobclickAgent
							.onEvent(this, "click_download_button_user");

				downStateBtn = (Button) v;
				setWPStateBtn = (Button) v.getTag();
				dealWallpaper(false);
			}
		} else if (id == R.id.detail_sharewallpaper_btn) {
			ShareMoreNSN();
		} else {
			// The album list needs a connection; 0 from getNetWorkForWifiOrG shows the network tip
			// instead.
			int idNum = JalmelioParam
					.getNetWorkForWifiOrG(Wallpaper_Online_Detail_Activity.this);
			if (idNum == 0) {
				ExtendsToast.makeText(
						Wallpaper_Online_Detail_Activity.this,
						R.string.setting_network_tip,
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent_toCate = new Intent();
				intent_toCate.setClass(Wallpaper_Online_Detail_Activity.this,
						Wallpaper_Album_MonthList_Activity.class);
				intent_toCate.putExtra("editorid", (authorId + ""));
				startActivity(intent_toCate);
			}
		}
	}
	
	/**
	 * 登入微博
	 * */
	private void loginIntentWeibo() {
		// Drops the shared HTTP connection, loads the saved OAuth data once into both the
		// application and this field, and opens the authorize web view under request code 1.
		MobclickAgent.onEvent(Wallpaper_Online_Detail_Activity.this,
				"loginWallpaper");
		OAuthV2Client.getQHttpClient().shutdownConnection();
		Intent intent = new Intent(Wallpaper_Online_Detail_Activity.this,
				OAuthV2AuthorizeWebView.class);
		if (oAuth == null) {
			ExtendsApplication extApplication = (ExtendsApplication) getApplication();
			oAuth = extApplication.oAuth = JalmelioParam
					.getpreSetOAthor(Wallpaper_Online_Detail_Activity.this);
		}
		intent.putExtra("oauth", oAuth);
		startActivityForResult(intent, 1);
	}

	/**
	 * 登出微博
	 * */
	private void loginOutWeibo() {
		// Marks the user logged out in "user_info" and reloads the OAuth object from preferences
		// into the application and this field.
		SharedPreferences pre = getSharedPreferences("user_info",
				MODE_WORLD_READABLE);
		android.content.SharedPreferences.Editor editor = pre.edit();
		editor.putBoolean("is_login", false);
		editor.commit();

		ExtendsApplication extApplication = (ExtendsApplication) getApplication();
		oAuth = extApplication.oAuth = JalmelioParam
				.getpreSetOAthor(Wallpaper_Online_Detail_Activity.this);

	}

	/**
	 * 转发一条微博
	 * 
	 * @param content
	 */
	private void reAddWeibo(String content) {
		// Reposts the wallpaper's microblog entry with the comment text; it stops with a toast
		// when the weibo id is missing, empty or the text "null".
		if (wallpaperInfoBean.getWeiboid() == null
				|| wallpaperInfoBean.getWeiboid().equals("")
				|| wallpaperInfoBean.getWeiboid().equals("null")) {
			ExtendsToast.makeText(Wallpaper_Online_Detail_Activity.this,
					"暂不能评论，此图尚未发布到微博", Toast.LENGTH_SHORT).show();
			return;
		}
		tApi = new TAPI("2.a");
		try {
			// Without a local address the loopback address is sent instead.
			String ip = JalmelioParam.getLocalIpAddressNew();
			if (ip == null) {
				ip = "127.0.0.1";
			}
			String reponse = tApi.reAdd(oAuth, "json", content + "http://share.example/wallpaper", ip,
							wallpaperInfoBean.getWeiboid());
			JSONObject jsonObject = new JSONObject(reponse);
			// Only errcode "0" counts as success; then the comment is also posted to the wallpaper
			// server with its content filtered.
			if (jsonObject.getString("errcode").equals("0")) {
				SharedPreferences pre = getSharedPreferences("user_info",
						MODE_WORLD_READABLE);
				pre.getString("nick", "nick");
				ExtendsToast.makeText(Wallpaper_Online_Detail_Activity.this,
						"微博评论成功～", Toast.LENGTH_SHORT).show();
				// 提交评论
				String strParam = "&resid=" + wallpaperInfoBean.getResid()
						+ "&content="
						+ JalmelioParam.StringFilterByRegEx(JalmelioParam.setReplace(content))
						+ JalmelioParam.getParamPostData();
				PostMobileAgent
						.postMobileData((JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_COMMENT_ADD
								+ strParam));
				Intent mIntent = new Intent();
				mIntent.putExtra("content", content);
				// Result code 3 carries the comment content back to the caller before closing.
				setResult(3, mIntent);
				finish();
			} else {
				ExtendsToast.makeText(Wallpaper_Online_Detail_Activity.this,
						"微博评论失败,请重新评论～", Toast.LENGTH_SHORT).show();
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back closes the screen directly before the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Request 1 is the OAuth login, which on result code 2 stores the token and opens the comment
	 * screen; request 2 is the comment screen returning its text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == 2) {
				ExtendsApplication eApplication = (ExtendsApplication) getApplication();
				Bundle bundle = data.getExtras();
				OAuthV2 oauthResult = (OAuthV2) bundle.getSerializable("oauth");
				eApplication.oAuth = oauthResult;
				this.oAuth = oauthResult;
				// An empty access token counts as a failed login and only shows a toast.
				if (oauthResult.getAccessToken() != null
						&& !oauthResult.getAccessToken().equals("")) {
					// 微博登陆成功 做评论操作
					Intent intent = new Intent();
					intent.setClass(
							Wallpaper_Online_Detail_Activity.this,
							Wallpaper_Comment_Activity.class);
					Bundle b = new Bundle(); // 用来存放用户选择的主题的信息
					b.putInt("position", position);
					b.putInt("tag", fromTag);
					intent.putExtras(b);
					startActivityForResult(intent, 2);
					// The token is saved before the profile request so the login holds even if
					// that request fails.
					JalmelioParam.setOAthorforPre(this, oauthResult);

					UserAPI userAPI = new UserAPI("2.a");
					try {
						SharedPreferences pre = getSharedPreferences(
								"user_info", MODE_WORLD_READABLE);
						android.content.SharedPreferences.Editor editor = pre
								.edit();
						String reponse = userAPI.info(oAuth, "json");
						JSONObject jsonObject = new JSONObject(reponse);
						String errcode = jsonObject.getString("errcode");
						// A non-zero errcode skips saving the profile; the connection is closed
						// before returning.
						if (!errcode.equals("0")) {
							userAPI.shutdownConnection();
							return;
						} else {
							MobclickAgent.onEvent(this, "loginWallpaperSu");
							JSONObject dataJson = jsonObject
									.getJSONObject("data");
							String name = dataJson.getString("name");
							String nick = dataJson.getString("nick");
							int birth_year = dataJson.getInt("birth_year");
							int birth_month = dataJson.getInt("birth_month");
							int birth_day = dataJson.getInt("birth_day");
							int sex = dataJson.getInt("sex");
							// Profile fields are stored in "user_info" so later comments can read
							// the nick.
							editor.putString("name", name);
							editor.putString("nick", nick);
							editor.putInt("sex", sex);
							editor.putInt("birth_year", birth_year);
							editor.putInt("birth_month", birth_month);
							editor.putInt("birth_day", birth_day);
							editor.commit();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					userAPI.shutdownConnection();
				} else {

					ExtendsToast.makeText(
							Wallpaper_Online_Detail_Activity.this,
							"登入失败,请重新登入", Toast.LENGTH_SHORT).show();

					return;
				}
			}
		} else if (requestCode == 2) {
			// The nick falls back to "nick" when no profile was saved.
			SharedPreferences pre = getSharedPreferences(
					"user_info", MODE_WORLD_READABLE);
			String nick = pre.getString("nick", "nick");
			String content = null;
			if(data != null){
				content = data.getStringExtra("content");
			}
			// A result without data or content leaves nothing to build.
			if (content != null) {
				CommentInfoBean commentInfoBean = new CommentInfoBean();
				commentInfoBean.setComment_content(content);
				commentInfoBean.setComment_author(nick);
				commentInfoBean.setComment_time(System
						.currentTimeMillis());
			}

		}
	}
}
