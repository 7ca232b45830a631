/*
 * Shows wallpapers for one label or search term: a vertical list of results fetched page by page,
 * and above it a horizontal recommendation strip fed by a separate request. onCreate clears the
 * two cached collections in Wallpaper_DataSet, keyed by fromTag and fromTagRe, then starts one
 * background thread for each. Their results return through appendCachedData and
 * appendCachedRecommendData, which append to those shared collections and hand the whole
 * accumulated group to the list adapter or the pager adapter. Reaching the list bottom leads to
 * undateAdapterDate for the next page, and a drag past the strip's last item fetches more
 * recommendations. Taps on either list open Wallpaper_Online_Detail_Activity with the key of the
 * collection that was tapped.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.CateListWallpaperAdapter;
import com.jalmelio.application.standard.adapter.RecommendationAdapter;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.asynctask.GetRecommendationThread;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.classinterface.KeyCallBack;
import com.jalmelio.application.standard.classinterface.KeyCallBackRe;
import com.jalmelio.application.standard.classinterface.RecommendCallBack;
import com.jalmelio.application.standard.classinterface.WallpaperBeanBack;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.parsers.WallpaperInfoParser;
import com.jalmelio.application.standard.utils.AutoLoadCallBack;
import com.jalmelio.application.standard.utils.AutoLoadListener;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * Acts as the callback target for the fetch threads (appendCachedData, appendCachedRecommendData),
 * for list taps (appendCachedAction) and for taps in the recommendation strip
 * (appendCachedActionRe, appendCachedWallpaperBean).
 */
