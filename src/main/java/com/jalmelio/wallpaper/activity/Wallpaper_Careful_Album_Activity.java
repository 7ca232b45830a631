/*
 * Shows a list of wallpaper albums for one category (index 0, sent as cateid) or one mood (index
 * 1, sent as moodid), both identified by the "tag" extra. Each request runs on a GetCommonThread
 * with an AlbumInfoParser. A parsed page arrives through appendCachedData, which merges it into
 * the shared Album_DataSet entry at fromTag + 20483 and gives the adapter that whole merged list.
 * AutoLoadListener, installed as the list's scroll listener, calls callBack with the next-page
 * query it was last given. The wait layout and the no-result layout offer a retry or a way back.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.album.Wallpaper_Album_Detail_Activity;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.CarefulSelectAlbumAdapter;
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
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.RejectedExecutionException;

public class Wallpaper_Careful_Album_Activity extends Activity  implements EndlessListCallBack{

	/*适配器*/
	private CarefulSelectAlbumAdapter carefulSelectAlbumAdapter = null;
	
	/*跳转按钮*/
	private Button btnToCateChild;
	/*分类id*/
	private int fromTag;
	
	/**
	 * Selects the query parameter: 0 sends fromTag as cateid and 1 sends it as moodid; any other
	 * value makes every request builder in this class skip the request.
	 */
	private int mIndex;
	
	/**
	 * Item taps open the detail screen only while this is false.
	 */
	boolean isChange;
	
	private ListView mListView;
	
	/*是否正在加载*/
	private boolean isLoading = false;
	/*是否加载成功*/
	private boolean isloadseccuss = true;
	
	/*壁纸分类页信息*/
	private CategoryPageInfoBean albumPageInfo = null;
	
	/*滚动监听*/
	private AutoLoadListener autoLoadListener = null;
	
	/*等待布局*/
	private LinearLayout loadingLayout;
	
	/*等待的文字提示*/
	private TextView loadingTextTip;
	
	/*等待的进度条*/
	private ProgressBar progress_loading;
	
	/*专辑集合*/
	public Group<AlbumInfoBean> albumInfoList = new Group<AlbumInfoBean>();
	
	float mx,my;
	     
	/*用户返回按钮事件*/
	View.OnClickListener btnToCateChildListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/***搜不到内容的时候界面**/
	private LinearLayout nosearchly;
	private Button feel_bt;
	
	/**
	 * Retry handler on the wait layout. It does nothing while isLoading is set, shows a toast when
	 * JalmelioParam reports no network, and otherwise re-requests the first page and shows the
	 * spinner again.
	 */
	View.OnClickListener onRefreshDataListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!isLoading) {
				if(!JalmelioParam.getNetWorkThemTime(Wallpaper_Careful_Album_Activity.this)){
					ExtendsToast.makeText(Wallpaper_Careful_Album_Activity.this, "现在网断了，请检查一下您的网络呦!", Toast.LENGTH_SHORT).show();
                 }else{
                	if(mIndex==0){
                		getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM+"&cateid="+ fromTag);
            		}else if(mIndex==1){
            			getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM+"&moodid="+ fromTag);
            		}
            		progress_loading.setVisibility(View.VISIBLE);
            		loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
                }
			}
		}
	};
	
	/**
	 * Receives page requests from AutoLoadListener; only nextPageUrl matters, because
	 * undateAdapterDate ignores progress and the url argument is dropped here.
	 */
	private AutoLoadCallBack callBack = new AutoLoadCallBack() {
		@Override
		public void execute(String url,String nextPageUrl,LinearLayout progress) {
			undateAdapterDate(nextPageUrl,progress);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onEvent(this, "click_cate_best_album_number");
		
		this.setContentView(R.layout.wallpaper_careful_album);
		
		Bundle bundle = this.getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so a missing "index" selects the category
		// query.
		fromTag = bundle.getInt("tag");
		mIndex = bundle.getInt("index");
		
		// The first page is requested before any view below is looked up.
		if(mIndex==0){
			getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM+"&cateid="+ fromTag);
		}else if(mIndex==1){
			getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM+"&moodid="+ fromTag);
		}
		
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainView);
		btnToCateChild = (Button) findViewById(R.id.btn_to_category_child);
		btnToCateChild.setOnClickListener(btnToCateChildListener);
		
		JalmelioParam.fixBackgroundRepeat(mainLayout);
		mListView =(ListView)findViewById(R.id.list_view);
		LinearLayout headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.cate_list_header,null);
		
		progress_loading = (ProgressBar) findViewById(R.id.progress_small_title);
		progress_loading.setVisibility(View.VISIBLE);
		
		loadingTextTip = (TextView) findViewById(R.id.theme_fetch_loading);
		loadingTextTip.setText(getString(R.string.shop_givetheme_loading_dip));
		
		loadingLayout = (LinearLayout) findViewById(R.id.wait_layout);
		loadingLayout.setOnClickListener(onRefreshDataListener);
		
		/*添加头部*/
		mListView.addHeaderView(headerView);
		
		// This creates autoLoadListener, so it must run before setOnScrollListener further down,
		// or that call would install a null listener.
		setAdapterAndInitView();
		
		mListView.setOnItemClickListener(onItemListener);
		// A cache color hint of 0 stops the list from painting a solid colour behind its rows
		// while scrolling.
		mListView.setCacheColorHint(0);
		mListView.setOnScrollListener(autoLoadListener);
		// nosearchly must be assigned here because appendCachedData shows it when the first page
		// comes back empty.
		initSearch();
	}

	
	/**
	 * 设置适配器和初始化界面
	 */
	private void setAdapterAndInitView(){
		// The header was added in onCreate before this setAdapter call; older ListView versions
		// require that order, and the header takes position 0.
		carefulSelectAlbumAdapter = new CarefulSelectAlbumAdapter(this);
		
		mListView.setAdapter(carefulSelectAlbumAdapter);

		LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout2);
		// The next-page progress row is passed to the listener, which shows and hides it through
		// loadingViewVisible.
		autoLoadListener = new AutoLoadListener(this,callBack,progress_loadNextPage);
		
	}
	
	/**
	 * Sets isLoading, then starts a background fetch with parser index 1 on the URL plus the IMEI
	 * string from JalmelioParam.getIMEI. Any exception thrown while building or starting the
	 * thread is caught and dropped.
	 */
	protected void getNetworkData(String url) {
		try {
			isLoading = true;
            
			final AlbumInfoParser alb = new AlbumInfoParser();
			alb.index=1;
			final GetCommonThread thread = new GetCommonThread(this, alb, url + JalmelioParam.getIMEI(this));
			thread.start();
			
		} catch (RejectedExecutionException e) {
		} catch (Exception e) {
		}
	}
	
	/**
	 * 点击直接跳到详情
	 */
	private AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the header, so list position n maps to group item n - 1; tapping
			// position 3 opens the third album, group index 2.
			if(position>0&&!isChange){
				AlbumInfoBean albumInfoBean = carefulSelectAlbumAdapter.getGroup().get(position-1);
				Intent intent = new Intent(Wallpaper_Careful_Album_Activity.this,Wallpaper_Album_Detail_Activity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("album_id", Integer.parseInt(albumInfoBean.getAlbum_id()));
				bundle.putInt("position", position-1);
				bundle.putInt("ishead", 0);
				bundle.putInt("fromTag", fromTag);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
			
		}
	
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(albumInfoList!=null||albumInfoList.size()>0){
			albumInfoList.clear();
			albumInfoList = null;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		System.gc();
		Album_DataSet album_DataSet=Album_DataSet.getInstance();
		// Same cache key as in appendCachedData; for fromTag 5 the key is 20488, so the list built
		// there is still present when the activity resumes.
		CategoryPageInfoBean albumPage =album_DataSet.getAlbumCollection(fromTag + 20483);
		
		// isloadseccuss is cleared only in the empty-result branch of appendCachedData.
		if(albumPage.getAlbumInfoBean()==null&&!isloadseccuss){
			//缓存无数据且上次加载失败时重新加载
			if(mIndex == 0){
				getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM+"&cateid="+ fromTag);
			} else if(mIndex == 1){
				getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM+"&moodid="+ fromTag);
			}
			progress_loading.setVisibility(View.VISIBLE);
			loadingTextTip.setText(R.string.txt_loading);
			
		}
		if(carefulSelectAlbumAdapter!=null){
			carefulSelectAlbumAdapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化搜不到内容时的界面
	 */
	private void initSearch() {
		nosearchly = (LinearLayout) this.findViewById(R.id.search_no_end_layout);
		feel_bt = (Button) this.findViewById(R.id.search_feel_back_bt);
		// The feedback button on the no-result layout reuses the back listener, so it also
		// finishes the activity.
		feel_bt.setOnClickListener(btnToCateChildListener);
	}

	@Override
	public void appendCachedData(BeanInterface t) {
		// Casting a null t yields null, and the t == null test below short-circuits before
		// albumInfoBean is read.
		albumPageInfo = (CategoryPageInfoBean)t;
		if(t == null || albumPageInfo.albumInfoBean == null
				|| albumPageInfo.albumInfoBean.size() == 0) {
			// An empty or missing page switches to the no-result layout only when the adapter
			// lists nothing yet; an empty later page leaves the current list visible.
			if(carefulSelectAlbumAdapter.getGroup() == null ||
					carefulSelectAlbumAdapter.getGroup().size() == 0) {
				//列表无数据时才显示此提示
				isloadseccuss = false;
				isLoading = false;
				progress_loading.setVisibility(View.GONE);
				loadingTextTip.setText(getString(R.string.click_and_refresh));
				nosearchly.setVisibility(View.VISIBLE);
				nosearchly.setFocusable(true);
				mListView.setVisibility(View.GONE);
				loadingTextTip.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
			}
		}else{
			loadingLayout.setVisibility(View.GONE);
			nosearchly.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			albumInfoList = albumPageInfo.getAlbumInfoBean();
			Album_DataSet album_DataSet=Album_DataSet.getInstance();
			
			CategoryPageInfoBean albumPage =  album_DataSet.getAlbumCollection(fromTag + 20483);
			
			// The received page replaces the cached list when the cache has none or the adapter
			// shows none yet; otherwise it is appended as a later page.
			if(albumPage.getAlbumInfoBean() == null || carefulSelectAlbumAdapter.getGroup() == null
					|| carefulSelectAlbumAdapter.getGroup().size() == 0) {
				// The cache takes the received group object itself, along with author info when
				// the page carries any.
				albumPage.setAlbumInfoBean(albumInfoList);
				
				if(albumPageInfo.authorInfoBeans != null) {
					albumPage.setAuthorInfoBeans(albumPageInfo.authorInfoBeans);
				}
			}else {
				// Later pages accumulate, e.g. 20 cached albums plus a 20-album page gives 40.
				albumPage.getAlbumInfoBean().addAll(albumInfoList);
			}
			
			// The adapter receives the whole cached list, not just the new page, so rows stay in
			// request order.
			carefulSelectAlbumAdapter.setAllGroup(albumPage.getAlbumInfoBean());
			
			// A null or empty next-page value makes the next scroll trigger show the end-of-list
			// toast instead of requesting more.
			autoLoadListener.setNextPageThemeUrl(albumPageInfo.nextPageUrl);
			autoLoadListener.setAlbumInfoList(albumPage.getAlbumInfoBean());
		}
		// Runs in both branches so the listener can trigger another load.
		autoLoadListener.setLoading(false);
		autoLoadListener.loadingViewVisible(false);
	}
	
	@Override
	public void appendCachedData(BeanInterface beanInterface, int viewId) { }
	
	/**
	 * 通过urll更新数据集
	 * @param nextPageUrl
	 * @param progress
	 */
	private void undateAdapterDate(String nextPageUrl,LinearLayout progress) {
		String url = nextPageUrl;
		
		// The next-page query is appended after "&" to the first-page query. With fromTag 5,
		// mIndex 0 and a next-page value of p=2, the URL is the album base plus "&cateid=5&p=2",
		// and getNetworkData then appends the IMEI.
		if(url!=null&&!url.equals("")){
			autoLoadListener.setLoading(true);
			autoLoadListener.loadingViewVisible(true);
			if(mIndex == 0) {
				getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM+"&cateid="+ fromTag+"&"+url);
			} else if(mIndex == 1) {
				getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM+"&moodid="+ fromTag+"&"+url);
			}
		}else{
			// With no next page, the loader stays idle and the listener's loading state and
			// indicator are cleared.
			ExtendsToast.makeText(this, "咚，到底啦！更多精彩内容请查看分类页面～", Toast.LENGTH_SHORT).show();
			autoLoadListener.setLoading(false);
			autoLoadListener.loadingViewVisible(false);
		}
	}



}
