/*
 * Shows a paged list of online wallpaper albums under a swiping banner header, plus a microblog
 * login and logout control in the title bar. onCreate builds the views, empties the shared album
 * page stored in Album_DataSet under key 20483, and calls initData, which starts the album request
 * on a GetCommonThread and fetches banner JSON through MXServer. Album pages arrive in
 * appendCachedData, which grows the shared collection and gives the next-page token to
 * AutoLoadListener. When the list scrolls to the bottom, the listener calls back into
 * undateAdapterDate to request that page. Banner auto-advance runs on a SpecialTopicRunnable
 * thread that touches, onPause and onResume pause or resume, and the login result comes back
 * through onActivityResult with request code 1.
 */
package com.jalmelio.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalmelio.application.standard.ExtendsApplication;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.CategoryPageInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.datapool.Album_DataSet;
import com.jalmelio.application.standard.parsers.AlbumInfoParser;
import com.jalmelio.application.standard.utils.AutoLoadCallBack;
import com.jalmelio.application.standard.utils.AutoLoadListener;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.banner.SpecialTopicAdapter;
import com.jalmelio.banner.SpecialTopicCache;
import com.jalmelio.banner.SpecialTopicData;
import com.jalmelio.banner.SpecialTopicRunnable;
import com.jalmelio.banner.SpecialTopicViewPager;
import com.jalmelio.tools.MXServer;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.Wallpaper_Label_Search_Acitivity;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.api.UserAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 精美壁纸 - 线上专辑的列表
 * */

public class Wallpaper_Album_Activity extends FragmentActivity implements EndlessListCallBack{
	private static final String LOG_TAG = "Wallpaper_Album_Activity";
	private AlbumAdapter albumAdapter = null;
	private ListView mListView;
	private TextView userNameText = null;
	/**
	 * Set to true when getNetworkData starts a request; appendCachedData puts it back to false
	 * only when a load returns nothing and the list is still empty, and the refresh overlay
	 * ignores taps while it is true.
	 */
	private boolean isLoading = false;
	/**
	 * Starts true and becomes false when the first album load fails; onResume retries the request
	 * only while it is false and the shared collection holds no albums.
	 */
	private boolean isloadseccuss = true;
	Dialog dialog;
	private long beforeTime;

	
	private Button mBtnToLoginWb,mBtnToCate;
	private PopupWindow mLoginPopupWindow;
	
	private LinearLayout loadingLayout;
	private ProgressBar progress_loading;
	private TextView loadingTextTip;
	
	/**
	 * Most recent page bean handed to appendCachedData; its nextPageUrl drives the next
	 * scroll-triggered load.
	 */
	private CategoryPageInfoBean albumPageInfo = null;
	
	private AutoLoadListener autoLoadListener = null;
	
	private int album_id;
	
	private TAPI tApi;
	private OAuthV2 oAuth = null;
	
	//加载云端专辑数据结构
	public Group<AlbumInfoBean> albumInfoList = new Group<AlbumInfoBean>();
	
	/**
	 * Banner data read back from SpecialTopicCache, then pointed at the freshly parsed
	 * specialTopicData once a banner response is parsed.
	 */
	SpecialTopicData _specialTopicData;
	/**
	 * Parsed banner list; when non-null, initBannerData reuses it instead of requesting again, and
	 * a JSON error resets it to null so the next refresh refetches.
	 */
	SpecialTopicData specialTopicData;
	
	/**
	 * Created only after a successful banner response, so every use is guarded by a null check.
	 */
	SpecialTopicRunnable specialTopicRunnable = null;
	private GuidePageChangeListener guidePageChangeListener = null;
	
	SpecialTopicViewPager headerPager;//banner的头
	View bannerView;
	Thread bannerThread = null;
	