public class Wallpaper_Cate_Label_Activity extends FragmentActivity implements EndlessListCallBack,
        KeyCallBack, KeyCallBackRe, RecommendCallBack, WallpaperBeanBack {

    private final static String LOG_TAG = "Wallpaper_Cate_Label_Activity";
    private final static int JALMELIO_CATE_COUNT_MAX = 500;
    /**
     * Taken from the "index" extra and added into both cache keys, so two screens for the same tag
     * with different indexes get different collections.
     */
    private int currentIndex;
    private String mLabel;
    private String[] names;
    /**
     * Key of the result list's collection in Wallpaper_DataSet, also passed as "tag" when a result
     * is opened.
     */
    private int fromTag;
    /**
     * Key of the recommendation collection; it equals fromTag except in search mode, where the two
     * are 17 and 18.
     */
    private int fromTagRe;
    private boolean isSearch;
    /**
     * Set by each of the three fetch methods; onResume and the retry click start no new fetch
     * while it is true.
     */
    private boolean isLoading = false;

    /**
     * True until the first successful result page, which shows the total-count toast once.
     */
    private boolean isfirst;

    private Button mBtnToBack;

    TextView titleView;

    // 数据源对象
    private CateListWallpaperAdapter wallpaperAdapter = null;

    private ListView mListView;

    private ProgressBar progress_loading;
    private Button feel_bt;
    private TextView loadingTextTip;
    private LinearLayout loadingLayout;

    private LinearLayout btnLayout;
    private RelativeLayout nosearchly;
    private WallpaperPageInfoBean wallpaperPageInfo = null;
    /**
     * Most recent recommendation page; its nextPageUrl goes to the detail screen from changeRe.
     */
    private WallpaperPageInfoBean wallpaperPageInfoBeanRe = null;
    private AutoLoadListener autoLoadListener = null;
    /**
     * 壁纸列表数据
     */
    public Group<WallpaperInfoBean> wallpaperInfoList = new Group<WallpaperInfoBean>();
    public Group<WallpaperInfoBean> wallpaperInfoListRe = new Group<WallpaperInfoBean>();

    private ImageView mCollect;
    int picWidth;

    RelativeLayout recommendLayout;
    private ViewPager recommendationViewPager;
    private RecommendationAdapter adatper;
    LinearLayout headerView;

    /**
     * Pager scroll X saved at the end of the previous drag; an ACTION_UP at the same X means the
     * strip did not move.
     */
    private int mLastX;

    /**
     * Query fragment for the next recommendation page, appended after "&"; null or empty means no
     * further page.
     */
    private String nextPageUrl;

    /**
     * nextPageUrl last requested by an unmoved ACTION_UP on the recommendation strip.
     */
    private String mRequestedNextUrl;

    private long beforeTime;

    /**
     * Two-step flag for the strip's last item: the first drag that ends there sets it to 1, the
     * second one loads more and resets it.
     */
    private int isTop;

    private boolean isloadseccuss = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        isfirst = true;
        Bundle bundle = this.getIntent().getExtras();
        currentIndex = bundle.getInt("index");
        // Both keys come from the same formula, e.g. tagid 3 and index 2 give 3*100 + 24576 + 2 =
        // 24878, so outside search results and recommendations share one key.
        fromTag = bundle.getInt("tagid") * 100 + 24576 + currentIndex;
        fromTagRe = bundle.getInt("tagid") * 100 + 24576 + currentIndex;
        mLabel = bundle.getString("label");
        isSearch = bundle.getBoolean("isSearch");
        if (isSearch) {
            fromTag = 17;
            fromTagRe = 18;
        }
        setContentView(R.layout.market_themetab_cate_tag);
        Calendar.getInstance();

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainView);
        JalmelioParam.fixBackgroundRepeat(mainLayout);

        titleView = (TextView) findViewById(R.id.page_title_text);
        // Long labels are cut to seven characters, e.g. "ABCDEFGHIJ" is shown as "ABCDEFG...".
        if (mLabel.length() > 7) {
            String tit = mLabel.substring(0, 7) + "...";
            titleView.setText(tit);
        } else {
            titleView.setText(mLabel);
        }
        
        DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int len=getResources().getDimensionPixelSize(R.dimen.detail_grid_bg_size);
		// A quarter of the screen width minus half of detail_grid_bg_size, e.g. (720 - 40/2) / 4 =
		// 175 pixels; it becomes the strip's height.
		picWidth = (screenW - len/2) / 4;
		
		recommendLayout = (RelativeLayout)findViewById(R.id.recommend_layout);
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) recommendLayout.getLayoutParams();
		para.height = picWidth;

        mListView = (ListView) findViewById(R.id.list_view);
        recommendationViewPager = (ViewPager)findViewById(R.id.recommedation_gallery);
        
        // 页面 初期动画
        progress_loading = (ProgressBar) findViewById(R.id.progress_small_title);
        progress_loading.setVisibility(View.VISIBLE);
        loadingTextTip = (TextView) findViewById(R.id.theme_fetch_loading);
        loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
        loadingLayout = (LinearLayout) findViewById(R.id.wait_layout);
	
        // The wait layout also serves as the retry button after a failed load.
        loadingLayout.setOnClickListener(onRefreshDataListener);
        
        mBtnToBack = (Button) findViewById(R.id.theme_back_togrid);
        mBtnToBack.setOnClickListener(onBackListener);

        nosearchly = (RelativeLayout) findViewById(R.id.search_no_end_layout);

        feel_bt = (Button) findViewById(R.id.search_feel_back_bt);
        feel_bt.setOnClickListener(onToCateListener);

        Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
        WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet.getWallpaperCollection(fromTag);
        // Earlier pages are removed from the shared collection, because appendCachedData appends
        // to it and would otherwise repeat old entries.
        if ((wallpaperPage != null) & (wallpaperPage.getWallpaperInfoBeans() != null)) {
            if (wallpaperPage.getWallpaperInfoBeans().size() > 0) {
                wallpaperPage.getWallpaperInfoBeans().clear();

            }

        }
        // getNetworkData appends the value of JalmelioParam.getIMEI to this URL.
        getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_LABEL_SEARCH_URL + mLabel);
        loadingLayout.setVisibility(View.VISIBLE);
        // Creates wallpaperAdapter and autoLoadListener, which appendCachedData uses when the
        // result page arrives.
        setAdapterAndInitView();
        WallpaperPageInfoBean wallpaperPageRe = wallpaper_DataSet.getWallpaperCollection(fromTagRe);
        if ((wallpaperPageRe != null) & (wallpaperPageRe.getWallpaperInfoBeans() != null)) {
            if (wallpaperPageRe.getWallpaperInfoBeans().size() > 0) {
                wallpaperPageRe.getWallpaperInfoBeans().clear();

            }
        }
        getRecommendNetWordDate(JalmelioParam.JALMELIO_TYPE_WALLPAPER_RECOMMENDATION_URL + mLabel);
    }
    
    /**
     * Shows how many pictures were found and clears isfirst so the toast appears only once.
     */
    public void showLocalTip(int num)
	{      
            isfirst = false;
            ExtendsToast.makeText(this, "为您搜索到"+num+"张图片", Toast.LENGTH_SHORT).show();
	}

    private void setAdapterAndInitView() {

        // The header is inflated without a parent and takes list position 0, which is why change
        // ignores position 0 and subtracts one.
        headerView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.wallpaper_album_header, null);

        mListView.addHeaderView(headerView);
        mListView.setCacheColorHint(0);
        wallpaperAdapter = new CateListWallpaperAdapter(this);
        mListView.setAdapter(wallpaperAdapter);
        // 滚动到底部时自动加载下一页
        LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout4);
        // callBack forwards AutoLoadListener's execute calls to undateAdapterDate;
        // progress_loadNextPage is the footer loading view.
        autoLoadListener = new AutoLoadListener(this, callBack, progress_loadNextPage);
        mListView.setOnScrollListener(autoLoadListener);
    }
    
    
	
	
	/**
	 * Creates the pager adapter on the first non-empty group and afterwards only replaces its
	 * data; null or empty groups change nothing.
	 */
	public void setAdapter(Group<WallpaperInfoBean> group1) {
		if(group1!=null&&group1.size()>0){
			if(adatper==null){
				adatper = new RecommendationAdapter(getSupportFragmentManager(),this);
				adatper.setDate(group1);
				
				recommendationViewPager.setAdapter(adatper);
				
			}else{
				adatper.setDate(group1);
			}
			
			
			// The touch listener is set again on each call, and only the newest one is kept; it
			// returns false, so the ViewPager still handles the drag itself.
			recommendationViewPager.setOnTouchListener(new View.OnTouchListener() {		
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_MOVE){
						
					}
					if(event.getAction()==MotionEvent.ACTION_UP){
						// An unmoved ACTION_UP away from the start loads the next recommendation
						// page, but not twice for the same nextPageUrl.
						if(mLastX==recommendationViewPager.getScrollX()){
							if(mLastX!=0){
								if(nextPageUrl!=null&&!nextPageUrl.equals("")&&!nextPageUrl.equals(mRequestedNextUrl)){
									mRequestedNextUrl = nextPageUrl;
						            getNetworkRecommendDataNext(JalmelioParam.JALMELIO_TYPE_WALLPAPER_RECOMMENDATION_URL + mLabel +"&"+ nextPageUrl);
								}
							}else if(mLastX==0){
								
							}
						}else{
							// After a real drag, only a release on the last item counts: the first
							// sets isTop, the second loads the next page if there is one, and a
							// release anywhere else resets isTop.
							int p = adatper.getPosition();
							if(p==adatper.getCount()-1){
								if(isTop==1){
									int idNum = JalmelioParam.getNetId(Wallpaper_Cate_Label_Activity.this);
								    // getNetId returning 0 is treated as no network, so a tip is
								    // shown instead of a request.
								    if(idNum==0){
								    	ExtendsToast.makeText(Wallpaper_Cate_Label_Activity.this, R.string.setting_network_tip, Toast.LENGTH_SHORT).show();
								    }else{
								    	if(nextPageUrl!=null&&!nextPageUrl.equals("")){
								            
								            Toast toast = ExtendsToast.makeText(Wallpaper_Cate_Label_Activity.this, "加载中...", Toast.LENGTH_SHORT);
											int offy=getResources().getDimensionPixelSize(R.dimen.detail_grivity_size);
								            // The loading toast sits at the bottom right, raised
								            // by detail_grivity_size pixels.
								            toast.setGravity(Gravity.BOTTOM| Gravity.RIGHT, 0, offy);
								            toast.show();
								            getNetworkRecommendDataNext(JalmelioParam.JALMELIO_TYPE_WALLPAPER_RECOMMENDATION_URL + mLabel +"&"+ nextPageUrl);
								    	   }
								    }
									isTop = 0;
								}else{
									isTop = 1;
								}
							}else{
								isTop = 0;
							}
							// mLastX is updated only after moved drags, so the unmoved-tap test
							// compares against the position where the last drag ended.
							mLastX = recommendationViewPager.getScrollX();
						}
					}
					return false;
				}
			});
			
		}
	}

	/**
	 * Starts a GetCommonThread with this activity as receiver, so the parsed page comes back
	 * through appendCachedData; the IMEI value is appended to the URL.
	 */
	protected void getNetworkData(String url) {
        try {
            isLoading = true;
            WallpaperInfoParser wp = new WallpaperInfoParser();
            wp.index = 5;
            GetCommonThread thread = new GetCommonThread(this, wp, url+JalmelioParam.getIMEI(this));
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts the first recommendation request; GetRecommendationThread returns its result through
     * appendCachedRecommendData.
     */
    protected void getRecommendNetWordDate(String url) {
        try {
            isLoading = true;
            WallpaperInfoParser wallpaperInfoParser = new WallpaperInfoParser();
            wallpaperInfoParser.index = 5;
            GetRecommendationThread getRecommendationThread = new GetRecommendationThread(this, wallpaperInfoParser, url+JalmelioParam.getIMEI(this));
            getRecommendationThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same request as getRecommendNetWordDate, used for follow-up pages whose URL already carries
     * "&" plus nextPageUrl.
     */
    protected void getNetworkRecommendDataNext(String url) {
        try {
            isLoading = true;
            WallpaperInfoParser wallpaperInfoParser = new WallpaperInfoParser();
            wallpaperInfoParser.index = 5;
            GetRecommendationThread getRecommendationThread = new GetRecommendationThread(this, wallpaperInfoParser, url+JalmelioParam.getIMEI(this));
            getRecommendationThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are paired here to record the screen's session.
        MobclickAgent.onResume(this);

	// Outside search, the list is refilled from the cached collection if it has entries. Otherwise,
	// unless a fetch is already running, a fetch with the tag URL is started.
	if (!isSearch) {

	    Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();

	    WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet
		    .getWallpaperCollection(fromTag);
	    if ((wallpaperPage != null)
		    & (wallpaperPage.getWallpaperInfoBeans() != null)
		    && wallpaperPage.getWallpaperInfoBeans().size() > 0) {

		    wallpaperAdapter.setData(wallpaperPage
			    .getWallpaperInfoBeans());
		    loadingLayout.setVisibility(View.GONE);

	    } else if (!isLoading) {
		getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_TAG + mLabel);

		loadingLayout.setVisibility(View.VISIBLE);

	    }

	}

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void appendCachedRecommendData(BeanInterface bean) {
		wallpaperPageInfoBeanRe = (WallpaperPageInfoBean) bean;
	    if(bean!=null){
			wallpaperInfoListRe = wallpaperPageInfoBeanRe.getWallpaperInfoBeans();
			
			
			Wallpaper_DataSet wallpaper_DataSetRe = Wallpaper_DataSet.getInstance();
			
			WallpaperPageInfoBean wallpaperPageRe= wallpaper_DataSetRe
			    .getWallpaperCollection(fromTagRe);
			try{
			if (wallpaperPageRe.getWallpaperInfoBeans() == null) {
				wallpaperPageRe.setWallpaperInfoBeans(wallpaperInfoListRe);
			} else {
				wallpaperPageRe.getWallpaperInfoBeans().addAll(wallpaperInfoListRe);
			}
			}catch(NullPointerException npe){
				npe.printStackTrace();
			}
			// Replaced by each response, so the next strip request asks for the page after this
			// one.
			nextPageUrl = wallpaperPageInfoBeanRe.nextPageUrl;
			// 更新数据集
			if (!(wallpaperPageRe.getWallpaperInfoBeans() == null)) {
				setAdapter(wallpaperPageRe.getWallpaperInfoBeans());
			}
	    }
    }

    @Override
    public void appendCachedRecommendData(BeanInterface bean, int key) {
    }

    @Override
    public void appendCachedData(BeanInterface bean) {

	// Casting null is allowed, so a null bean reaches the check below unchanged.
	wallpaperPageInfo = (WallpaperPageInfoBean) bean;

	// A failed or empty response hides the loading views, and the list too if nothing has loaded
	// yet. This is the only place
	// isLoading is cleared.
	if (bean == null || wallpaperPageInfo.wallpaperInfoBeans == null) {
	    isloadseccuss = false;
	    isLoading = false;
	    loadingLayout.setVisibility(View.GONE);
	    progress_loading.setVisibility(View.GONE);
	    if (wallpaperAdapter.isEmpty()) mListView.setVisibility(View.GONE);
	    
	} else {
		nosearchly.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		// The new page is appended to the fromTag collection and the adapter gets the whole
		// collection, so successive pages add up in the list.
		wallpaperInfoList = wallpaperPageInfo.getWallpaperInfoBeans();
		
		if(isfirst)
		{
			showLocalTip(wallpaperPageInfo.getTotal());
		}

		Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();

		WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet
			.getWallpaperCollection(fromTag);
		if (wallpaperPage.getWallpaperInfoBeans() == null) {
		    wallpaperPage.setWallpaperInfoBeans(wallpaperInfoList);
		} else {
		    wallpaperPage.getWallpaperInfoBeans().addAll(
			    wallpaperInfoList);
		}
		wallpaperAdapter
			.setData(wallpaperPage.getWallpaperInfoBeans());
	
		// The listener keeps this next-page value and passes it back through callBack when the
		// bottom is reached.
		autoLoadListener.setNextPageThemeUrl(wallpaperPageInfo.nextPageUrl);
	}
	// Both branches release the auto-loader so a later scroll can start another request.
	autoLoadListener.setLoading(false);
	autoLoadListener.loadingViewVisible(false);

    }

    private AutoLoadCallBack callBack = new AutoLoadCallBack() {
        public void execute(String url, String nextTheme, LinearLayout progressView) {
            undateAdapterDate(nextTheme, progressView);
        }
    };

    /**
     * A non-empty next-page value starts a fetch with "&" plus that value in the URL; an empty or
     * null one shows the end-of-list toast and stops the loading footer.
     */
    private void undateAdapterDate(String nextTheme, LinearLayout progressView) {
        try {
            if (nextTheme != null && !nextTheme.equals("")) {
            	autoLoadListener.setLoading(true);
            	autoLoadListener.loadingViewVisible(true);
		if (isSearch) {
		    // In search mode the IMEI value is added before "&" + nextTheme, and getNetworkData
		    // adds it once more at the end.
		    String url = JalmelioParam.JALMELIO_TYPE_WALLPAPER_LABEL_SEARCH_URL + mLabel + JalmelioParam.getIMEI(Wallpaper_Cate_Label_Activity.this)+"&" + nextTheme;
			    getNetworkData(url);
		} else {
		    getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_TAG
			    + mLabel + "&" + nextTheme);
		}
            } else {
            	ExtendsToast.makeText(Wallpaper_Cate_Label_Activity.this, "咚,到底啦！更多精彩图片敬请期待～", Toast.LENGTH_SHORT).show();
            	
		autoLoadListener.setLoading(false);
		   autoLoadListener.loadingViewVisible(false);
            }
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回事件
     */
    View.OnClickListener onBackListener = new View.OnClickListener() {
        public void onClick(View v) {
            // 返回上一页
            finish();
        }
    };

   /**
	 * 打开意见反馈页面
	 */
	View.OnClickListener onToCateListener = new View.OnClickListener() {
		public void onClick(View v) {
			UMFeedbackService.setGoBackButtonVisible();
			UMFeedbackService.openUmengFeedbackSDK(Wallpaper_Cate_Label_Activity.this);
			UMFeedbackService.setFeedBackListener(listener);
		}
	};
	/**
	 * 在无网络或加载失败时使用，点击,重新刷新数据
	 */
	View.OnClickListener onRefreshDataListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Ignored while a fetch is running; when getNetWorkThemTime returns false only an
			// offline toast is shown, otherwise the first page is requested again.
			if (!isLoading) {
				boolean flag = JalmelioParam
						.getNetWorkThemTime(Wallpaper_Cate_Label_Activity.this);
				if (!flag) {
					ExtendsToast.makeText(Wallpaper_Cate_Label_Activity.this,
							"现在网断了，请检查一下您的网络呦!", Toast.LENGTH_SHORT).show();
				} else {
					if (isSearch) {
						String url = JalmelioParam.JALMELIO_TYPE_WALLPAPER_LABEL_SEARCH_URL
								+ mLabel + JalmelioParam.getIMEI(Wallpaper_Cate_Label_Activity.this);					
							getNetworkData(url);
					} else {
						getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_TAG+ mLabel);
					}
					progress_loading.setVisibility(View.VISIBLE);
					loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
				}
			}
		}
	};
	
	/**
	 * On submit, the text of the feedback email field is stored as the "email" remark; on reset,
	 * the stored remark is written back into the field.
	 */
	FeedBackListener listener = new FeedBackListener(){
        @Override
        public void onSubmitFB(Activity activity) {
        	
            EditText editText = (EditText) activity
                    .findViewById(R.id.feedback_email);
            Map<String, String> contactInfo = new HashMap<String, String>();
            contactInfo.put("email", editText.getText().toString());

            UMFeedbackService.setRemarkMap(contactInfo);
        }

        @Override
        public void onResetFB(Activity activity, Map contactMap,
                Map remarkMap) {
            EditText editText = (EditText) activity
                    .findViewById(R.id.feedback_email);
            if (remarkMap != null) {
                editText.setText(remarkMap.get("email").toString());
            }
        }
    };
    
    /**
     * Positions count the list header, so 0 is ignored and the rest are turned into collection
     * indexes, e.g. appendCachedAction(0) calls change(1), which sends position 0. The cache key,
     * base URL and latest next-page URL go along with it.
     */
    public void change(int position){
        if (position > 0) {
        Intent intent = new Intent(this, Wallpaper_Online_Detail_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position - 1);
        bundle.putInt("tag", fromTag);
        bundle.putInt("index", 5);
        String url;
        if (isSearch) {
             url = JalmelioParam.JALMELIO_TYPE_WALLPAPER_LABEL_SEARCH_URL + mLabel + JalmelioParam.getIMEI(this);
        } else {
             url = JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_TAG + mLabel;
        }
        bundle.putString("url", url);

        if (wallpaperPageInfo != null) {

        bundle.putString("nexturl", wallpaperPageInfo.nextPageUrl);
        }
        intent.putExtras(bundle);
        this.startActivity(intent);
        }
      }
      @Override
      public void appendCachedAction(int key, View view) {
        change(key+1);
      }

    @Override
    public void appendCachedAction(WallpaperInfoBean bean, View view) {
        
    }

	@Override
	public void appendCachedActionRe(int key, View view) {
		changeRe(key+1);
	}

	/**
	 * Works like change for the recommendation strip, passing fromTagRe, the recommendation URL
	 * and the last recommendation next-page URL.
	 */
	private void changeRe(int position) {
		
		
			if (position > 0) {
	            Intent intent = new Intent(this, Wallpaper_Online_Detail_Activity.class);
	            Bundle bundle = new Bundle();
	            bundle.putInt("position", position - 1);
	            bundle.putInt("tag", fromTagRe);
	            bundle.putInt("index", 5);
	            String url;
	            if (isSearch) {
                    url = JalmelioParam.JALMELIO_TYPE_WALLPAPER_RECOMMENDATION_URL + mLabel + JalmelioParam.getIMEI(this);
	            } else {
	                url = JalmelioParam.JALMELIO_TYPE_WALLPAPER_RECOMMENDATION_URL + mLabel;
	            }
	            bundle.putString("url", url);
	
	            if (wallpaperPageInfoBeanRe != null) {
	
	            bundle.putString("nexturl", wallpaperPageInfoBeanRe.nextPageUrl);
	            }
	            intent.putExtras(bundle);
	            this.startActivity(intent);
			}
	    }
	
	
	/**
	 * Last key reported by appendCachedWallpaperBean, passed on to changeRe plus one.
	 */
	private int position;
	@Override
	public void appendCachedWallpaperBean(WallpaperInfoBean bean, int key) {
		this.position = key;
		  changeRe(this.position+1);
		
	}

	
}
