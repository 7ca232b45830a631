/*
 * Shows one wallpaper category as a scrolling list, under a header of four ranking tiles and up to
 * five label buttons. onCreate reads the category id, index, labels and title from the intent,
 * where notification extras can override them, then builds the header, the adapter and the
 * AutoLoadListener. Each onResume calls update or updateToHot: they bind a list held in the
 * Wallpaper_DataSet cache, or start a GetCommonThread fetch whose result comes back through
 * appendCachedData. That method adds the page to the cache and rebinds the adapter. Scrolling asks
 * for later pages through callBack and undateAdapterDate, and item taps reach changeTo through
 * appendCachedAction.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.CateListWallpaperAdapter;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.classinterface.KeyCallBack;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.parsers.WallpaperInfoParser;
import com.jalmelio.application.standard.utils.AutoLoadCallBack;
import com.jalmelio.application.standard.utils.AutoLoadListener;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.concurrent.RejectedExecutionException;

/**
 * 壁纸分类列表ListView
 *
 */
public class Wallpaper_Cate_Child_Activity extends Activity implements
        EndlessListCallBack,KeyCallBack {
    /**
     * LOG_TAG
     */
    @SuppressWarnings("unused")
    private static final String LOG_TAG = Wallpaper_Cate_Child_Activity.class.getSimpleName();
    private LinearLayout btnLayout;
    private ListView mListView;
    private Button mBtnToCate;
    private ImageView mCollect;

    private TextView hotTextView;
    private TextView newTextView;
    private RelativeLayout headerView;
    private RelativeLayout weekSelect;
    private RelativeLayout hotList;
    private RelativeLayout greatSelect;
    private RelativeLayout talkingSelect;
    private ImageView newHotImage;
    private LinearLayout loadingLayout;
    private TextView loadingTextTip;
    private CateListWallpaperAdapter wallpaperAdapter = null;

    /**
     * Set when getNetworkData starts a request; only the empty-result branch of appendCachedData
     * clears it, and the refresh click is ignored while it is true.
     */
    private boolean isLoading = false;
    private boolean isloadseccuss = true;
    /**
     * Chooses the hot list, with its own cache key and download-count ordering, over the newest
     * list in every load, refresh and detail path.
     */
    private boolean isHot;

    /**
     * Last parsed page from appendCachedData; changeTo passes its nextPageUrl on to the detail
     * screen.
     */
    private WallpaperPageInfoBean wallpaperPageInfo = null;
    private AutoLoadListener autoLoadListener = null;
    /**
     * Items of the most recently fetched page only, not the accumulated cached list.
     */
    public Group<WallpaperInfoBean> wallpaperInfoList = new Group<WallpaperInfoBean>();
    private LinearLayout footerView;

    private String[] names;
    private String mLabels;
    private int currentIndex;
    private int fromTag;
    private int mIndex;
    private ProgressBar progress_loading;
    /**
     * When true, the next update call rebinds the adapter to the list view and clears the flag;
     * isHotBack does the same for updateToHot, and appendCachedData clears both.
     */
    private boolean isNewBack;
    private boolean isHotBack;
    private TextView titleView;

    private long beforeTime;
    //推送跳转的字段
    boolean isNotifyCation;
    String type_notifycation;
    String type_value_notifycation;

    /**
     * Reads the launch data and builds every view; autoLoadListener and the adapter must exist
     * before onResume runs update or updateToHot.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        
        Intent ten = getIntent();

        // A notification launch is counted as an analytics event, and Settings.mContext is pointed
        // at this activity.
        isNotifyCation = ten.getBooleanExtra("isNotifyCation", false);
        if (isNotifyCation) {
			MobclickAgent.onEvent(this, "open_notifycation_number");
			Settings.mContext = this;
		}
        type_notifycation = ten.getStringExtra("type");
        type_value_notifycation = ten.getStringExtra("type_value");

        // The plain extras: tag is the category id used in every URL and cache key, and index
        // selects the content or mood URL family.
        Bundle bundle = getIntent().getExtras();
        fromTag = bundle.getInt("tag");
        mIndex = bundle.getInt("index");
        mLabels = bundle.getString("labels");
        // Labels arrive as one string joined by the ideographic comma, so "a、b、c" gives three
        // names; any exception here is swallowed and names stays null, which skips the label
        // buttons.
        try {
			if (mLabels!=null) {
				names = mLabels.split("\\、");
			}
		} catch (Exception e) {
		}
        
        String title = bundle.getString("title");
        
        // A non-empty notification type overrides the index and title: "cate" gives 0, "style"
        // gives 1 and "mood" gives 2; other types keep the bundle values.
        if (type_notifycation != null && !type_notifycation.equals("")) {// 如果是推送的内容
			if (type_notifycation.equals("cate")) {//二级分类
				mIndex = 0;
				title = getResources().getString(
						R.string.market_category_content_title);
			} else if (type_notifycation.equals("style")) {//时尚
				mIndex = 1;
				title = getResources().getString(
						R.string.market_category_fashion_title);
			} else if (type_notifycation.equals("mood")) {//心情
				mIndex = 2;
				title = getResources().getString(
						R.string.market_category_mood_title);
			}
			if (type_value_notifycation != null
					&& !type_value_notifycation.equals("")) {
				// type_value replaces the category id and must be a decimal integer, because
				// parseInt throws on anything else.
				fromTag = Integer.parseInt(type_value_notifycation);
			}
		}
        
        setContentView(R.layout.market_themetab_cate_child);
        LinearLayout mainLayout = (LinearLayout)findViewById(R.id.mainView);
        JalmelioParam.fixBackgroundRepeat(mainLayout);
        
        @SuppressWarnings("unused")
		Calendar calendar=Calendar.getInstance();
        
        titleView=(TextView)findViewById(R.id.page_title_text);
        titleView.setText(title);
        
        mListView = (ListView)findViewById(R.id.list_view);

        progress_loading=(ProgressBar)findViewById(R.id.progress_small_title);
        progress_loading.setVisibility(View.VISIBLE);
        
        loadingTextTip=(TextView)findViewById(R.id.theme_fetch_loading);
        loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
        
        loadingLayout = (LinearLayout)findViewById(R.id.wait_layout);
        loadingLayout.setOnClickListener(onRefreshDataListener);
        
        mBtnToCate = (Button)findViewById(R.id.theme_back_togrid);
        mBtnToCate.setOnClickListener(onToCateListener);
        
        //当前选中的label下标
        currentIndex = 0;
        // The header is inflated without a parent because the ListView adopts it through
        // addHeaderView.
        headerView = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.wallpaper_cate_child_header, null);
        weekSelect = (RelativeLayout)headerView.findViewById(R.id.category_child_recommend_week);
        weekSelect.setOnClickListener(recommandListener);
        hotList = (RelativeLayout)headerView.findViewById(R.id.category_child_recommend_hot);
        hotList.setOnClickListener(recommandListener);
        
        greatSelect = (RelativeLayout)headerView.findViewById(R.id.category_child_recommend_select);
        greatSelect.setOnClickListener(recommandListener);
        
        talkingSelect = (RelativeLayout)headerView.findViewById(R.id.category_child_recommend_talk);
        talkingSelect.setOnClickListener(recommandListener); 
        
        // With no labels, initLabelButton is not called here and the five buttons keep their
        // layout defaults.
        if(names != null){
	        initLabelButton();
        }

        // The header is added before setAdapterAndInitView calls setAdapter, since older Android
        // versions reject addHeaderView once an adapter is set.
        mListView.addHeaderView(headerView);

        setAdapterAndInitView();

        // A transparent cache color hint lets the window background show while the list scrolls.
        mListView.setCacheColorHint(0);
        
        // This must follow setAdapterAndInitView, which creates autoLoadListener; before that call
        // the field is null.
        mListView.setOnScrollListener(autoLoadListener);
        
        beforeTime = System.currentTimeMillis();
    }
    
    /**
     * Label initial button data
     */
  private void initLabelButton(){
    	
    	// Fills label button i from names[i] and gives it the click listener; a missing name
    	// strips the background instead, so three names leave buttons 4 and 5 blank and without a
    	// listener.
    	Button label1Btn = (Button)headerView.findViewById(R.id.label_1);
    	if (names!=null && names.length>0) {
    		label1Btn.setText(names[0]);
    		label1Btn.setOnClickListener(onLabelListener);
		}else {
			label1Btn.setBackgroundDrawable(null);
		}
    	
    	Button label2Btn = (Button)headerView.findViewById(R.id.label_2);
        if (names!=null && names.length>1) {
    		label2Btn.setText(names[1]);
    		label2Btn.setOnClickListener(onLabelListener);
		}else {
			label2Btn.setBackgroundDrawable(null);
		}
        
        Button label3Btn = (Button)headerView.findViewById(R.id.label_3);
        if (names!=null && names.length>2) {
    		label3Btn.setText(names[2]);
    		label3Btn.setOnClickListener(onLabelListener);
		}else {
			label3Btn.setBackgroundDrawable(null);
		}
        
        Button label4Btn = (Button)headerView.findViewById(R.id.label_4);
        if (names!=null && names.length>3) {
    		label4Btn.setText(names[3]);
    		label4Btn.setOnClickListener(onLabelListener);
		}else {
			label4Btn.setBackgroundDrawable(null);
		}
        
        Button label5Btn = (Button)headerView.findViewById(R.id.label_5);
        if (names!=null && names.length>4) {
    		label5Btn.setText(names[4]);
    		label5Btn.setOnClickListener(onLabelListener);
		}else {
			label5Btn.setBackgroundDrawable(null);
		}
    }
    
    /**
     * callBack is a field initializer, so it already exists when the AutoLoadListener is built
     * with it and with the footer progress layout.
     */
    private void setAdapterAndInitView() {
        // List Adapter
        wallpaperAdapter = new CateListWallpaperAdapter(this);
        mListView.setAdapter(wallpaperAdapter);
        
        LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout3);
        autoLoadListener = new AutoLoadListener(this, callBack, progress_loadNextPage);
    }

    /**
     * Starts a background fetch; the activity itself is handed to the thread, and its
     * appendCachedData receives the parsed page.
     */
    protected void getNetworkData(String url) {
        try {
            isLoading = true;
            WallpaperInfoParser wp = new WallpaperInfoParser();
            // The parser index is the category index plus 2, and changeTo sends the same value to
            // the detail screen.
            wp.index = mIndex + 2;
            // The device IMEI is appended directly to the end of the request URL.
            GetCommonThread thread = new GetCommonThread(this, wp, (url + JalmelioParam.getIMEI(this)));
            thread.start();
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Shows the newest list from the cache if it holds items; otherwise requests the first page
     * and shows the loading layout until appendCachedData hides it.
     */
    public void update() {
        Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
        // Cache key for the newest list: fromTag 7 gives 12295; the hot list uses 805306368 + 7 =
        // 805306375.
        WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet.getWallpaperCollection(fromTag + 12288);
        if (wallpaperPage != null & wallpaperPage.getWallpaperInfoBeans() != null && wallpaperPage.getWallpaperInfoBeans().size() > 0) {
            wallpaperAdapter.setData(wallpaperPage.getWallpaperInfoBeans());
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            if (isHot == false && isNewBack) {
                mListView.setAdapter(wallpaperAdapter);
                isNewBack = false;
            }
            // Hands the cached next-page URL to the scroll listener, so paging resumes after the
            // list is rebuilt from the cache.
            if (wallpaperPage.getNextPageUrl() != null) {
                autoLoadListener.setNextPageThemeUrl(wallpaperPage.getNextPageUrl());
            }
        } else {
            // Only indexes 0 and 1 have a URL here; any other index starts no request, yet the
            // loading layout is still shown.
            if (mIndex == 0) {
                getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT + fromTag);
            } else if (mIndex == 1) {
                getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD + fromTag);
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same flow as update for the hot list, with downnum descending ordering added to the request;
     * this path never sets a next-page URL from the cache.
     */
    public void updateToHot() {
        Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
        // Hot-list cache key, kept apart from the fromTag + 12288 key used by the newest list.
        WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet.getWallpaperCollection(805306368 + fromTag);
        if (wallpaperPage != null & wallpaperPage.getWallpaperInfoBeans() != null && wallpaperPage.getWallpaperInfoBeans().size() > 0) {
            wallpaperAdapter.setData(wallpaperPage.getWallpaperInfoBeans());
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            if (isHot && isHotBack) {
                mListView.setAdapter(wallpaperAdapter);
                isHotBack = false;
            }
        } else {
            if (mIndex == 0) {
                getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT + fromTag + "&order=downnum&sort=desc");
            } else if (mIndex == 1) {
                getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD + fromTag + "&order=downnum&sort=desc");
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on first display and on every return from another screen, so a non-empty cache rebinds
     * the list without a network request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (isHot == true) {
            updateToHot();
        } else {
            update();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Result handler for each fetch, first page and later pages alike: it merges the page into the
     * shared cache and resets the paging state.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void appendCachedData(BeanInterface t) {
       
        // The cast happens before the null check; casting null is allowed in Java, so a null
        // result reaches the else branches.
        wallpaperPageInfo = (WallpaperPageInfoBean) t;
        
        //Adapter data update
        if (t != null && wallpaperPageInfo.wallpaperInfoBeans != null) {// 拉去到数据
            
            loadingLayout.setVisibility(View.GONE);
            wallpaperInfoList = wallpaperPageInfo.getWallpaperInfoBeans();

            Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
            
            WallpaperPageInfoBean wallpaperPage;
            // The current mode picks which cache entry receives the page, and the matching rebind
            // flag is cleared.
            if (isHot) {
                isHotBack = false;
                wallpaperPage = wallpaper_DataSet.getWallpaperCollection(805306368 + fromTag);
            } else {
                isNewBack = false;
                wallpaperPage = wallpaper_DataSet.getWallpaperCollection(fromTag + 12288);
            }
            // Pages are appended to the cached list rather than replacing it, so a first page of
            // 20 and a next page of 20 leave 40 items, and the adapter always gets the whole
            // accumulated list.
            if (wallpaperPage.getWallpaperInfoBeans() == null) {
                wallpaperPage.setWallpaperInfoBeans(wallpaperInfoList);
            } else {
                wallpaperPage.getWallpaperInfoBeans().addAll(wallpaperInfoList);
            }
            wallpaperPage.setNextPageUrl(wallpaperPageInfo.nextPageUrl);
            wallpaperAdapter.setData(wallpaperPage.getWallpaperInfoBeans());
            wallpaperAdapter.notifyDataSetChanged();

            // A null or empty next URL here makes the next scroll request show the end-of-list
            // toast in undateAdapterDate.
            autoLoadListener.setNextPageThemeUrl(wallpaperPageInfo.nextPageUrl);

        } else if (wallpaperAdapter.getGroup() == null || wallpaperAdapter.getGroup().size() == 0) {
           
            //no data
            isloadseccuss = false;
            // Reached only when the fetch returned nothing and the adapter is still empty: the
            // spinner stops and the loading layout turns into a click-to-refresh prompt; a failed
            // later page leaves the shown list as it is.
            isLoading = false;
            progress_loading.setVisibility(View.GONE);
            loadingTextTip.setText(getString(R.string.click_and_refresh));
        }
        //填充不同标签值数据
        if (isNotifyCation && wallpaperPageInfo != null) {
        	// A notification launch carries no labels, so the labels and the title are taken from
        	// the fetched page and the label buttons are rebuilt.
        	mLabels = wallpaperPageInfo.getLabel();
        	try {
    			if (mLabels!=null) {
    				names = mLabels.split("\\、");
    			}
    		} catch (Exception e) {
    		}
        	String title = wallpaperPageInfo.getName();
        	titleView.setText(title);
			initLabelButton();
		}
        // Runs for every result, empty ones included, so the footer spinner clears and a later
        // scroll can trigger another load.
        autoLoadListener.setLoading(false);
        autoLoadListener.loadingViewVisible(false);

    }

    /**
     * 按了返回键
     */
    View.OnClickListener onToCateListener = new View.OnClickListener() {

        // The back button in the title bar; a notification launch has no market screen beneath it,
        // so that screen is started before this one finishes.
        @Override
        public void onClick(View v) {
            if (isNotifyCation) {
				Intent caetListIntent = new Intent();
				caetListIntent.setClass(Wallpaper_Cate_Child_Activity.this, ActivityMarket_main.class);
				startActivity(caetListIntent);
			}
            finish();
        }
    };

    /**
     * Label onlick start ListView activity
     */
   View.OnClickListener onLabelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
                      
            // Opens the label list for the tapped button, passing the label position, the category
            // id and the label text.
            Intent tagListIntent = new Intent();
            tagListIntent.setClass(Wallpaper_Cate_Child_Activity.this, Wallpaper_Cate_Label_Activity.class);
            Bundle bundle = new Bundle();
            String label = null;
            // Only buttons that initLabelButton gave a name carry this listener, so names[i] is
            // present for the id that arrives.
            switch (v.getId()) {
            case R.id.label_1:
                label = names[0];
                currentIndex = 0;
                break;
            case R.id.label_2:
            	label = names[1];
                currentIndex = 1;
                break;
            case R.id.label_3:
                label = names[2];
                currentIndex = 2;
                break;
            case R.id.label_4:
                label = names[3];
                currentIndex = 3;
                break;
            case R.id.label_5:
                label = names[4];
                currentIndex = 4;
                break;
            }
            bundle.putInt("index", currentIndex);
            bundle.putInt("tagid", fromTag);
            bundle.putString("label", label);
            tagListIntent.putExtras(bundle);
            startActivity(tagListIntent);

            // The loading layout stays up while the label screen is open; on return, onResume
            // hides it again when the cache has items.
            loadingLayout.setVisibility(View.VISIBLE);
            progress_loading.setVisibility(View.VISIBLE);
            loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
        }
    };

    /**
     * 四个topList的点击事件
     */
  View.OnClickListener recommandListener = new View.OnClickListener() {

        // Each of the four ranking tiles opens its own screen with the same category id and index.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.category_child_recommend_week:
                Intent oneweek = new Intent();
                Bundle bundle3 = new Bundle();
                bundle3.putInt("tag", fromTag);
                bundle3.putInt("index", mIndex);
                oneweek.putExtras(bundle3);
                oneweek.setClass(Wallpaper_Cate_Child_Activity.this, Wallpaper_Cate_Child_OneWeekTop_Activity.class);
                startActivity(oneweek);
                break;
            case R.id.category_child_recommend_talk:
                Intent talsTop = new Intent();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("tag", fromTag);
                bundle1.putInt("index", mIndex);
                talsTop.putExtras(bundle1);
                talsTop.setClass(Wallpaper_Cate_Child_Activity.this, Wallpaper_Cate_Child_TalksTop_Activity.class);
                startActivity(talsTop);
                break;
            case R.id.category_child_recommend_select:
            	Intent toCarefulSelect =new Intent();
            	Bundle bundle = new Bundle();
            	bundle.putInt("tag", fromTag);
                bundle.putInt("index", mIndex);
            	toCarefulSelect.putExtras(bundle);
            	toCarefulSelect.setClass(Wallpaper_Cate_Child_Activity.this, Wallpaper_Careful_Album_Activity.class);
            	startActivity(toCarefulSelect);
                break;
            case R.id.category_child_recommend_hot:
                Intent hottop = new Intent();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("tag", fromTag);
                bundle2.putInt("index", mIndex);
                hottop.putExtras(bundle2);
                hottop.setClass(Wallpaper_Cate_Child_Activity.this, Wallpaper_Cate_Child_HotestTop_Activity.class);
                startActivity(hottop);
                break;
            }
        }
    };

    View.OnClickListener onRefreshDataListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click while a request is running does nothing, which stops two fetches from
            // overlapping.
            if (isLoading) {
                return;
            }
            // getNetWorkThemTime returning false shows a toast that says the network is down and
            // makes no request.
            if (!JalmelioParam.getNetWorkThemTime(Wallpaper_Cate_Child_Activity.this)) {
                ExtendsToast.makeText(Wallpaper_Cate_Child_Activity.this, "现在网断了，请检查一下您的网络呦!", Toast.LENGTH_SHORT).show();
            } else {
                // The refresh request for the hot list orders by resid, while updateToHot and
                // paging order by downnum.
                if (isHot) {
                    if (mIndex == 0) {
                        getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT + fromTag + "&order=resid&sort=desc");
                    } else if (mIndex == 1) {
                        getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD + fromTag + "&order=resid&sort=desc");
                    }
                } else {
                    if (mIndex == 0) {
                        getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT + fromTag);
                    } else if (mIndex == 1) {
                        getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD + fromTag);
                    }
                }
                progress_loading.setVisibility(View.VISIBLE);
                loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
            }
        }
    };

    /**
     * AutoLoadListener calls this when the list scrolls to its end, and only the next-page URL is
     * forwarded.
     */
    private AutoLoadCallBack callBack = new AutoLoadCallBack() {
        @Override
        public void execute(String url, String nextPageUrl, LinearLayout progress) {
            undateAdapterDate(nextPageUrl, progress);
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    public void appendCachedData(BeanInterface beanInterface, int viewId) {
    }
    

    /**
     * Requests the next page, or tells the user the list has ended when no next URL is known.
     */
    private void undateAdapterDate(String nextPageUrl, LinearLayout progress) {
        // The next-page value is treated as a query fragment: fromTag 5 gives the base URL + "5&"
        // + nextPageUrl, with the hot ordering added after it.
        if (nextPageUrl != null && !nextPageUrl.equals("")) {
            autoLoadListener.setLoading(true);
            autoLoadListener.loadingViewVisible(true);
            if (isHot) {
                if (mIndex == 0) {
                    getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT + fromTag + "&" + nextPageUrl + "&order=downnum&sort=desc");
                } else if (mIndex == 1) {
                    getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD + fromTag + "&" + nextPageUrl + "&order=downnum&sort=desc");
                }
            } else {
                if (mIndex == 0) {
                    getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT + fromTag + "&" + nextPageUrl);
                } else if (mIndex == 1) {
                    getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD + fromTag + "&" + nextPageUrl);
                }
            }
            
        } else {
            // At the end of the list the loading state is reset, so a later scroll checks again
            // instead of staying stuck.
            ExtendsToast.makeText(this, "咚,到底啦！更多精彩图片敬请期待～", Toast.LENGTH_SHORT).show();
            autoLoadListener.setLoading(false);// 继续下次的拉去数据
            autoLoadListener.loadingViewVisible(false);
        }
    }

    /**
     * Opens the detail screen for an item; keys of 0 or less are ignored.
     */
    public void changeTo(int key) {
        if (key > 0) {
            Intent intent = new Intent(this, Wallpaper_Online_Detail_Activity.class);

            Bundle bundle = new Bundle();
            // key 3 gives position 2, an index into the cached list under the tag sent with it.
            bundle.putInt("position", key - 1);
            if (isHot == true) {
                bundle.putInt("tag", 805306368 + fromTag);
            } else {
                bundle.putInt("tag", fromTag + 12288);
            }
            // The tag and index match the cache key and parser index used for this list, so the
            // detail screen can read the same cached entry and continue paging with url and
            // nexturl.
            bundle.putInt("index", mIndex + 2);
            
            String url = null;
            if (mIndex == 0) {
                url = JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT+ fromTag;
            } else if (mIndex == 1) {
                url = JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_MOOD+ fromTag;
            }
            bundle.putString("url", url);
            // Before the first fetch result there is no page, and nexturl is left out.
            if (wallpaperPageInfo != null) {
                bundle.putString("nexturl", wallpaperPageInfo.nextPageUrl);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    /**
     * Hardware back on a notification launch opens the market main screen and finishes this one;
     * the event is still passed on to the default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isNotifyCation) {
				Intent caetListIntent = new Intent();
				caetListIntent.setClass(Wallpaper_Cate_Child_Activity.this,
						ActivityMarket_main.class);
				startActivity(caetListIntent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Receives an item key through KeyCallBack; adding 1 cancels the subtraction in changeTo, so
	 * key 0 opens position 0 and key -1 is ignored.
	 */
	@Override
	public void appendCachedAction(int key, View view) {
		   changeTo(key + 1);
	}

}