	/**
	 * While true, onItemClick ignores taps on list rows.
	 */
	boolean isChange;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_themetab_album);
		ExtendsApplication extetndApplication = (ExtendsApplication)getApplication();
		oAuth = extetndApplication.oAuth;
		
		Calendar date = Calendar.getInstance();
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainView);
		JalmelioParam.fixBackgroundRepeat(mainLayout);
		mListView = (ListView) findViewById(R.id.list_view);
		
		progress_loading = (ProgressBar)findViewById(R.id.progress_small_title);
		progress_loading.setVisibility(View.VISIBLE);
		loadingTextTip = (TextView)findViewById(R.id.theme_fetch_loading);
		loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
		
		loadingLayout = (LinearLayout)findViewById(R.id.wait_layout);
		loadingLayout.setOnClickListener(onRefreshDataListener);
		mBtnToCate = (Button)findViewById(R.id.market_album_to_category);
		mBtnToCate.setOnClickListener(onToCateListener);
		
		mBtnToLoginWb = (Button)findViewById(R.id.album_login);
		mBtnToLoginWb.setOnClickListener(onToLoginListener);
		//标题栏，用于点击事件拦截
		RelativeLayout titleBgLayout = (RelativeLayout)findViewById(R.id.market_album_bar);
		titleBgLayout.setOnClickListener(titleBgOnListener);
		
		// Start time for the first request, read again in appendCachedData.
		beforeTime = System.currentTimeMillis();
		initBannerView();
		
		// The banner is added as a header before setAdapter because older ListView versions reject
		// headers added afterwards; it occupies position 0, so album rows start at position 1.
		mListView.addHeaderView(bannerView);
		
		albumAdapter = new AlbumAdapter(Wallpaper_Album_Activity.this);
		mListView.setAdapter(albumAdapter);
		LinearLayout progress_loadNextPage = (LinearLayout)findViewById(R.id.listwait_layout2);
		// The same listener also serves as the scroll listener, so it can both detect the list
		// bottom and show the footer progress layout passed here.
		autoLoadListener = new AutoLoadListener(Wallpaper_Album_Activity.this, callBack, progress_loadNextPage);
		mListView.setOnItemClickListener(onItemListener);
		// A transparent cache colour hint keeps the list from painting a solid colour behind rows
		// while it scrolls over the background.
		mListView.setCacheColorHint(0);
		mListView.setOnScrollListener(autoLoadListener);
		
		
		// Clearing the shared album list makes the first appendCachedData treat its page as page
		// one and store it, rather than appending to albums left from an earlier visit.
		Album_DataSet.getInstance().getAlbumCollection(20483).setAlbumInfoBean(null);
		initData();
		
		Button mx_wp_search = (Button)findViewById(R.id.mx_wp_search);
		// The search button reuses the category listener, so it also opens the label search screen
		// only when a network is present.
		mx_wp_search.setOnClickListener(onToCateListener);
	}

	private void initData() {
		// getNetworkData appends the device IMEI to this URL before requesting it.
		getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM);
		
		initBannerData();
	}
	
	SpecialTopicAdapter stAdapter;
	/**
	 * banner头
	 */
	private void initBannerView() {
		// Inflated without a parent because it is attached later as the list header.
		bannerView = getLayoutInflater().inflate(R.layout.cate_special_topic ,null);
		stAdapter = new SpecialTopicAdapter(getSupportFragmentManager());
		//获取ViewPager
		headerPager = (SpecialTopicViewPager) bannerView.findViewById(R.id.pager);
		headerPager.setAdapter(stAdapter);
		//监听事件
        headerPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//判断触屏事件
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					if(specialTopicRunnable != null){
						specialTopicRunnable.setContinue(false);
						specialTopicRunnable.onPause();
					}
					break;
				case MotionEvent.ACTION_UP:
					if(specialTopicRunnable != null){
						specialTopicRunnable.setContinue(true);
						specialTopicRunnable.onResume();
						specialTopicRunnable.beginTime = System.currentTimeMillis();
					}
					break;
				// Other actions, such as cancel, only set the continue flag back to true and do
				// not call onResume.
				default:
					if(specialTopicRunnable != null){
						specialTopicRunnable.setContinue(true);
					}
					break;
					
				}
				
				return false;
			}
		});
        
        CirclePageIndicator indicator = (CirclePageIndicator) bannerView.findViewById(R.id.indicator);
		indicator.setViewPager(headerPager);
		indicator.setSnap(true);
		//监听事件
		guidePageChangeListener = new GuidePageChangeListener();
		indicator.setOnPageChangeListener(guidePageChangeListener);
	}
	/**
	 * banner数据
	 */
	private void initBannerData(){
		// A banner that has already been parsed is rebound to the adapter and pager without
		// another network call.
		if(specialTopicData != null){
			
			stAdapter.setSpecialTopicData(specialTopicData);
			headerPager.setSpecialTopicData(specialTopicData);
			stAdapter.notifyDataSetChanged();
			
		}else{
			MXServer.get(JalmelioParam.MX_BANNER_URL + JalmelioParam.getIMEI(this), null, new JsonHttpResponseHandler(){
				
				@Override
				public void onSuccess(JSONObject response) {
					// A fresh object is built for each response; if parsing throws, the catch
					// block sets it back to null.
					specialTopicData = new SpecialTopicData();
					try {
						int code = response.getInt("code");
						String msg = response.getString("code");
						JSONObject data = response.getJSONObject("data");
						JSONArray banners = data.getJSONArray("banners");
						int count = banners.length();
						// Each banner must carry the type, img, tag, title and dataurl strings; if
						// one is missing, a JSONException abandons the whole banner list.
						for (int i = 0; i < banners.length(); i ++) {
							JSONObject temp = (JSONObject) banners.get(i);
							String type = temp.getString("type");
							String img = temp.getString("img");
							String tag = temp.getString("tag");
							String title = temp.getString("title");
							String dataUrl = temp.getString("dataurl");
							
							SpecialTopicData.SpecialTopicBean specialTopicBean = new SpecialTopicData.SpecialTopicBean();
							specialTopicBean.setType(type);
							specialTopicBean.setImg(img);
							specialTopicBean.setTag(tag);
							specialTopicBean.setTitle(title);
							specialTopicBean.setDataUrl(dataUrl);
							
							specialTopicData.getSpecialTopicBeans().add(specialTopicBean);
						}
						
						stAdapter.setSpecialTopicData(specialTopicData);
						headerPager.setSpecialTopicData(specialTopicData);
						stAdapter.notifyDataSetChanged();
						
						//去掉banner头
						if(count == 0){
							LayoutInflater mInflater = getLayoutInflater();  
							View header = mInflater.inflate(R.layout.cate_list_header, null);  
							mListView.removeHeaderView(bannerView);
							mListView.addHeaderView(header);
						}
						
						
						
						//获取缓存数据
						SpecialTopicCache specialTopicCache = SpecialTopicCache.getInstance();
						// The cached value is overwritten on the next line, so _specialTopicData
						// ends up referring to the same object as specialTopicData.
						_specialTopicData = specialTopicCache.getCacheData(12289);
						
						_specialTopicData = specialTopicData;
						
						_specialTopicData.setSpecialTopicBeans(specialTopicData.getSpecialTopicBeans());
						
						stAdapter.setSpecialTopicData(_specialTopicData);
						headerPager.setSpecialTopicData(_specialTopicData);
						
						// The runnable gets the banner count for wrapping and runs on its own
						// thread, which is kept so onDestroy can interrupt it.
						specialTopicRunnable = new SpecialTopicRunnable(headerPager);
						specialTopicRunnable.setCount(specialTopicData.getSpecialTopicBeans().size());
						bannerThread = new Thread(specialTopicRunnable);
						bannerThread.start();
						// Primes the next target page; with three banners it sets 1, and with a
						// single banner (0+1)%1 gives 0.
						guidePageChangeListener.onPageSelected(0);
						
					} catch (JSONException e) {
						specialTopicData = null;
						e.printStackTrace();
					}
				}
				
				// The remaining overrides only delegate to the base handler, so a failed banner
				// request leaves specialTopicData null and the header empty until a refresh.
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
				}

				@Override
				public void onSuccess(JSONArray response) {
					super.onSuccess(response);
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onSuccess(int statusCode, JSONArray response) {
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onFailure(Throwable e, JSONArray errorResponse) {
					super.onFailure(e, errorResponse);
				}

				@Override
				protected void handleMessage(Message msg) {
					super.handleMessage(msg);
				}

				@Override
				protected Object parseResponse(String responseBody) throws JSONException {
					return super.parseResponse(responseBody);
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
				
			});
		}
	}
	
	/**
	 * Marks loading, then starts a GetCommonThread that parses the response with AlbumInfoParser;
	 * the URL passed in has the device IMEI appended. Exceptions from starting the thread are
	 * printed and not rethrown.
	 */
	protected void getNetworkData(String Url) {
		try {
			isLoading = true;
			
			GetCommonThread getImageDataThread = new GetCommonThread(Wallpaper_Album_Activity.this,new AlbumInfoParser(),Url + JalmelioParam.getIMEI(Wallpaper_Album_Activity.this));
			getImageDataThread.start();
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupts the auto-advance thread so it does not outlive the activity.
		if (bannerThread != null) {
			bannerThread.interrupt();
		}
		// When only one page was loaded, albumInfoList is the same Group stored in the shared
		// collection, so clearing it empties that list too.
		if(albumInfoList != null && albumInfoList.size() > 0) {
			albumInfoList.clear();
			albumInfoList = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (specialTopicRunnable != null) {
			specialTopicRunnable.onResume();
		}
		
		CategoryPageInfoBean albumPage = Album_DataSet.getInstance().getAlbumCollection(20483);
		// Retries the first load on return to the screen, but only after a failed attempt and
		// while nothing is held in the shared collection.
		if (null == albumPage.getAlbumInfoBean() && !isloadseccuss) {
			getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM);
			progress_loading.setVisibility(View.VISIBLE);
			loadingTextTip.setText(R.string.txt_loading);
		}
		// The login button shows as selected while a login is current, meaning checkLoginTimeOut
		// returns false.
		if (JalmelioParam.checkLoginTimeOut(this)) {
			mBtnToLoginWb.setSelected(false);
		}else{
			mBtnToLoginWb.setSelected(true);
		}
		// Redraws the rows so they reflect shared album data that another screen may have changed.
		if(albumAdapter != null)
			albumAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Pauses banner auto-advance while the screen is hidden; onResume resumes it.
		if (specialTopicRunnable != null) {
			specialTopicRunnable.onPause();
		}
	}
	
	// 点击顶部登录按钮显示的PopupWindow
	public void showLoginPopupWindow()
	{
		View login_Popup = LayoutInflater.from(this).inflate(R.layout.market_tencent_login_popwindow, (ViewGroup)findViewById(R.id.login_popupwindow));
		// The 140 by 58 dp popup size is converted to pixels for this screen; at density 2.0 it
		// becomes 280 by 116 px.
		int pWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
		int pHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, getResources().getDisplayMetrics());
		
		mLoginPopupWindow = new PopupWindow(login_Popup,pWidth,pHeight);
		RelativeLayout updat_popupwindow = (RelativeLayout)login_Popup.findViewById(R.id.login_popupwindow);
		TextView textView = (TextView)login_Popup.findViewById(R.id.tencent_login_text);
		// The popup offers login when the session has timed out and logout otherwise.
		if (JalmelioParam.checkLoginTimeOut(this)) 
		{
			textView.setText(R.string.market_tencent_login_text);
		}
		else 
		{
			SharedPreferences pre = getSharedPreferences("user_info",MODE_PRIVATE);
			String nick = pre.getString("nick", "");
			textView.setText("退出登陆");
			
		}
		
		updat_popupwindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (JalmelioParam.checkLoginTimeOut(Wallpaper_Album_Activity.this)) 
				{
					loginIntentWeibo();
				}
				else
				{
					loginOutWeibo();
					ExtendsToast.makeText(Wallpaper_Album_Activity.this, "已退出登陆了～", Toast.LENGTH_SHORT).show();
				}

				mLoginPopupWindow.dismiss();
			}
		});
		// A background drawable together with focusable lets a tap outside the popup, or the back
		// key, dismiss it.
		mLoginPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mLoginPopupWindow.setFocusable(true);
		updat_popupwindow.setFocusableInTouchMode(true);
		
		Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.push_top_in);
		login_Popup.startAnimation(showAnim);
		
		// Places the popup at the top-right of the window, 63 dp down so it sits below the title
		// bar (126 px at density 2.0).
		int popupOffset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63, getResources().getDisplayMetrics());
		mLoginPopupWindow.showAtLocation(mBtnToLoginWb, Gravity.TOP | Gravity.RIGHT, 0, popupOffset);
	}
	// 点击顶部登录按钮逻辑
	View.OnClickListener onToLoginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A timed-out session starts the login flow; an active one asks for confirmation
			// before logging out.
			if(JalmelioParam.checkLoginTimeOut(Wallpaper_Album_Activity.this))
			{
				loginIntentWeibo();
			}
			else if(!JalmelioParam.checkLoginTimeOut(Wallpaper_Album_Activity.this))
			{
				isLoginOutDialog();
			}
		}
		
	};
	//页面条拦截事件
	View.OnClickListener titleBgOnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
		}
		
	};
	//刷新数据监听
	View.OnClickListener onRefreshDataListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Taps are ignored while a request is in flight; otherwise, when a network is present,
			// both the album list and the banner are reloaded.
			if(isLoading)
				return;
			if (!JalmelioParam.getNetWorkThemTime(Wallpaper_Album_Activity.this)) {
				ExtendsToast.makeText(Wallpaper_Album_Activity.this, "现在网断了，请检查一下您的网络呦!", 
						Toast.LENGTH_SHORT).show();
			} else {
				initData();
				progress_loading.setVisibility(View.VISIBLE);
				loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));

			}
		}		
	};
	
	
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// A message with what 0 opens the login popup; other codes are ignored.
			switch(msg.what)
			{
			case 0:
				showLoginPopupWindow();
				break;
			default:
				break;
			}
		}
	};
	
	//滚动到底部时加载下一页
	private AutoLoadCallBack callBack = new AutoLoadCallBack() {

		@Override
		public void execute(String url,String nextPageUrl,LinearLayout proBar) {
			// Only the next-page token is used; the current URL argument is dropped.
			undateAdapterDate(nextPageUrl,proBar);
		}

	};
	
	//列表点击 进入详情专辑内容界面
	private AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the header, so a tap on the first album row arrives as position 1 and
			// reads group index 0.
			if (position<=0||isChange)return;
			AlbumInfoBean albumBean = albumAdapter.getGroup().get(position-1);
			Intent intent_Album_Detail = new Intent(Wallpaper_Album_Activity.this,
					Wallpaper_Album_Detail_Activity.class);
			Bundle bundle = new Bundle();
			// The album id string is parsed as an int, so a non-numeric id throws
			// NumberFormatException.
			bundle.putInt("album_id",Integer.parseInt(albumBean.getAlbum_id()));
			bundle.putInt("position",position-1);
			bundle.putInt("ishead",0);
			intent_Album_Detail.putExtras(bundle);
			startActivity(intent_Album_Detail);
		}
	};
	
	// 导航至分类的监听接口
	View.OnClickListener onToCateListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int idNum = JalmelioParam.getNetId(Wallpaper_Album_Activity.this);
			// A network id of 0 shows the network-settings tip instead of opening the search
			// screen.
			if (idNum == 0) {
				ExtendsToast.makeText(Wallpaper_Album_Activity.this, R.string.setting_network_tip, Toast.LENGTH_SHORT).show();
			}else
			{
				Intent caetListIntent = new Intent();
				caetListIntent.setClass(Wallpaper_Album_Activity.this, Wallpaper_Label_Search_Acitivity.class);
				startActivity(caetListIntent);
			}
		}
	};
	
	private void setAdapterAndInitView() {
		
	}
	
	private void undateAdapterDate(String nextPageUrl,LinearLayout proBar) {
		// A null or empty token means no further pages: a toast tells the user the list has ended
		// and the footer loader is hidden.
		if(nextPageUrl==null || nextPageUrl.equals("")) {
			ExtendsToast.makeText(Wallpaper_Album_Activity.this, "咚，到底啦！更多精彩内容请查看分类页面～",
					Toast.LENGTH_SHORT).show();
			autoLoadListener.setLoading(false);
			autoLoadListener.loadingViewVisible(false);
			return;
		}
		autoLoadListener.setLoading(true);
		autoLoadListener.loadingViewVisible(true);
		// The token is joined to the album URL with "&" before getNetworkData appends the IMEI; a
		// token "page=2" becomes the album URL, then "&page=2", then the IMEI.
		getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM+"&"+nextPageUrl);
	}
	
	//退出登录确认框
	private void isLoginOutDialog(){
		// The dialog is kept in a field because loginOutWeibo dismisses it after confirmation.
		dialog = new Dialog(Wallpaper_Album_Activity.this,R.style.AlertDialog);

		LinearLayout alertDialogLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.loginout_dialog,null);
		dialog.setContentView(alertDialogLayout);

		Button okButton = (Button)alertDialogLayout.findViewById(R.id.ok_button);		
		okButton.setText("确定");
		okButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {

				loginOutWeibo();
			}
		});		
		Button cancleButton = (Button)alertDialogLayout.findViewById(R.id.cancle_button);
		cancleButton.setText("取消");
		cancleButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView title = (TextView)alertDialogLayout.findViewById(R.id.title);
		title.setText("退出登录");
		TextView content = (TextView)alertDialogLayout.findViewById(R.id.content);

		content.setText("确定退出登录吗？");


		dialog.show();
	}
	//屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	//添加之后的内容
	@Override
	public void appendCachedData(BeanInterface info) {
		long afterTime = System.currentTimeMillis();
		long elapsedTime = afterTime - beforeTime;
		albumPageInfo = (CategoryPageInfoBean)info;
		// A page with albums hides the loading overlay. The first page becomes the shared list and
		// later pages are appended to it; with ten albums per page, two loads give the adapter
		// twenty rows.
		if(info!=null && albumPageInfo.albumInfoBean != null) {
			loadingLayout.setVisibility(View.GONE);
			albumInfoList = albumPageInfo.getAlbumInfoBean();
			CategoryPageInfoBean albumPage = Album_DataSet.getInstance().getAlbumCollection(20483);
			if (null == albumPage.getAlbumInfoBean()) {
				albumPage.setAlbumInfoBean(albumInfoList);
				// Author info is stored only together with the first page.
				if(albumPageInfo.authorInfoBeans != null){
					albumPage.setAuthorInfoBeans(albumPageInfo.authorInfoBeans);
				}
			}
			else {
				albumPage.getAlbumInfoBean().addAll(albumInfoList);
			}
			albumAdapter.setAllGroup(albumPage.getAlbumInfoBean());
			// The scroll listener keeps the next token and the full list, so it can tell when the
			// bottom has been reached.
			autoLoadListener.setNextPageThemeUrl(albumPageInfo.nextPageUrl);
			autoLoadListener.setAlbumInfoList(albumPage.getAlbumInfoBean());
		} else if(albumAdapter.getGroup() == null || albumAdapter.getGroup().size() == 0){
			isloadseccuss = false;
			isLoading = false;
			progress_loading.setVisibility(View.GONE);
			loadingTextTip.setText(getString(R.string.click_and_refresh));
		}
		// The footer loader is reset after every result, successful or not.
		autoLoadListener.setLoading(false);
		autoLoadListener.loadingViewVisible(false);
	}
	
	@Override
	public void appendCachedData(BeanInterface beanInterface, int viewId) {
		
	}
	
	//反馈相关
	FeedBackListener listener=new FeedBackListener() {
		/***
		 * 获取用户提交本次的邮箱地址
		 */
		@Override
		public void onSubmitFB(Activity context) {
			// Copies the e-mail typed on the feedback screen into the remark map under the key
			// "email".
			EditText mailAddress = (EditText) context.findViewById(R.id.feedback_email);
			Map<String, String> remarkMap=new HashMap<String, String>();
			remarkMap.put("email", mailAddress.getText().toString());
			UMFeedbackService.setRemarkMap(remarkMap);
		}

		@Override
		public void onResetFB(Activity context, Map contactMap,
				Map remarkMap) {
			EditText mailAddress = (EditText) context.findViewById(R.id.feedback_email);
			// Puts the saved e-mail back into the field when the feedback form is reset.
			if (remarkMap!=null) {
				mailAddress.setText(remarkMap.get("email").toString());
			}
		}
	};

	//登录微博
	private void loginIntentWeibo() 
	{
		MobclickAgent.onEvent(this,"loginWallpaper");
		// Closes the shared OAuth HTTP connection before the authorization web view starts.
		OAuthV2Client.getQHttpClient().shutdownConnection();
		Intent intent = new Intent(this,OAuthV2AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		// Request code 1 is the only code onActivityResult handles.
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		
		if (requestCode == 1)
		{
			// Only result code 2 from the web view is handled; the returned OAuth object replaces
			// the copy held by both the application and this activity.
			if(resultCode == 2)
			{
				ExtendsApplication eApplication = (ExtendsApplication)getApplication();
				OAuthV2 mOAuth = (OAuthV2)data.getExtras().getSerializable("oauth");
				eApplication.oAuth = mOAuth;
				oAuth = mOAuth;
				// A non-empty access token is saved to preferences before the profile is fetched;
				// an empty or null token only shows a login-failure toast.
				if(oAuth.getAccessToken() != null && !oAuth.getAccessToken().equals(""))
				{
					JalmelioParam.setOAthorforPre(this, oAuth);
					UserAPI userAPI = null;
					try 
					{
						userAPI = new UserAPI("2.a");
						SharedPreferences pre = getSharedPreferences("user_info",MODE_PRIVATE);
						SharedPreferences.Editor editor = pre.edit();
						String repsonse = userAPI.info(oAuth, "json");
						JSONObject jsonObject = new JSONObject(repsonse);
						String errcode = jsonObject.getString("errcode");
						// A non-zero errcode closes the API connection and returns without saving
						// any profile data.
						if (!errcode.equals("0"))
						{
							userAPI.shutdownConnection();
							return ;
						}
						MobclickAgent.onEvent(this,"loginWallpaperSu");
						JSONObject dataJson = jsonObject.getJSONObject("data");
						String name = dataJson.getString("name");
						String nick = dataJson.getString("nick");
						int birth_year = dataJson.getInt("birth_year");
						int birth_month = dataJson.getInt("birth_month");
						int birth_day = dataJson.getInt("birth_day");
						int sex = dataJson.getInt("sex");

						// Profile fields are saved to the "user_info" preferences, where
						// showLoginPopupWindow reads the nick.
						editor.putString("name", name);
						editor.putString("nick", nick);
						editor.putInt("sex", sex);
						editor.putInt("birth_year", birth_year);
						editor.putInt("birth_month", birth_month);
						editor.putInt("birth_day", birth_day);
						editor.commit();
						ExtendsToast.makeText(this,"登录成功、参与更多互动",
								Toast.LENGTH_SHORT).show();
					} 
					catch (Exception e) 
					{
						// Any network or JSON error is only printed, and the login stays saved
						// even though the profile was not stored.
						e.printStackTrace();
					}
					userAPI.shutdownConnection();
				}
				else
				{
					ExtendsToast.makeText(this,"登录失败,请重新登录",Toast.LENGTH_SHORT).show();
				}
			}
		}  
	}
	//登出微博
	private void loginOutWeibo()
	{
		SharedPreferences pre = getSharedPreferences("user_info",MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();    
		// Clearing is_login in preferences is what the login check then reads as logged out.
		editor.putBoolean("is_login", false);
		editor.commit();
		ExtendsApplication extApplication = (ExtendsApplication)getApplication();
		// The OAuth object is reloaded from preferences so that the application and this activity
		// share the same one.
		extApplication.oAuth = JalmelioParam.getpreSetOAthor(this);
		oAuth = extApplication.oAuth;

		// Refreshes the login button state from the check that the logout has just changed.
		if (JalmelioParam.checkLoginTimeOut(this)) 
		{
			mBtnToLoginWb.setSelected(false);
		}else 
		{
			mBtnToLoginWb.setSelected(true);
		}

		ExtendsToast.makeText(this,"已退出登陆了～",Toast.LENGTH_SHORT).show();		
		// Closes the confirmation dialog that isLoginOutDialog stored.
		dialog.dismiss();
	}
	
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int arg0) {
			// Stores in the runnable's getWhat holder the page after the selected one, wrapping
			// around; with four banners, selecting page 3 gives 0. Nothing is stored when there is
			// no runnable or there are no banners.
			if(specialTopicRunnable == null || specialTopicRunnable.getCount() == 0)return;
			specialTopicRunnable.getWhat().set((arg0+1) % specialTopicRunnable.getCount());
		}
		
	}

}
