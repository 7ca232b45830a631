/*
 * Shows a three-column grid of downloadable items and lets the user download, pause, delete or
 * open each one. On creation the grid is filled from files on the SD card plus records from the
 * local database, merged into a shared in-memory cache, and a network request for the first page
 * is started at once. Network results come back through appendCachedData, which drives the state
 * switch in dealDataMethod, while scrolling near the end asks AutoLoadListener to fetch further
 * pages. Download progress arrives through setCallBack, is passed through mhandler, and is drawn
 * by changeDownView into the item's LayoutVar. The fields netWorkState and retain together decide
 * whether a new request may start and whether a result is the first page.
 */
package com.jalmelio.jinshan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.JinShangListAdapter;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.LayoutVar;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.bean.ThemePageInfo;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;
import com.jalmelio.application.standard.dao.PingBaoDataDao;
import com.jalmelio.application.standard.datapool.Theme_DataSet;
import com.jalmelio.application.standard.model.download.KsDownloadManager;
import com.jalmelio.application.standard.parsers.CurrThemeListParser;
import com.jalmelio.application.standard.utils.ActivityMarket_Theme_Util;
import com.jalmelio.application.standard.utils.AutoLoadCallBack;
import com.jalmelio.application.standard.utils.AutoLoadListener;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Acts as the progress listener for downloads (setCallBack) and as the receiver of parsed network
 * pages (appendCachedData).
 */
public class AvctivityMarket_Theme_Jinshang extends Activity implements ProgressCallBack,EndlessListCallBack{

	private LinearLayout mainloadingLayout;// 请求数据时的加载layout
	private LinearLayout gridMainLayout; // 获取到数据之后，显示数据的layout
	private TextView loadingTextTip;// 请求数据时的提示文字
	private ProgressBar progress_loading;// 请求数据时的进度条
	private JinShangListAdapter jinShangListAdapter;
	private GridView gridview;
	/**
	 * Last download percentage computed in changeDownView, kept between 0 and 100.
	 */
	int pro=0;
	 private LinearLayout footerView;
	
	//如果第一次进入该Activity时，首先获取本地SDcard和数据库里面的补丁数据，如果网络返回成功，以网络数据为主。如果返回失败，以数据库里面的资源为主
	public static List<String> filespath=new ArrayList<String>();
	
	/**
	 * Set on the first download click in this activity instance, and set even if the user then
	 * cancels the dialog, so every later click in this instance skips the non-wifi confirmation.
	 */
	private boolean isNoteDownload = false; // 在非wifi环境下点击下载时利用的标识
	
	private AutoLoadListener autoLoadListener = null;// 自动加载的监听器
	/**
	 * Key under which Theme_DataSet keeps the in-memory item group, so every getMemoryCacheData
	 * call returns the same shared group.
	 */
	private int cacheTage = 4098;//首次缓存数据用的的tag
	private String JinShanUrl = JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_KSEST;//宅屏优选中补丁数据的url
	/**
	 * Requests started minus requests that failed; a success seen while it equals 1 is treated as
	 * the first page and written to the database, and onResume restarts loading only when it is
	 * back to 0.
	 */
	private int retain = 0;
	
