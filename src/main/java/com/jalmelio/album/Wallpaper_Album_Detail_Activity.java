/*
 * Shows the wallpapers of one album in a list, with an author header and a footer that leads to
 * the next album, and lets the user follow the album's author on Tencent Weibo. onCreate reads the
 * album id and list position from the intent, or the album id from a notification's type_value. It
 * then serves the wallpaper list from Wallpaper_DataSet under key album_id + 28675, or requests it
 * through getNetworkData. Pages come back through appendCachedData, which merges them into that
 * cache, fills WallpaperAdapter, passes the next-page URL to AutoLoadListener and builds the
 * header and footer once. nextAlbum steps the position through the Album_DataSet list, clears the
 * new album's cache and reloads. The follow button first goes through OAuth login, handled in
 * onActivityResult, before followWeibo is called.
 */
package com.jalmelio.album;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.ExtendsApplication;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.WallpaperAdapter;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.AuthorInfoBean;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.CategoryPageInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.datapool.Album_DataSet;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.parsers.WallpaperInfoParser;
import com.jalmelio.application.standard.utils.AutoLoadCallBack;
import com.jalmelio.application.standard.utils.AutoLoadListener;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.ActivityMarket_main;
import com.jalmelio.wallpaper.activity.Wallpaper_Online_Detail_Activity;
import com.tencent.weibo.api.FriendsAPI;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class Wallpaper_Album_Detail_Activity extends Activity implements
		EndlessListCallBack {
	private ListView mListView;
	// 列表控件
	private TextView titleTxt;
	private LinearLayout btnLayout;
	private WallpaperAdapter wallpaperAdapter = null;// 壁纸适配器
	private AlbumInfoBean albumInfoBean;
	private AuthorInfoBean authorBean;
	private TextView authorWeiboBtn;
	private Button mBtnToCate;// 返回按钮
	private ProgressBar progress_loading;//
	private TextView loadingTextTip;
	private LinearLayout loadingLayout;// 初次进入后的显示内容
	private static final String LOG_TAG = "Wallpaper_Cate_Child_Activity";

	private boolean isLoading = false; // 正在加载
	private boolean isloadseccuss = true; // 是否请求主题数据成功
	/**
	 * Latest page passed to appendCachedData; initHeadAuthorView(1) reads its album and author,
	 * and item clicks forward its nextPageUrl.
	 */
	private WallpaperPageInfoBean wallpaperPageInfo = null; // 分类子类的缓存信息
	private AutoLoadListener autoLoadListener = null; // 自动加载监听器
	private FriendsAPI friendsApi;
	private long beforeTime;// 开始查询的时间
	/**
	 * Holds the most recently delivered page only; the cumulative list lives in the
	 * Wallpaper_DataSet cache and is what the adapter shows.
	 */
	public Group<WallpaperInfoBean> wallpaperInfoList = new Group<WallpaperInfoBean>();
	private OAuthV2 oAuth;
	/**
	 * Source tag from the extra "fromTag"; tag + 20483 is the Album_DataSet key of the album list
	 * that position indexes into.
	 */
	private int tag;// 来源标记
	/**
	 * Wallpaper cache key, always album_id + 28675: album 12 gives 28687. It is recomputed
	 * whenever album_id changes and is passed to the detail screen as "tag".
	 */
	private int fromTag;
	private int position;
	private int album_id;

	/**
	 * Set to 1 after addHeaderView so the header is added only once, although initHeadAuthorView
	 * runs again for every delivered page.
	 */
	int addHead;// 添加标志
	/**
	 * 0 puts a header row and a footer row into the list, which shifts item positions by one; 1
	 * adds neither and only pads the top of the list.
	 */
	public int isHead;// 是否有头部
	public int authorId;//壁纸宝贝的作者序号,1为沐小牧，2为米诺，3为欢颜。
	RelativeLayout bt_next;
	TextView next_ablum_name;
	RelativeLayout  tailView;// 尾部
	/**
	 * Inflated on first use and then reused, so repeated header setup restyles the same view
	 * instead of creating a new one.
	 */
	LinearLayout  headView;
	/**
	 * Keeps initTail to a single run, because each call inflates and adds another footer.
	 */
	boolean isFristTail;
	boolean isNotifyCation;//是否是通过通知栏启动的页面
	String type_notifycation;//通知栏传递过来的进入的页面名称，判断进入哪一个分类
	String type_value_notifycation;//推送的值，依据值判断进入的具体专辑

	/**
	 * 创建成功时就回调此函数
	 * 
	 * @Params Bundle savedInstanceState..：
	 * @Return void：
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		isFristTail = false;
		tag = 0;

		setContentView(R.layout.wallpaper_album_detail);// 设置对应的布局界面
		Bundle aBundle = this.getIntent().getExtras();
		album_id = aBundle.getInt("album_id");//传递来的专辑的id号
		// Cache key for this album's wallpapers, for example album_id 7 gives 28682.
		fromTag = album_id + 28675;
		position = aBundle.getInt("position");//传递来的该专辑在该分类页面的位置，为显示下一个专辑准备
		isHead = aBundle.getInt("ishead");	
		// The extra named fromTag goes into tag, not into the field fromTag, which is derived from
		// the album id above.
		tag = aBundle.getInt("fromTag");
		addHead = 0;
		
		Intent startInten = getIntent();
		isNotifyCation = startInten.getBooleanExtra("isNotifyCation", false);
		type_notifycation = startInten.getStringExtra("type");
		type_value_notifycation = startInten.getStringExtra("type_value");
		// A notification launch has no list position, so the header is forced on and the album id
		// is parsed from the type_value string; a non-numeric value throws NumberFormatException
		// here.
		if(isNotifyCation){
			MobclickAgent.onEvent(this, "open_notifycation_number");
			Settings.mContext = this;
			isHead =0;
			//修改从那里进入，如果为通知栏获取
			album_id = Integer.parseInt(type_value_notifycation);
			fromTag = album_id + 28675;
		}
		
		
		ExtendsApplication extendsApplicaiotn = (ExtendsApplication) getApplication();
		oAuth = extendsApplicaiotn.oAuth;
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainView);
		// 修复左右两边没有目标底部背景的情况
		JalmelioParam.fixBackgroundRepeat(mainLayout);

		Calendar.getInstance();
		mListView = (ListView) findViewById(R.id.list_view); // 获取壁纸列表控件

		titleTxt = (TextView) findViewById(R.id.page_title_text); // 获取标题控件
		progress_loading = (ProgressBar) findViewById(R.id.progress_small_title);// 滚动圈
		progress_loading.setVisibility(View.VISIBLE);
		loadingTextTip = (TextView) findViewById(R.id.theme_fetch_loading);// 获取加载文本
		loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip)); // 提示加载分类
		loadingLayout = (LinearLayout) findViewById(R.id.wait_layout);// 初次加载布局
		loadingLayout.setOnClickListener(this.onRefreshDataListener); // 重新加载监听
		mBtnToCate = (Button) findViewById(R.id.theme_back_togrid);
		// 返回按钮
		mBtnToCate.setOnClickListener(onToCateListener);
		// For a normal launch the header is built from the album cache before the adapter is set,
		// because on older platform versions ListView only accepts header views added before
		// setAdapter. A notification launch waits for the fetched page, which carries the album
		// and author.
		if (!isNotifyCation) {
			initHeadAuthorView(0);
			setAdapterAndInitView();
		}else{
			titleTxt.setText("米诺的家");
		}
		// A transparent cache color hint keeps the list from drawing a solid color behind rows
		// while scrolling.
		mListView.setCacheColorHint(0);
		beforeTime = System.currentTimeMillis(); // 开始查询的时间
		// 为了减少流量的消耗首先先在数据池里面取数据
		Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
		// 获取最新分类主题在分类模块数据池中的子分类缓存信息
		WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet
				.getWallpaperCollection(fromTag);

		// 如果有缓存
		if ((wallpaperPage != null)
				& (wallpaperPage.getWallpaperInfoBeans() != null)
				&& wallpaperPage.getWallpaperInfoBeans().size() > 0) {
			// A notification launch has not yet built a header or adapter, so the cached page's
			// data is used for both before the list is filled.
			if(isNotifyCation&&(wallpaperAdapter==null)){
				initHeadAuthorView(1);		
				setAdapterAndInitView();
			}
			wallpaperAdapter.setAllGroup(wallpaperPage.getWallpaperInfoBeans());
			loadingLayout.setVisibility(View.GONE);
	
			if (!isFristTail&&!isNotifyCation) {
				initTail();
				isFristTail = true;
			}
		} else {
			// 直接开始网络加载
			getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM_LIST
					+ album_id);
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A notification launch has no screen of this app below it, so Back opens the main market
		// screen before this one finishes; the key still goes to the default handling afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&isNotifyCation) {
			 Intent caetListIntent = new Intent(); 
			 caetListIntent.setClass(this,ActivityMarket_main.class);
			 startActivity(caetListIntent);
			 finish();
		 }
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 设置适配器和初始化相关控件 
	 */
	private void setAdapterAndInitView(){
		// Replaces any existing adapter and scroll listener; callers check that wallpaperAdapter
		// is null first, so this runs once per activity.
		wallpaperAdapter = new WallpaperAdapter(this); // 填充壁纸适配器
		mListView.setAdapter(wallpaperAdapter); // 填充壁纸适配器
		mListView.setOnItemClickListener(onItemlistener); // 壁纸点击事件
		// 加载下一页提示栏
		LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout2);
		// The scroll listener calls callBack.execute when the list nears its end, which leads to
		// undateAdapterDate for the next page.
		autoLoadListener = new AutoLoadListener(this, callBack,
				progress_loadNextPage);
		mListView.setOnScrollListener(autoLoadListener);// 滚动监听
	}
	
	/**
	 * 加载头部信息
	 * @param type
	 */
	private void initHeadAuthorView(int type){
		
		// Type 0 takes the album from the cached album list at position, and the author from the
		// author list cached under key 20483 by matching user name. Any other type takes both from
		// the page last delivered to appendCachedData.
		if (type==0) {
			// 获取专辑数据池实例
			Album_DataSet cate_DataSet = Album_DataSet.getInstance();
			// 获取最新分类主题在分类模块数据池中的子分类缓存信息
			CategoryPageInfoBean albumPage = cate_DataSet
					.getAlbumCollection(tag + 20483);
			Group<AlbumInfoBean> groups = albumPage.getAlbumInfoBean();
			// 如果有缓存
			if (groups != null) {
				// An empty or missing cache leaves the header unbuilt; appendCachedData later
				// calls this again with type 1.
				if (groups.size() <= 0) {
					return;
				}
			} else {
				return;
			}
			albumPage = cate_DataSet
					.getAlbumCollection(20483);
			Group<AuthorInfoBean> authorBeans = albumPage.getAuthorInfoBeans();
			// 如果有缓存
			if (authorBeans != null) {
				if (authorBeans.size() <= 0) {
					return;
				}
			} else {
				return;
			}

			albumInfoBean = groups.get(position);
			// Author lookup compares user names; when none matches, authorBean stays null and the
			// follow button later says this author cannot be followed.
			for (AuthorInfoBean authorInfoBean : authorBeans) {
				if(authorInfoBean.getUsername().equals(albumInfoBean.getUserName()))
					{
						authorBean = authorInfoBean;
						break;
					}
			}
			
		}else{
			if (wallpaperPageInfo==null) {
				return;
			}
			albumInfoBean = wallpaperPageInfo.albumInfoBean;
			authorBean = wallpaperPageInfo.authorBean;
			mListView = (ListView) findViewById(R.id.list_view);
		}
		try {
			// The author's account is saved under "Account" in the AuthorBean preferences; when
			// there is no author the editor commits with no changes.
			SharedPreferences homeData = getSharedPreferences("AuthorBean",Activity.MODE_PRIVATE);
			SharedPreferences.Editor sharedData = homeData.edit();
			if (authorBean != null) {
				sharedData.putString("Account", authorBean.getAccount());
			}
			sharedData.commit();	
			if (headView == null) headView = (LinearLayout) LayoutInflater
						.from(this).inflate(R.layout.wallpaper_editor_desc, null);
			LinearLayout authorBackgroudLayout = (LinearLayout) headView.findViewById(R.id.author_backgroud);
			LinearLayout authorDescLayout = (LinearLayout) headView.findViewById(R.id.author_desc);
			TextView wallpaperBabyTxt = (TextView) headView.findViewById(R.id.wallpaper_baby);
			TextView authorNameTxt = (TextView) headView.findViewById(R.id.wallpaper_author_name);
			TextView authorSayTxt = (TextView) headView.findViewById(R.id.wallpaper_author_say);
			ImageView authorLogo = (ImageView) headView.findViewById(R.id.wallpaper_author_logo);
			authorWeiboBtn = (TextView) headView.findViewById(R.id.wallpaper_author_weibo_sign11);
			authorWeiboBtn.setOnClickListener(this.weiboSignAuthorListener);
			SharedPreferences pre = this.getSharedPreferences("jalmelio_info", Activity.MODE_PRIVATE);
			// Computed once, so the follow label reflects the login state at the time the header
			// is built.
			boolean isLogOut =JalmelioParam.checkLoginTimeOut(this);
			// The album's user name picks one of three hard-coded author styles, with authorId 2,
			// 1 or 3 as described on the field. An unmatched name keeps the layout's defaults and
			// the previous authorId.
			if (albumInfoBean.getUserName().equals("米诺")) {
				titleTxt.setText("米诺的家");
				authorId = 2;
				authorBackgroudLayout.setBackgroundResource(R.drawable.wallpaper_author_bg_one_new);
				authorDescLayout.setBackgroundResource(R.drawable.wallpaper_author_desc_bg_one_new);
				authorLogo.setImageResource(R.drawable.wallpaper_author_one);
				// Shown as followed only when the account's flag in jalmelio_info is set and the
				// login has not timed out.
				if(authorBean!=null&&(pre.getBoolean(authorBean.getAccount(), false)&&(!isLogOut))){
					authorWeiboBtn.setText("已关注");
				}else{
					authorWeiboBtn.setText("关注");
				}
				authorWeiboBtn.setBackgroundResource(R.drawable.wallpaper_sign_btn_one);
				authorWeiboBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wallpaper_plus_one), null, null, null);
				authorWeiboBtn.setTextColor(getResources().getColor(R.color.wallpaper_text_select));
				wallpaperBabyTxt.setText("壁纸宝贝：");
				wallpaperBabyTxt.setTextColor(getResources().getColor(R.color.black));
				authorNameTxt.setText("米诺");
				authorNameTxt.setTextColor(getResources().getColor(R.color.wallpaper_text_select));
				authorSayTxt.setText("我是你的女神，要么爱我，要么再见");
				authorSayTxt.setTextColor(getResources().getColor(R.color.wallpaper_say_color_one));
			}else if (albumInfoBean.getUserName().equals("沐小牧")) {
				titleTxt.setText("沐小牧的家");
				authorId = 1;
				authorBackgroudLayout.setBackgroundResource(R.drawable.wallpaper_author_bg_two_new);
				authorDescLayout.setBackgroundResource(R.drawable.wallpaper_author_desc_bg_two_new);
				authorLogo.setImageResource(R.drawable.wallpaper_author_two);
				// Same rule as the first author style: the label reads followed only when the
				// account's flag is set and the login has not timed out.
				if(authorBean!=null&&(pre.getBoolean(authorBean.getAccount(), false)&&(!isLogOut))){
					authorWeiboBtn.setText("已关注");
				}else{
					authorWeiboBtn.setText("关注");
				}
				authorWeiboBtn.setBackgroundResource(R.drawable.wallpaper_sign_btn_two);
				authorWeiboBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wallpaper_plus_two), null, null, null);
				authorWeiboBtn.setTextColor(getResources().getColor(R.color.white));
				wallpaperBabyTxt.setText("壁纸宝贝：");
				wallpaperBabyTxt.setTextColor(getResources().getColor(R.color.white));
				authorNameTxt.setText("沐小牧");
				authorNameTxt.setTextColor(getResources().getColor(R.color.wallpaper_name_color_two));
				authorSayTxt.setText("那缕清纯环绕我身～");
				authorSayTxt.setTextColor(getResources().getColor(R.color.wallpaper_say_color_two));
			}else if (albumInfoBean.getUserName().equals("欢颜")) {
				titleTxt.setText("欢颜的家");
				authorId = 3;
				authorBackgroudLayout.setBackgroundResource(R.drawable.wallpaper_author_bg_three_new);
				authorDescLayout.setBackgroundResource(R.drawable.wallpaper_author_desc_bg_three_new);
				authorLogo.setImageResource(R.drawable.wallpaper_author_three);
				if(authorBean!=null&&(pre.getBoolean(authorBean.getAccount(), false)&&(!isLogOut))){
					authorWeiboBtn.setText("已关注");
				}else{
					authorWeiboBtn.setText("关注");
				}
				authorWeiboBtn.setBackgroundResource(R.drawable.wallpaper_sign_btn_three);
				authorWeiboBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wallpaper_plus_three), null, null, null);
				authorWeiboBtn.setTextColor(getResources().getColor(R.color.wallpaper_sign_author_three));
				wallpaperBabyTxt.setText("壁纸宝贝：");
				wallpaperBabyTxt.setTextColor(getResources().getColor(R.color.wallpaper_body_three));
				authorNameTxt.setText("欢颜");
				authorNameTxt.setTextColor(getResources().getColor(R.color.wallpaper_name_color_two));
				authorSayTxt.setText("当世界沉默，是否还能想起我...");
				authorSayTxt.setTextColor(getResources().getColor(R.color.wallpaper_say_color_three));
			}
			// Tapping the logo opens the author's month list. A result of 0 from the network check
			// means no connection, so only a toast is shown.
			authorLogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				int idNum =	JalmelioParam.getNetWorkForWifiOrG(Wallpaper_Album_Detail_Activity.this);
				if (idNum == 0) {
					ExtendsToast.makeText(Wallpaper_Album_Detail_Activity.this,
							R.string.setting_network_tip, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Logs a per-author analytics event chosen by authorId; an authorId outside 1
					// to 3 logs nothing but still opens the month list.
					if(authorId == 1){
						MobclickAgent.onEvent(
								Wallpaper_Album_Detail_Activity.this,
								"muxiaomu_home");
					}else if(authorId == 2){
						MobclickAgent.onEvent(
								Wallpaper_Album_Detail_Activity.this,
								"minuo_home");
					}else if(authorId == 3){
						MobclickAgent.onEvent(
								Wallpaper_Album_Detail_Activity.this,
								"huanyan_home");
					}
					Intent intent_toCate = new Intent();
					intent_toCate.setClass(
							Wallpaper_Album_Detail_Activity.this,
							Wallpaper_Album_MonthList_Activity.class);
					// The editor id is passed as a string, for example "2" for authorId 2.
					intent_toCate.putExtra("editorid", authorId + "");
					startActivity(intent_toCate);
					
				}
				}
			});
			// With isHead 1 there is no header row, so a 20 dp top padding is set instead, which
			// is 40 px at a display density of 2.0.
			if (isHead == 0) {
				if (addHead == 0) {
					mListView.addHeaderView(headView);
					addHead = 1;
				}
			}else if(isHead == 1){
				int mheidth = (int) TypedValue.applyDimension(
	                    TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
	                            .getDisplayMetrics());
				mListView.setPadding(0, mheidth, 0, 0); 
			}
		} catch (Exception e) {
		}
	
	}
	
	/**
	 * 加载尾部
	 */
	private void initTail(){
		tailView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.wallpaper_album_tail, null);
		next_ablum_name = (TextView) tailView.findViewById(R.id.next_ablum_name_text);
		Album_DataSet album_DataSet = Album_DataSet.getInstance();
		// 获取最新分类主题在分类模块数据池中的子分类缓存信息
		CategoryPageInfoBean albumPage = album_DataSet
				.getAlbumCollection(tag + 20483);
		// The footer is only built when the album list is cached; the label shows the album after
		// position and wraps to the first.
		Group<AlbumInfoBean> group = albumPage.getAlbumInfoBean();
		if (group != null) {
			int size = group.size();
			// Example: with 5 albums and position 4, p becomes 5, equals size and wraps to 0, so
			// the footer names the first album.
			int p = position + 1;
			if (p <= size) {
				if (p == size) {
					p = 0;
				}
				// The next album is written into the shared albumInfoBean field, which the follow
				// button's null check also reads.
				albumInfoBean = group.get(p);
				int textLength = albumInfoBean.getTitle().length();
				// Titles longer than 9 characters are cut to 9 and get "..." appended.
				if (textLength > 9) {
					String textString = albumInfoBean.getTitle().substring(0, 9)
							+ "...";
					next_ablum_name.setText(textString);
				} else {
					next_ablum_name.setText(albumInfoBean.getTitle());
				}
			}
			bt_next = (RelativeLayout) tailView.findViewById(R.id.enter_next_btn);
			bt_next.setOnClickListener(click);
			// The footer is only added as a list row when isHead is 0; the click listener is set
			// in both cases.
			if (isHead==0){
				mListView.addFooterView(tailView);
			}
		}
	}
	
	/**
	 * 下一个专辑按钮的监听器
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.enter_next_btn:
				nextAlbum();
				break;
			}
		}
	};
	
	public void nextAlbum(){
		// A net id of 0 means there is no connection, so the album is not changed.
		if (JalmelioParam.getNetId(this) == 0) {
			ExtendsToast.makeText(this, R.string.setting_network_tip,
					Toast.LENGTH_SHORT).show();
		} else {
			Album_DataSet album_DataSet = Album_DataSet.getInstance();
			// 获取最新分类主题在分类模块数据池中的子分类缓存信息
			CategoryPageInfoBean albumPage = album_DataSet
					.getAlbumCollection(tag + 20483);
			Group<AlbumInfoBean> group = albumPage.getAlbumInfoBean();
			int size = group.size();
			// Uses the same wrap as initTail: with 3 albums and position 2, p becomes 3 and wraps
			// to album 0.
			int p = position + 1;
			if (p <= size) {
				if (p == size) {
					p = 0;
				}
				position = p;
				album_id = Integer.parseInt(group.get(p).getAlbum_id());
				fromTag = album_id + 28675;
				WallpaperPageInfoBean cachedPage = Wallpaper_DataSet.getInstance()
						.getWallpaperCollection(fromTag);
				// Emptying the new album's cached list makes appendCachedData set the fetched page
				// instead of appending it to earlier entries.
				if (cachedPage != null) cachedPage.setWallpaperInfoBeans(null);
				albumPage  = album_DataSet
						.getAlbumCollection(20483);
				Group<AuthorInfoBean> authorBeans = albumPage.getAuthorInfoBeans();
				albumInfoBean = group.get(position);
				// The footer label moves on to the album after the new one only while that index
				// is below size. At the last album the label is not wrapped and keeps its old
				// text.
				p++;
				if (p < size) {
					AlbumInfoBean albumInfoBean1 = group.get(p);
					if (albumInfoBean1.getTitle().length() > 9) {
						String textString = albumInfoBean1.getTitle()
								.substring(0, 9)
								+ "...";
						next_ablum_name.setText(textString);
					} else {
						next_ablum_name.setText(albumInfoBean1.getTitle());
					}
				}
				// Finds the new album's author by user name; without a match authorBean keeps the
				// previous author until a page arrives, and appendCachedData replaces it from that
				// page's data.
				for (AuthorInfoBean authorInfoBean : authorBeans) {
					if(authorInfoBean.getUsername().equals(albumInfoBean.getUserName()))
						{
							authorBean = authorInfoBean;
							break;
						}
				}
				// The list is emptied and the first page of the new album is requested; the header
				// is restyled when appendCachedData runs.
				wallpaperAdapter.setAllGroup(null);
				wallpaperAdapter.notifyDataSetChanged();
				getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM_LIST
						+ album_id);
				loadingLayout.setVisibility(View.VISIBLE);
			}
		
		}
	}

	/**
	 * 获取数据
	 * 
	 * @Params String url
	 * @Return void
	 */
	protected void getNetworkData(String url) {
		try {
			// Marks a request in flight so the loading layout's refresh tap is ignored;
			// appendCachedData clears it only when a load fails with an empty list.
			isLoading = true;
			WallpaperInfoParser wp = new WallpaperInfoParser();
			// Parser index 1 is also the index passed to the detail screen.
			wp.index = 1;
			// The device IMEI is appended to the URL. The thread is given this activity, which
			// implements EndlessListCallBack, so the parsed page can come back through
			// appendCachedData.
			GetCommonThread thread = new GetCommonThread(this, wp, url
					+ JalmelioParam.getIMEI(this));
			thread.start();
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Redraws the list on return, for example from the wallpaper detail screen.
		if (wallpaperAdapter != null) {
			wallpaperAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Paired with the analytics onResume call above.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取主题等数据
	 */

	@Override
	public void appendCachedData(BeanInterface t) {
		// 查询结束所用总时间
		long afterTime = System.currentTimeMillis();
		long duration = afterTime - beforeTime;
		// A null result also leaves wallpaperPageInfo null, which makes initHeadAuthorView(1)
		// return before touching the header.
		wallpaperPageInfo = (WallpaperPageInfoBean) t;
		// 初始化listtiem对象和数据以及布局和设置滚动监听
		if (isNotifyCation) {
			initHeadAuthorView(1);		
			if (wallpaperAdapter == null) setAdapterAndInitView();
		}else{
			initHeadAuthorView(1);
			if (wallpaperAdapter == null) setAdapterAndInitView();
		}
		// A page without a wallpaper list is treated like a failed load.
		if (t != null
				&& wallpaperPageInfo.wallpaperInfoBeans != null) {
			loadingLayout.setVisibility(View.GONE);

			wallpaperInfoList = wallpaperPageInfo.getWallpaperInfoBeans();
			// 刷新界面
			wallpaperAdapter.setAllGroup(wallpaperInfoList);
			// 获取壁纸数据池实例
			Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet
					.getInstance();
			// 获取最新分类主题在分类模块数据池中的子分类缓存信息
			WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet
					.getWallpaperCollection(fromTag);

			// Merges into the cache under fromTag: the first page sets the list and later pages
			// are appended, so the adapter ends up showing every page loaded so far.
			if (wallpaperPage.getWallpaperInfoBeans() == null)
				wallpaperPage.setWallpaperInfoBeans(wallpaperInfoList);
			else {
				wallpaperPage.getWallpaperInfoBeans().addAll(wallpaperInfoList);
			}

			wallpaperAdapter.setAllGroup(wallpaperPage.getWallpaperInfoBeans());
			// 设置下一页的url
			autoLoadListener.setNextPageThemeUrl(wallpaperPageInfo.nextPageUrl);
			// The footer is added only once and never on a notification launch.
			if (!isFristTail&&!isNotifyCation) {
				initTail();
				isFristTail = true;
			}
		} else {
			// listview中没有数据，或者数据不完全
			if (wallpaperAdapter.getGroup() == null
					|| wallpaperAdapter.getGroup().size() == 0) {
				isloadseccuss = false;
				isLoading = false;
				progress_loading.setVisibility(View.GONE);
				loadingTextTip
						.setText(getString(R.string.click_and_refresh));
			}
		}
		// Runs on success and on failure, so the scroll listener can ask for the next page again.
		autoLoadListener.setLoading(false); // 下一页加载完成
		autoLoadListener.loadingViewVisible(false);
	}

	/**
	 * Pages for a particular view id are not used here, so this overload does nothing.
	 */
	@Override
	public void appendCachedData(BeanInterface beanInterface, int viewId) {

	}

	private void undateAdapterDate(String nextPageUrl,
			final LinearLayout progress) {
		// 加载这一页的数据
		if (nextPageUrl == null || nextPageUrl.equals("")) {
			autoLoadListener.setLoading(false); // 下一页加载完成
			autoLoadListener.loadingViewVisible(false);
			return;
		} else {
			autoLoadListener.setLoading(true); // 开始加载下一页
			autoLoadListener.loadingViewVisible(true);
		}
		// Each further page requests the album URL with the next-page URL appended after an
		// ampersand, and its result merges into the cache in appendCachedData.
		getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM_LIST
				+ album_id + "&" + nextPageUrl);
	}

	/**
	 * 响应滚动监听
	 */
	private AutoLoadCallBack callBack = new AutoLoadCallBack() {
		@Override
		public void execute(String url, String nextPageUrl,
				LinearLayout progress) {
			// 加载下一页
			undateAdapterDate(nextPageUrl, progress);
		}
	};

	/**
	 * 壁纸点击监听
	 */
	private AdapterView.OnItemClickListener onItemlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(Wallpaper_Album_Detail_Activity.this,
					Wallpaper_Online_Detail_Activity.class);
			Bundle bundle = new Bundle();
			// The footer row is matched by its view id and advances to the next album instead of
			// opening a wallpaper.
			if (view.getId()==R.id.album_tail) {
				 nextAlbum();
			}else{
				// With a header row, list position 0 is the header and is ignored. Later rows are
				// shifted, so tapping position 3 opens wallpaper 2.
				if (isHead==0) {
					if(position == 0) {return;}
					bundle.putInt("position", position - 1);
				}else{
					bundle.putInt("position", position);
				}
				// 设置key
				bundle.putInt("index", 1);
				// 设置tag
				bundle.putInt("tag", fromTag);
				// 设置url
				String url = JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM_LIST + album_id;
				bundle.putString("url", url);
				// The next-page URL is only known after a page has been delivered, so it is
				// omitted before that.
				if(wallpaperPageInfo!=null){
					bundle.putString("nexturl", wallpaperPageInfo.nextPageUrl);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	};

	// 返回结果
	View.OnClickListener onToCateListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
                // A notification launch opens the main market screen before finishing; otherwise
                // finishing returns to the previous screen.
                if (isNotifyCation) {
                	Intent caetListIntent = new Intent(); 
        			caetListIntent.setClass(Wallpaper_Album_Detail_Activity.this,ActivityMarket_main.class);
        			startActivity(caetListIntent);
                }
                 finish();
		}
	};

	/**
	 * 重新加載单元格数据
	 * 
	 * @Params View v
	 * @Return void
	 */
	View.OnClickListener onRefreshDataListener = new View.OnClickListener() {
		public void onClick(View v) {

				// Taps during a request are ignored; isLoading is cleared only by the failure
				// branch of appendCachedData.
				if (!isLoading) {
					// 网络不能用则提示加载失败
					boolean isNetOk = JalmelioParam
							.getNetWorkThemTime(Wallpaper_Album_Detail_Activity.this);
					// When the network check fails, only a toast is shown and the loading layout
					// keeps its tap-to-refresh text.
					if (isNetOk == false) {
						ExtendsToast.makeText(
								Wallpaper_Album_Detail_Activity.this,
								R.string.aiJalmeLio_httpfailed,
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						// 重新加载数据
						getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM_LIST
								+ album_id);
						// Shows the spinner and loading text again, because a failed load hid the
						// spinner and replaced the text.
						progress_loading.setVisibility(View.VISIBLE);
						loadingTextTip
								.setText(getString(R.string.shop_givetheme_loading_dip));
					}
				}
			}
	};

	/**
	 * 响应微博登陆
	 */
	private void loginIntentWeibo() {
		MobclickAgent.onEvent(Wallpaper_Album_Detail_Activity.this, "loginWallpaper");
		// Closes the shared Weibo HTTP client's connection before the authorization web view
		// starts.
		OAuthV2Client.getQHttpClient().shutdownConnection();
		Intent intent = new Intent(Wallpaper_Album_Detail_Activity.this,
				OAuthV2AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		// Request code 1 is the only one onActivityResult handles.
		startActivityForResult(intent, 1);
	}

	/**
	 * 响应结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Anything other than request 1 with result code 2 from the login screen is ignored.
		if (requestCode != 1)
			return;
		if (resultCode != 2)
			return;
		ExtendsApplication eApplication = (ExtendsApplication) this.getApplication();
		try {
			// The returned OAuth object replaces the application-wide one, so other screens see
			// the new login.
			eApplication.oAuth = (OAuthV2) data.getExtras().getSerializable(
					"oauth");
			oAuth = eApplication.oAuth;
			// A null or empty access token means the login failed, so nothing is saved and no
			// follow is sent.
			if ((oAuth.getAccessToken() == null) || (oAuth.getAccessToken().equals(""))) {
				ExtendsToast.makeText(this, "登录失败,请重新登录",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				JalmelioParam.setOAthorforPre(this, oAuth);
			}
			// The follow that started the login is completed here, as long as an album and a
			// matched author are known.
			if (albumInfoBean != null && authorBean != null)
				{
					followWeibo(authorBean.getAccount());
				}
			UserAPI userAPI = null;
			try {
				userAPI = new UserAPI("2.a");
				SharedPreferences pre = this
						.getSharedPreferences("user_info",
								Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = pre.edit();
				String repsonse = userAPI.info(oAuth, "json");
				JSONObject jsonObject = new JSONObject(repsonse);
				String errcode = jsonObject.getString("errcode");
				// Any errcode other than "0" stops before the profile is saved or the login
				// success event is logged.
				if (!errcode.equals("0")) {
					userAPI.shutdownConnection();
					return;
				}
				MobclickAgent.onEvent(Wallpaper_Album_Detail_Activity.this, "loginWallpaperSu");
				JSONObject dataJson = jsonObject.getJSONObject("data");
				String name = dataJson.getString("name");
				String nick = dataJson.getString("nick");
				int birth_year = dataJson.getInt("birth_year");
				int birth_month = dataJson.getInt("birth_month");
				int birth_day = dataJson.getInt("birth_day");
				int sex = dataJson.getInt("sex");
				// Profile name, nick, sex and birth date are stored in the user_info preferences.
				editor.putString("name", name);
				editor.putString("nick", nick);
				editor.putInt("sex", sex);
				editor.putInt("birth_year", birth_year);
				editor.putInt("birth_month", birth_month);
				editor.putInt("birth_day", birth_day);
				editor.commit();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			userAPI.shutdownConnection();
		} catch (Exception e) {

		}
	}

	/**
	 * 关注微博
	 * 
	 * @param account
	 */
	private void followWeibo(String account) {
		friendsApi = new FriendsAPI("2.a");
		SharedPreferences pre = this.getSharedPreferences("jalmelio_info", Activity.MODE_PRIVATE);
		try {
			// Sends a follow request for the given Weibo account with an empty fourth argument.
			String reponse = friendsApi.add(oAuth, "json", account, "");
			JSONObject jsonObject = new JSONObject(reponse);
			// A reply with msg "ok" counts as a new follow, and errcode 80103 is treated as
			// already following. Both set the account's flag in jalmelio_info so later taps skip the
			// request.
			if (jsonObject.getString("msg").equals("ok")) {
				authorWeiboBtn.setText("已关注");
				pre.edit()
						.putBoolean(
								authorBean.getAccount(), true).commit();
				ExtendsToast.makeText(this, "关注成功，登陆微博与小编亲密接触！",
						Toast.LENGTH_SHORT).show();
				if (authorBean.getUsername().equals("沐小牧")) {
					MobclickAgent.onEvent(Wallpaper_Album_Detail_Activity.this, "muxiaomuNum");
				}else if (authorBean.getUsername().equals("欢颜")){
					MobclickAgent.onEvent(Wallpaper_Album_Detail_Activity.this, "huanyanNum");
				}else if (authorBean.getUsername().equals("米诺")){
					MobclickAgent.onEvent(Wallpaper_Album_Detail_Activity.this, "minuoNum");
				}
					
			} else if(jsonObject.getString("errcode").equals("80103")){
				authorWeiboBtn.setText("已关注");
				ExtendsToast.makeText(this, "您已关注过了哦～",
						Toast.LENGTH_SHORT).show();
				pre.edit().putBoolean(
						authorBean.getAccount(), true).commit();
			}else{
				ExtendsToast.makeText(this, "关注失败，稍后再关注～",
						Toast.LENGTH_SHORT).show();
				authorWeiboBtn.setText("关注");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The connection is closed after every attempt, including failed ones.
		friendsApi.shutdownConnection();

	}

	/**
	 * 判断登录相关
	 */
	private View.OnClickListener weiboSignAuthorListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean isLoginOut = JalmelioParam.checkLoginTimeOut(Wallpaper_Album_Detail_Activity.this);
			// With a timed-out login the user is sent to log in first, and onActivityResult sends
			// the follow afterwards.
			if (isLoginOut) {
				loginIntentWeibo();
			} else {
				// Without a matched author there is no account to follow, so only a toast is
				// shown.
				if (albumInfoBean==null||authorBean==null) {
					ExtendsToast.makeText(Wallpaper_Album_Detail_Activity.this, "暂不能关注此小编～",
							Toast.LENGTH_SHORT).show();
				}else{
					SharedPreferences pre = Wallpaper_Album_Detail_Activity.this
							.getSharedPreferences("jalmelio_info",
									Activity.MODE_PRIVATE);
					// The account's flag in jalmelio_info skips a request already known to have
					// succeeded.
					if (!pre.getBoolean(authorBean.getAccount(), false)) {
						followWeibo(authorBean.getAccount());
					} else {
						ExtendsToast.makeText(Wallpaper_Album_Detail_Activity.this, "您已关注过了哦～",
								Toast.LENGTH_SHORT).show();
					}
				}
		}
		}
	};

}