	/**
	 * Only requestIng blocks startNetWorkRuquest; the value changes only in dealDataMethod and
	 * appendCachedData.
	 */
	private JalmelioParam.NetWorkState netWorkState;  // 网络数据转态
	/**
	 * Set when the detail screen is opened so that the next onResume refreshes the grid.
	 */
	private boolean isRresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jinshang_themetab_listgridview);
		initView();
		netWorkState = JalmelioParam.NetWorkState.noRequest;// 首次加载无网络数据
		dealDataMethod(null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// After onCreate the first request has already raised retain to 1, so this restart happens
		// only after a failed request has dropped it back to 0.
		if(retain == 0){
			netWorkState = JalmelioParam.NetWorkState.reStartrequest;
			dealDataMethod(null);
		}
		if(isRresh){
			isRresh = false;
			// The detail screen reports a deletion through this static flag, which is cleared here
			// so that it applies only once.
			if(JalmelioParam.isDeleteJingShangPB){
				JalmelioParam.isDeleteJingShangPB = false;
				if(pb_filename != null){
                	ThemeItemInfo tif = getThemeItemInFromFileName(pb_filename);
                	if(tif!=null){
                		// Only items with no load URL are removed from the list; items that have
                		// one stay, and notifyDataSetChanged below redraws them.
                		if(tif.getLoadItemUrl() == null){
                			jinShangListAdapter.getGroup().remove(tif);
                		}
                	}
                	pb_filename = null;
                }
			}
			jinShangListAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView(){
		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.mainView);
		//无需修改，这个函数负责给原始默认size背景图原样平铺
		JalmelioParam.fixBackgroundRepeat(mainLayout);
		TextView categorytitle=(TextView)findViewById(R.id.themetab_themetype_title);
		Button btncategorydetailback = (Button)findViewById(R.id.themetab_categorydetail_back);
		btncategorydetailback.setVisibility(View.GONE);
		Button btnNotebookRefresh = (Button) findViewById(R.id.btn_notebook_refresh);
		btnNotebookRefresh.setOnClickListener(btnNotebookRefreshListener);
		categorytitle.setText(R.string.market_logo_jinshang_title);
		mainloadingLayout=(LinearLayout)findViewById(R.id.allthemes_wait_layout);
        gridMainLayout=(LinearLayout)findViewById(R.id.listgridview_gridmain);
        loadingTextTip=(TextView)findViewById(R.id.theme_fetch_loading);
        progress_loading=(ProgressBar)findViewById(R.id.progress_small_title);
    	gridview=(GridView)findViewById(R.id.themetab_theme_listgridview);
        jinShangListAdapter=new JinShangListAdapter(AvctivityMarket_Theme_Jinshang.this);
        gridview.setAdapter(jinShangListAdapter);
        // The three columns must match the grid layout expected by JinShangListAdapter.
        gridview.setNumColumns(3);
        gridview.setOnItemClickListener(onLineGridClick1);
        initLoadingViewAndListener();
	}
	// 初始化数据加载时候用到的监听器以及加载的view
	private void initLoadingViewAndListener(){
		// 获取为宅屏加载的view
		LinearLayout progress_loadNextPage = (LinearLayout) findViewById(R.id.listwait_layout2);
		// The listener watches grid scrolling and calls callBack when more data should be loaded,
		// showing progress_loadNextPage meanwhile.
		autoLoadListener = new AutoLoadListener(AvctivityMarket_Theme_Jinshang.this,
				callBack,progress_loadNextPage);
		gridview.setOnScrollListener(autoLoadListener);
	}
	
	/**
	 *自动加载的回调，此处需要读取下一页主题 
	 */
	private AutoLoadCallBack callBack = new AutoLoadCallBack() {
		
		@Override
		public void execute(String url, String nextPageUrl,
				LinearLayout progress_loadNextPage) {
			// 判断下一页 的url是否为空，用其来判断是否还有下一页
			if (nextPageUrl == null || nextPageUrl.equals("") || nextPageUrl.equals("null")) {
				autoLoadListener.loadingViewVisible(false);
				autoLoadListener.setLoading(false);
			} else {
				startNetWorkRuquest(url);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Items keep a reference to this activity from dealDownloadMethod; clearing it stops later
		// progress callbacks from reaching this destroyed instance.
		Group<ThemeItemInfo> group = jinShangListAdapter.getGroup();
		if(group != null){
			for(ThemeItemInfo info : group){
				if(info.progressCallBack == this){
					info.progressCallBack = null;
				}
			}
		}
		super.onDestroy();
	}

	private View.OnClickListener btnNotebookRefreshListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String tempurl = "";
			// The first-page URL is used only when no request is counted in retain; otherwise the
			// request is started with an empty URL.
			if (retain == 0) {
				tempurl = JinShanUrl;
			}
			// 重新加载网络数据
			startNetWorkRuquest(tempurl);
			MobclickAgent.onEvent(AvctivityMarket_Theme_Jinshang.this,"refreshJinShan");
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so this activity reports every key press as
		// unhandled.
		return false;
	}	
	private AdapterView.OnItemClickListener onLineGridClick1 = new AdapterView.OnItemClickListener()
        {
             @Override
              public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
             {	 
            	// Nothing can be opened or downloaded without the SD card, so a toast is the only
            	// action in that case.
            	if(!JalmelioParam.checkSdCardState()){
            		ExtendsToast.makeText(AvctivityMarket_Theme_Jinshang.this, R.string.theme_shopmanage_nosdka,
							Toast.LENGTH_SHORT).show();
            	}else {
	                ThemeItemInfo themeItemInfo=jinShangListAdapter.getGroup().get(position);
	                
	                // A file already at the item's absolute path means the download is complete,
	                // so its label and state are reset and the detail screen opens.
	                boolean hasFile = JalmelioParam.checkFileExist(themeItemInfo.getThemeAbultePath());

					if (hasFile) {
						themeItemInfo.layoutVar.textView.setText(themeItemInfo.getName());
						themeItemInfo.downState = 0;
						intentJinShanDetail(themeItemInfo.getThemeAbultePath(),themeItemInfo.getFullName());
					} else {
						// From the branches below, 0 means no network and 1 means wifi; any other
						// value is treated as a non-wifi connection that needs confirmation.
						int idNum = JalmelioParam.getNetWorkForWifiOrG(AvctivityMarket_Theme_Jinshang.this);
						if (idNum == 0) {
							ExtendsToast.makeText(AvctivityMarket_Theme_Jinshang.this, R.string.setting_network_tip,Toast.LENGTH_SHORT).show();
						} else {
							if (!isNoteDownload) {// 第一次点击，
								isNoteDownload = true;
								if (idNum == 1) {// wifi 直接下载
									dealDownloadMethod(themeItemInfo);
								} else {// 非wifi
									// The size string is divided by 1000 for display, for example
									// "5120" gives 5.
									String message = getResources().getString(
											R.string.pingbao_download_aler_first_message)
											+ (Integer.parseInt(themeItemInfo.getSize()) / 1000)
											+ getResources().getString(R.string.pingbao_download_aler_second_message);
									new AlertDialog.Builder(AvctivityMarket_Theme_Jinshang.this)
											.setTitle(R.string.pingbao_download_aler)
											.setMessage(message)
											.setPositiveButton(R.string.shop_theme_confire_name,
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,
																int whichButton) {
															dealDownloadMethod(themeItemInfo);
														}
													})
											.setNegativeButton(R.string.shop_theme_cancel_name,
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,
																int whichButton) {
														}
													}).show();
								}
							} else {
								// Later clicks go straight to dealDownloadMethod, which toggles
								// between starting and pausing depending on downState.
								dealDownloadMethod(themeItemInfo);
							}
						}
					}
               
             }
          }
      };
	
	/**
	 * Maps the item's downState to one action: states 0, 1, 5, 6 and 7 start or resume, states 2,
	 * 3 and 4 pause, and state 8 deletes. Any other value takes no action, but the cell is still
	 * redrawn from whatever state the item has afterwards.
	 */
	private void dealDownloadMethod(ThemeItemInfo themeItemInfo){
		KsDownloadManager downLoadManager = KsDownloadManager.getInstance(this);
		// Registers this activity for progress updates; onDestroy removes the registration again.
		themeItemInfo.progressCallBack = this;
		switch(themeItemInfo.downState){ 
		case 0 :
		case 1 :
		case 5 : 
		case 6 : 
		case 7: 
			downLoadManager.start(themeItemInfo);
			break;
		case 2: 
		case 3:  
		case 4: downLoadManager.pause(themeItemInfo.getName());
			break;
       case 8:downLoadManager.del(themeItemInfo.getName());
			break;
		}
		changeDownView(themeItemInfo);
	}
	
	private void changeDownView(final ThemeItemInfo themeItemInfo){
		final LayoutVar layoutVar = themeItemInfo.layoutVar;
		// Skips drawing when the item has no bound cell, or when that cell's LayoutVar now carries
		// a different name, so another item's cell is never overwritten.
		if(layoutVar == null||!themeItemInfo.getName().equals(layoutVar.getName())){
			return;
		}
		switch(themeItemInfo.downState){
		case 3://正在请求加载
			layoutVar.cancelDown.setVisibility(View.VISIBLE);
			layoutVar.downBg.setVisibility(View.VISIBLE);
			layoutVar.pauseDown.setImageResource(R.drawable.pingbao_pause_download);
			layoutVar.pauseDown.setVisibility(View.VISIBLE);
			layoutVar.downProgress.setVisibility(View.VISIBLE);
			layoutVar.textView.setText("正在请求加载");
			break;
		case 4: 
			// A zero filesize is skipped to avoid dividing by zero. For example, compelete_size
			// 350 of filesize 1000 gives 35, and any result above 100 is clamped to 100.
			if(themeItemInfo.filesize!=0){
				pro=(int) (themeItemInfo.compelete_size*100/themeItemInfo.filesize);
				if(pro>100)
					pro=100;
				layoutVar.cancelDown.setVisibility(View.VISIBLE);
				layoutVar.pauseDown.setVisibility(View.VISIBLE);
				layoutVar.downBg.setVisibility(View.VISIBLE);
				layoutVar.downProgress.setProgress(pro);
				layoutVar.pauseDown.setImageResource(R.drawable.pingbao_pause_download);
				layoutVar.downProgress.setVisibility(View.VISIBLE);
				layoutVar.textView.setText("正在加载中");
			}
			break;
		case 5://暂停下载
			layoutVar.cancelDown.setVisibility(View.VISIBLE);
			layoutVar.downProgress.setVisibility(View.VISIBLE);
			layoutVar.pauseDown.setImageResource(R.drawable.pingbao_start_download);
			layoutVar.downBg.setVisibility(View.VISIBLE);
			layoutVar.textView.setText("暂停加载");
			break;
		case 6://下载中断
			layoutVar.pauseDown.setVisibility(View.VISIBLE);
			layoutVar.cancelDown.setVisibility(View.VISIBLE);
			layoutVar.pauseDown.setImageResource(R.drawable.pingbao_start_download);
			layoutVar.downProgress.setVisibility(View.VISIBLE);
			layoutVar.downBg.setVisibility(View.VISIBLE);
			layoutVar.textView.setText("加载中断");
			break;
		case 7://下载完成
			layoutVar.cancelDown.setVisibility(View.GONE);
			layoutVar.pauseDown.setVisibility(View.GONE);
			// Finishing a download changes how the adapter draws the item, so the whole grid is
			// refreshed as well as the single cell.
			jinShangListAdapter.notifyDataSetChanged();
			layoutVar.downProgress.setVisibility(View.GONE);
			layoutVar.downBg.setVisibility(View.GONE);
			layoutVar.textView.setText("待预览");
			break;
		case 8: 
			layoutVar.downProgress.setVisibility(View.GONE);
			layoutVar.pauseDown.setVisibility(View.GONE);
			layoutVar.downBg.setVisibility(View.GONE);
			layoutVar.textView.setText(themeItemInfo.getName());
			break;
		default:
			break;
		}
	}

	@Override
	public void setCallBack(long currentpos, long filesize,boolean isFinish, ThemeItemInfo moxiutiteminfo) 
	{
		try{
			// Progress may be reported off the UI thread, so only the item name and finish flag
			// are posted to mhandler; the handler reads sizes from the item itself rather than
			// from currentpos and filesize.
			Message message = new Message();
			Bundle bundle=new Bundle();
			bundle.putString("name",moxiutiteminfo.getName());
			bundle.putBoolean("isFinish", isFinish);
			message.setData(bundle);
			message.what=4369;
			
			mhandler.sendMessage(message);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Created as a field while the activity is constructed, so it handles messages on the thread
	 * that created the activity.
	 */
	Handler mhandler=new Handler(){
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{	
			case 4369: 
				Bundle bundle=msg.getData();
				boolean isFinish = bundle.getBoolean("isFinish");
				String name = bundle.getString("name");
				// The item is looked up again by name because the adapter's group may have been
				// replaced since the download started; if it is gone, the update is ignored.
				ThemeItemInfo themeItemInfo = getThemeItemInfoForGroup(name);
				if(themeItemInfo == null){
					break;
				}
				// A finished download is the only place state 7 is set from a callback; the cell
				// then shows the completed look.
				if(isFinish){
					themeItemInfo.downState = 7;
					MobclickAgent.onEvent(AvctivityMarket_Theme_Jinshang.this,"downloadedJin");
				}
				changeDownView(themeItemInfo);
				break;
			}
		}
	};
	
	/**
	 * Returns the first item in the adapter's group whose name equals name, or null when the group
	 * is null or empty, when name is null, or when nothing matches.
	 */
	private ThemeItemInfo getThemeItemInfoForGroup(String name){
		Group<ThemeItemInfo> group = jinShangListAdapter.getGroup();
		if(group != null && group.size() >0){
			for(ThemeItemInfo info : group){
				if(info.getName() != null && (name!=null) && info.getName().equals(name)){
					return info;
				}
			}
		}else{
			return null;
		}
		return null;
	}
	
	/**
	 * Same search as getThemeItemInfoForGroup, but it matches on the item's absolute file path, as
	 * stored in pb_filename.
	 */
	private ThemeItemInfo getThemeItemInFromFileName(String name){
		Group<ThemeItemInfo> group = jinShangListAdapter.getGroup();
		if(group != null && group.size() >0){
			for(ThemeItemInfo info : group){
				if(info.getThemeAbultePath() != null && (name!=null) && info.getThemeAbultePath().equals(name)){
					return info;
				}
			}
		}else{
			return null;
		}
		return null;
	}
	/**
	 * Path of the item last opened in the detail screen, used by onResume to find the entry to
	 * remove after a deletion.
	 */
	String pb_filename;
	// 该Activity已经下载好补丁之后，点击图标之后进入的界面
	private void intentJinShanDetail(String filename, String name) {
		// Marks the grid for refresh when this activity resumes after the detail screen closes.
		isRresh = true;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		pb_filename = filename;
		intent.putExtra("name", name);
		intent.putExtra("filepath", filename);
		intent.putExtras(bundle);
		intent.setClass(AvctivityMarket_Theme_Jinshang.this, AvctivityMarket_Theme_Jinshang_Detail.class);
		startActivity(intent);
	}

	/** ==============================获取宅屏数据的相关方法=============================== **/
	private void dealDataMethod(BeanInterface tempInfo){
		// requestSuccess merges a network page into the list, reStartrequest only starts a new
		// first-page request, and noRequest builds the list from local data and then requests the
		// network. requestNetError falls into default and changes nothing.
		switch(netWorkState){
		case requestSuccess: // 网络请求成功，进行网络和缓存数据的比较
			Group<ThemeItemInfo> cacheInfos = getMemoryCacheData();
			
			// Only requestSuccess uses tempInfo, and appendCachedData sets that state only after
			// checking that the page and its item group are not null.
			ThemePageInfo themePageInfo = (ThemePageInfo) tempInfo;
			Group<ThemeItemInfo>  netWorkInfos = themePageInfo.getCurrentPageTheme();
			
			if(cacheInfos.size() > 0){ // 内存缓存中存在数据，进行比较
				// Names already held in the memory cache are removed from the network page, and
				// the adapter is then given the network page after that removal.
				compareObjectDeleteSame(cacheInfos, netWorkInfos);
			}
			if(retain == 1)
				setDBFirstPageData(netWorkInfos);
			
			refreshNoticeChange(netWorkInfos);
			
			// Stores the next-page URL that callBack checks when the user scrolls further.
			autoLoadListener.setNextPageThemeUrl(themePageInfo.getNextPageUrl());
			break;
		case reStartrequest: // 从网络初次加载数据
			startNetWorkRuquest(JinShanUrl);
			// Set after the call, because startNetWorkRuquest refuses to start while the state is
			// already requestIng.
			netWorkState = JalmelioParam.NetWorkState.requestIng;
			break;
		case noRequest: // 从DB与SDcard 读取缓存数据
			Group<ThemeItemInfo> sdCardItemInfos = getLocalSDcardData();
			Group<ThemeItemInfo> dbItemInfos = getDBCacheData();
			Group<ThemeItemInfo> cacheItemInfos = getMemoryCacheData();
			// The shared memory group is emptied and rebuilt here, so anything cached earlier
			// under cacheTage is replaced.
			if(cacheItemInfos != null && cacheItemInfos.size()>0){
				cacheItemInfos.clear();
			}
			if(sdCardItemInfos != null && sdCardItemInfos.size() > 0){
				// Database records whose names match an SD-card file are dropped, so each name
				// appears once, with the SD-card version listed first.
				compareObjectDeleteSame(sdCardItemInfos, dbItemInfos);
				cacheItemInfos.addAll(sdCardItemInfos);
			}
			cacheItemInfos.addAll(dbItemInfos);
			refreshNoticeChange(cacheItemInfos);
			startNetWorkRuquest(JinShanUrl);
			//加载缓存数据后，默认开启请求网络数据
			netWorkState = JalmelioParam.NetWorkState.requestIng;
			break;
		default:
			
			break;
		}
	}
	
	/**
	 * 获取数据SDcard中补丁数据
	 * @return
	 */
	private Group<ThemeItemInfo> getLocalSDcardData(){
		Group<ThemeItemInfo> cacheItemInfos = null;
		  // Returns null when the SD card is unavailable; the noRequest branch checks for that
		  // before using the result.
		  if(!JalmelioParam.checkSdCardState()){
          	return null;
          }
		  File[] listFiles = new File(JalmelioParam.JALMELIO_MARKET_JINSHANG).listFiles(JalmelioParam.JALMELIO_THEME_FILTER); // listFiles表示sd下载补丁宅屏优选文件夹下面的解压存储的文件
		  cacheItemInfos = ActivityMarket_Theme_Util.getLocalTheme(this, listFiles);// 由本地补丁文件得到的集合
		 
		return cacheItemInfos;
	}
	/**
	 * 获取DBCache数据
	 */
	private Group<ThemeItemInfo> getDBCacheData(){
		PingBaoDataDao pingService = new PingBaoDataDao(this);
        Group<ThemeItemInfo> themeItemInfoDBs = pingService.getAllPingBaoData();
        
        for(ThemeItemInfo themeItemInfo : themeItemInfoDBs){
        	// Saved records in state 3 or 4 are shown as paused (5), so a click starts them in
        	// dealDownloadMethod instead of trying to pause them.
        	if(themeItemInfo.downState == 3 || themeItemInfo.downState == 4){
        		themeItemInfo.downState = 5;
        	}
        }
        return themeItemInfoDBs;
	}
	/**
	 * 缓存补丁数据到DB中
	 */
	private void setDBFirstPageData( final Group<ThemeItemInfo> themeItemInfos){
		// The database write runs on its own thread so that inserting the first page does not
		// block the UI thread; an empty page writes nothing.
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				if(themeItemInfos.size() > 0){
					PingBaoDataDao pingService = new PingBaoDataDao(AvctivityMarket_Theme_Jinshang.this);
					pingService.insertAllData(themeItemInfos);
				}
			}
		};
		thread.start();
	}
	/**
	 * 获取内存缓存数据
	 * @return
	 */
	private Group<ThemeItemInfo> getMemoryCacheData(){
		Theme_DataSet theme_DataSet = Theme_DataSet.getInstance();
		ThemePageInfo themePage = theme_DataSet.getThemeCollection(cacheTage);
		Group<ThemeItemInfo>  cacheItemInfos  = themePage.getCurrentPageTheme();
		// A missing group is created and stored back into the page, so later calls and other users
		// of Theme_DataSet all share this one group.
		if(cacheItemInfos == null)
		{// 当存放详情帖子的组集合为空，创建新集合赋值到themepage中
			cacheItemInfos  = new Group<ThemeItemInfo>();
			themePage.setCurrentPageTheme(cacheItemInfos);
		}
		return cacheItemInfos;
	}
	
	/**
	 * 从netWorkInfos中删除与localInfos中名称相同的对象
	 */
	private Group<ThemeItemInfo> compareObjectDeleteSame(
			Group<ThemeItemInfo> localInfos,
			Group<ThemeItemInfo> netWorkInfos){
			// For each local name, the network list is walked backwards so that removing an
			// element does not skip the next one. Null names never match. For example, local [A,
			// B] and network [B, C, B] leave [C]; the network list is changed in place and also
			// returned.
			for(ThemeItemInfo loaclInfo : localInfos){
				for(int i = netWorkInfos.size()-1;i >= 0;i--){
					ThemeItemInfo netInfo = netWorkInfos.get(i);
					if(netInfo.getName() != null && loaclInfo.getName() != null){
						if(netInfo.getName().equals(loaclInfo.getName())){
							netWorkInfos.remove(netInfo);
							continue;
						}
					}
				}
			}
			Elog.i("xx","xddd"+netWorkInfos.size());
			return netWorkInfos;
	}
	
    private void startNetWorkRuquest(String url){
        try
        {
        	// Starts nothing while a request is marked in progress. Otherwise it counts the
        	// request in retain, shows the loading view and starts a background fetch whose parsed
        	// page comes back through appendCachedData.
        	if(netWorkState != JalmelioParam.NetWorkState.requestIng){
        		retain ++ ;
        		
        		autoLoadListener.setLoading(true);
        		autoLoadListener.loadingViewVisible(true);
        		
        		GetCommonThread thread = new GetCommonThread(this, new CurrThemeListParser(), url);
        		thread.start();
        		
        	}
        }
        catch(RejectedExecutionException ex)
        {
        }
        catch(Exception e)
        {
        }
    }
    @Override
    public void appendCachedData(BeanInterface t) {
    	ThemePageInfo themePageInfo = (ThemePageInfo) t;
    	// A page with an item group counts as a success; anything else undoes this request's
    	// retain increment and records an error that dealDataMethod ignores.
    	if(themePageInfo != null && themePageInfo.getCurrentPageTheme() != null){
    		netWorkState = JalmelioParam.NetWorkState.requestSuccess;
    		dealDataMethod(t);
    	}else{
    		retain --;
    		netWorkState = JalmelioParam.NetWorkState.requestNetError;
    		dealDataMethod(null);
    	}
    	// The loading state is cleared after both success and failure, so auto-loading can start
    	// again.
    	autoLoadListener.setLoading(false);
		autoLoadListener.loadingViewVisible(false); // 隐藏自动加载的加载动画
    }
	/**
	 * The view-specific variant has no use here and does nothing.
	 */
	@Override
	public void appendCachedData(BeanInterface t, int viewId) {
	}
	
    /**
     * Hides the first-load spinner and gives the adapter the new list, replacing whatever group it
     * held before.
     */
    private void refreshNoticeChange(Group<ThemeItemInfo> tempFuliInfos){
    	mainloadingLayout.setVisibility(View.GONE);

		jinShangListAdapter.setGroup(tempFuliInfos);// 更新适配器的数据
    	
    }   
}
