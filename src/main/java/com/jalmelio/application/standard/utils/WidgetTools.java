/*
 * Drives a four-slot home-screen wallpaper widget. It builds RemoteViews, binds its buttons to
 * WidgetService actions and pages through wallpaper lists taken from the Wallpaper_DataSet cache
 * or fetched over the network. Each slot is filled from a memory cache, a local file or a
 * background download. The fields carry the state between calls: bean is the current page, gs its
 * items, curIndex the first item shown and page the page number, with page and curIndex mirrored
 * to SharedPreferences. init must run before updateWidget or any view setter, because it creates
 * views and manager; network results come back through the appendCached* callbacks.
 */
package com.jalmelio.application.standard.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapWidetViewThread;
import com.jalmelio.application.standard.asynctask.BitmapWidgetImageLoadTask;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.classinterface.BitmapBack;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.parsers.AlbumInfoWidgetListParser;
import com.jalmelio.application.standard.service.ImagesWidgetProvider;
import com.jalmelio.application.standard.service.WidgetService;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.ActivityMarket_main;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;
import java.util.concurrent.RejectedExecutionException;

/**部件工具集
 *
 */
public class WidgetTools implements EndlessListCallBack, BitmapBack {
	
	/**左右切换标识
	 * 0无状态   
	 * 1右切换   2左切换
	 */
	int isLeftorRight;
	
	/**
	 * Set to true when a page fetch starts and cleared by the fetch callback, by again, or when
	 * starting the fetch throws.
	 */
	public static boolean isLoading = false;
	
	/**
	 * The page now on screen. appendCachedData replaces it after a fetch, and checkCacheData
	 * replaces it on a cache hit.
	 */
	WallpaperPageInfoBean bean;

	/**
	 * Items of bean, refreshed by loadView; setWallpaper picks from it at curIndex plus the tapped
	 * slot.
	 */
	Group<WallpaperInfoBean> gs;
	public RemoteViews views = null;
	public int fleshTime;
	/**
	 * Offset of the first visible item. It moves in steps of len, and again sets it to 0 or 16
	 * after a page change.
	 */
	int curIndex;
	
	/**
	 * Created lazily in init together with thisWidget, so updateWidget must not run before init.
	 */
	public AppWidgetManager manager;

	Context context;
	
	public ComponentName thisWidget;
	/**
	 * Number of image slots in the layout (label_iv1 to label_iv4), used as both the page step and
	 * the loop bound.
	 */
	int len = 4;
	/**
	 * fleshTime counts refreshes made on mobile data, so that reflesh can skip loading on the
	 * first one.
	 */
	public WidgetTools(Context mcontext){
		context = mcontext;
		fleshTime = 0;
	}
	/**刷新 */
	public void reflesh(){
		// 1是wifi  2是网络
		int wifi = JalmelioParam.getNetWorkForWifiOrG(context);
		// Clears the apply-in-progress flag, so a refresh also unblocks setWallpaper.
		isUseWallpaper = 0;
		// On wifi it logs usage, rebinds the buttons and reloads the saved page with type 0.
		if(wifi == 1){
			setUseDate(context, 1);
			updateLinkBroadCast();
			checkCacheData(bean, 0);	
		}else if(wifi == 2){
			// On mobile data the first call only redraws the shell: fleshTime goes 0→1 and 1 > 1
			// is false. The second call (2 > 1) loads data.
			fleshTime++;
			if(fleshTime > 1){
				setUseDate(context, 2);
				updateLinkBroadCast();
				checkCacheData(bean, 0);
			}else{
				init();
				linkViews(context, views);
				updateWidget();
			}
		}else{
			// With no network only the button bindings are redrawn, without fetching.
			init();
			linkViews(context, views);
			updateWidget();
		}
	}
	public void setUseDate(Context mContext, int net){
		SharedPreferences sharePre = mContext.getSharedPreferences("jalmelio_wallpaper",Context.MODE_WORLD_READABLE);
		Date nowTime = new Date(System.currentTimeMillis());
		// getDay returns the weekday (0–6), so events fire whenever the stored weekday differs
		// from today's. Example: stored 3, today 4 → events logged and 4 stored.
		int curDay = nowTime.getDay();
		int day = sharePre.getInt("widgetoneday", 0);
		if(day != curDay){
			if(net == 1){
				MobclickAgent.onEvent(mContext, "widget_use_wifi_users");
			}else if(net == 2){
				MobclickAgent.onEvent(mContext, "widget_use_netdata_users");
			}
			MobclickAgent.onEvent(mContext, "everyday_using_widget_users");
			sharePre.edit().putInt("widgetoneday", curDay).commit();
		}
	}
	/**获取网络数据 */
	protected void getNetworkData(String url)
	{
		try{
				// The parsed page comes back through appendCachedData, because this object is
				// passed as the callback.
				isLoading = true;
				int wifi = JalmelioParam.getNetWorkForWifiOrG(context);
				if(wifi != 0){
					// Resets all four slots to the placeholder before the new page arrives.
					setView();
					//获取数据封装对象
					AlbumInfoWidgetListParser parser = new AlbumInfoWidgetListParser();
					//异步加载
					GetCommonThread thread = new GetCommonThread(context, this,  parser, url);
					thread.start();	
				}else{
					ExtendsToast.makeText(context, R.string.setting_network_tip, Toast.LENGTH_SHORT).show();
				}	
		 }catch (RejectedExecutionException ex) {isLoading = false;}catch(Exception localException){isLoading = false;}	
	}

	 @Override
	public void appendCachedData(BeanInterface t) {
		 // On success the page is cached, curIndex is set for the paging direction and the slots
		 // are drawn.
		 isLoading = false;
		 if(t != null){
			 bean  = (WallpaperPageInfoBean)t;
			 addCacheData(bean);
			 again(bean, isLeftorRight);
			 loadView(context, views);
		 }else if(bean != null){
			 // When the fetch fails, page reverts to the page still shown and is re-saved, undoing
			 // the advanced number that checkCacheData stored.
			 page = bean.getCurr_pageid();
			 SharedPreferences sharePre = context.getSharedPreferences("jalmelio_wallpaper",Context.MODE_WORLD_READABLE);
			 sharePre.edit().putInt("curPage", page).commit();
		 }
	}

	 @Override
	 public void appendCachedData(BeanInterface t, int pageType) {
		 
	 }
	 
	 /**切换完成后 清空数值 */
	public void again(WallpaperPageInfoBean bean, int left){
		// Paging backward (2) lands on the last window of a page (16, showing items 16–19).
		// Forward (1) starts at 0, and refresh (0) keeps the curIndex restored from preferences.
		if(left == 2){
			curIndex = 16;
		}else if(left == 1){
			curIndex = 0;
		}	 
		isLoading = false;
	}
	
	/**下一屏 */
	 public void setNext(){
		// Example: curIndex 12 becomes 16 and items 16–19 are drawn; 16 becomes 20, which crosses
		// the page end and loads the next page.
		if(curIndex < 20)
			curIndex +=4;
		if(curIndex >= 20){
			isLeftorRight = 1;
			checkCacheData(bean, 1);
		}else{
			init();
			setVisibility(context, views);
			linkViews(context, views);
			loadView(context, views);
		}

	 }
	/**上一屏 */
	 public void setPreV(){
		// Example: curIndex 4 becomes 0 and is redrawn; 0 becomes -4, which loads the previous
		// page.
		if(curIndex >=0)
			curIndex -= 4;
		if(curIndex < 0){
			isLeftorRight = 2;
			checkCacheData(bean, 2);
		}else{
			init();
			setVisibility(context, views);
			linkViews(context, views);
			loadView(context, views);
		}
	 }	 
	 
	 /**检查缓存数据 
	  * type 1表示右切换  2表示左切换  0表示 刷新
	  * **/	
	 int page;
	/**
	 * Resolves the target page, serves it from the dataset cache when possible, otherwise fetches
	 * it, and always stores page under "curPage". If bean is null for types 1 and 2, page keeps
	 * its earlier value.
	 */
	public void checkCacheData(WallpaperPageInfoBean bean, int type) {
		
			 if(type == 1){
				 if(bean != null)
					page = bean.getCurr_pageid() +1;
			 }else if(type == 2){
				 if(bean != null)
					page = bean.getCurr_pageid() -1;
				 // A computed page of 0 means the first page is already shown, so the window
				 // resets and nothing is loaded or saved.
				 if(page == 0){
					 curIndex = 0;
						ExtendsToast.makeText(context, R.string.widget_top_tip, Toast.LENGTH_SHORT).show();
						return;
				}
			}else if(type == 0){
				SharedPreferences sharePre = context.getSharedPreferences("jalmelio_wallpaper",Context.MODE_WORLD_READABLE);
				page = sharePre.getInt("curPage", 1);
				curIndex = sharePre.getInt("curIndex", 0);
			}
			 // Guards against a negative page when page was never set and the stored value was
			 // below zero.
			 if(page < 0)
				 page = 0;
			 Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
			 // Cached pages are keyed by 1048576 plus the page number, the same key addCacheData
			 // writes. A page counts as cached when its item list is non-null.
			 WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet.getWallpaperCollection(1048576 + page);
			 if(wallpaperPage.getWallpaperInfoBeans() != null){
				 this.bean = wallpaperPage;
				 page = this.bean.getCurr_pageid();
				 again(this.bean, type);
				 loadView(context, views);
			 }else{
				if(type == 1){
					if(bean != null && bean.getNextPageUrl() != null){
						getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_LAUNCHER_WIDGET +bean.getNextPageUrl());
					}else if(bean != null){
						// With no next-page URL, page falls back to the current page, so the
						// stored page is not advanced.
						page = bean.getCurr_pageid();
					}
				}else if(type == 2){
					if(bean != null&& bean.getPrePageUrl() != null){
						getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_LAUNCHER_WIDGET +bean.getPrePageUrl());
					}
				}else if(type == 0){
						getNetworkData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_LAUNCHER_WIDGET +"&page="+page);
				}
			 }
			// For a network fetch this saves the advanced page before the result arrives;
			// appendCachedData restores it if the fetch returns null.
			SharedPreferences sharePre = context.getSharedPreferences("jalmelio_wallpaper",Context.MODE_WORLD_READABLE);
			 sharePre.edit().putInt("curPage", page).commit();
	}
	/**添加网络缓存数据 */
	public void addCacheData(WallpaperPageInfoBean bean){
		// Copies the fetched page into the dataset entry under the key checkCacheData reads, so
		// revisiting the page needs no fetch.
		Wallpaper_DataSet wallpaper_DataSet = Wallpaper_DataSet.getInstance();
		WallpaperPageInfoBean wallpaperPage = wallpaper_DataSet.getWallpaperCollection(1048576 + bean.getCurr_pageid());
			wallpaperPage.setWallpaperInfoBeans(bean.getWallpaperInfoBeans());
			wallpaperPage.setNextPageUrl(bean.getNextPageUrl());
			wallpaperPage.setPrePageUrl(bean.getPrePageUrl());
			wallpaperPage.setCurr_pageid(bean.getCurr_pageid());
	}
	
	/**当前正在设置壁纸 */
	public static int isUseWallpaper = 0;
	/**设置壁纸
	 * @param dex index
	 */
	public void setWallpaper(int dex){	
		// Allows one apply at a time. The flag is cleared after a local apply, when there is no
		// network, in appendDownloadState, or by reflesh.
		if(isUseWallpaper == 0){
			isUseWallpaper = 1;
			// dex is the tapped slot 0–3; for example curIndex 8 and dex 2 pick gs item 10.
			int num = curIndex + dex;
			if(gs!= null && gs.size() > 0 && num < gs.size() && num >= 0){
				WallpaperInfoBean bean = gs.get(num);
				//已经下载成功   就直接设置
				String name = bean.getResid() + "@" +bean.getTitle() + ".jpg";
				if(JalmelioParam.checkWidgetFileExist(JalmelioParam.JALMELIO_WALLPAPER_THEME_PIC + name)){
					int seceed = JalmelioParam.useWidgetWallPaper(bean, context);
					if(seceed == 0){
						ExtendsToast.makeText(context, R.string.apply_wallpaper_seccuss, Toast.LENGTH_SHORT)
						.show();
					}else{
						ExtendsToast.makeText(context, R.string.apply_wallpaper_fail, Toast.LENGTH_SHORT)
						.show();
					}
					isUseWallpaper = 0;
				}else{
					//下载壁纸数据
					int wifi = JalmelioParam.getNetWorkForWifiOrG(context);
					if(wifi != 0){
						//没用下载成功   就去下载之
						BitmapWidgetImageLoadTask task = new BitmapWidgetImageLoadTask(context, this, bean, bean.getThumb());
						// The download task reports its outcome through appendDownloadState, which
						// clears the flag and shows the toast.
						task.execute(new String[] { bean.getThumb()});
						}else{
							isUseWallpaper = 0;
							ExtendsToast.makeText(context, R.string.setting_network_tip, Toast.LENGTH_SHORT).show();
						}
				}
			}else{
				// With no usable item the widget reloads; reflesh also resets isUseWallpaper to 0.
				reflesh();
			}
		}
	}
	
	public void init(){
		// A fresh RemoteViews is made on every call, so images set earlier are dropped until
		// loadView draws them again.
		views =new RemoteViews(context.getPackageName(), R.layout.widget);
		if(thisWidget == null)
			thisWidget = new ComponentName(context, ImagesWidgetProvider.class);
		if(manager == null)
			manager =AppWidgetManager.getInstance(context);
	}
	
	
	/**更新 */
	public  void update(){
		init();
		loadView(context, views);
	}
	/**刷新 */
	public void updateLinkBroadCast(){
		init();
		setVisibility(context, views);
		linkViews(context, views);
		updateWidget();
	}
	/**设置显示层 */
	private void setVisibility(Context mContext,RemoteViews view){
		view.setViewVisibility(R.id.widget_linearlayout, View.GONE);
		view.setViewVisibility(R.id.widget_layout2,  View.VISIBLE);
		view.setViewVisibility(R.id.widget_layout3,  View.VISIBLE);
	}
	
	/**映射事件 */
	private void linkViews(Context mContext ,RemoteViews view){
		// Every button sends its own action to WidgetService. Because the actions differ,
		// PendingIntents with the same request code 0 are not treated as equal and do not replace
		// each other.
		ComponentName localComponentName = new ComponentName(
				mContext, WidgetService.class);

		// The icon opens the main activity rather than going through the service.
		Intent localIntent1 = new Intent(mContext, ActivityMarket_main.class);
		localIntent1.setAction("com.jalmelio.widget.to.main");
		PendingIntent localPendingIntent1 = PendingIntent.getActivity(mContext,
				0, localIntent1, 0);
		view.setOnClickPendingIntent(R.id.widget_icon,
				localPendingIntent1);

		Intent reflesh = new Intent("com.jalmelio.widget.click.refresh");
		reflesh.setComponent(localComponentName);
		PendingIntent intet = PendingIntent.getService(mContext, 0,
				reflesh, 0);
		view.setOnClickPendingIntent(R.id.label_reflesh, intet);

		Intent setpaper = new Intent("com.jalmelio.widget.click.setwallpaper");
		setpaper.setComponent(localComponentName);
		PendingIntent Pprevintent = PendingIntent.getService(mContext, 0,
				setpaper, 0);
		view.setOnClickPendingIntent(R.id.label_iv1, Pprevintent);

		Intent setpaper1 = new Intent(
				"com.jalmelio.widget.click.setwallpaper1");
		setpaper1.setComponent(localComponentName);
		PendingIntent Pprevintent1 = PendingIntent.getService(mContext, 0,
				setpaper1, 0);
		view.setOnClickPendingIntent(R.id.label_iv2, Pprevintent1);
		Intent setpaper2 = new Intent(
				"com.jalmelio.widget.click.setwallpaper2");
		setpaper2.setComponent(localComponentName);
		PendingIntent Pprevintent2 = PendingIntent.getService(mContext, 0,
				setpaper2, 0);
		view.setOnClickPendingIntent(R.id.label_iv3, Pprevintent2);
		Intent setpaper3 = new Intent(
				"com.jalmelio.widget.click.setwallpaper3");
		setpaper3.setComponent(localComponentName);
		PendingIntent Pprevintent3 = PendingIntent.getService(mContext, 0,
				setpaper3, 0);
		view.setOnClickPendingIntent(R.id.label_iv4, Pprevintent3);

		Intent localIntent9 = new Intent("com.jalmelio.widget.click.prev");
		localIntent9.setComponent(localComponentName);
		PendingIntent intet1 = PendingIntent.getService(mContext, 0,
				localIntent9, 0);
		view.setOnClickPendingIntent(R.id.label_up, intet1);

		Intent localIntent11 = new Intent("com.jalmelio.widget.click.next");
		localIntent11.setComponent(localComponentName);
		PendingIntent intent31 = PendingIntent.getService(mContext, 0,
				localIntent11, 0);
		view.setOnClickPendingIntent(R.id.label_down, intent31);

	}
	
	/**加载视图 */
	public void loadView(Context mContext, RemoteViews view){
		if(bean != null){
			// Saving curIndex lets a later refresh with type 0 restore the same window.
			gs =   bean.getWallpaperInfoBeans();
			//保存当前信息
			SharedPreferences sharePre = mContext.getSharedPreferences("jalmelio_wallpaper",Context.MODE_WORLD_READABLE);
			sharePre.edit().putInt("curIndex", curIndex).commit();
			if(gs.size() > 0){
				// Only the items that exist from curIndex on are shown, up to four.
				for(int i = 0; i < len && curIndex + i < gs.size(); i++){
					WallpaperInfoBean bean = gs.get(curIndex + i);
					loadImage(bean, view, i);
				}
			}
		}
	}
	/**加载图片 */
	public void loadImage(WallpaperInfoBean bean, RemoteViews view, int postion){
		// The name serves as the memory-cache key and the file name, and matches the name given to
		// BitmapWidetViewThread, so a downloaded thumbnail is found next time.
		String name = "widgetWallpaper" + bean.getResid()
				+ "@" + bean.getTitle();
		// Lookup order is memory cache, then local file, then download.
		Drawable local = AsyncImageLoader.getSoftReferenceImage(name);
		if (local != null) {
			// 有缓存
			Bitmap bitmap = ((BitmapDrawable) local).getBitmap();
			setView(view, postion, bitmap);
		} else if (JalmelioParam.checkWidgetFileExist(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + name)) {
			File localFile = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC
					+ name);
			setView(view, postion,  Uri.parse(localFile.toString()) ,0);
		} else {
			// The placeholder is shown at once; the download then fills the slot through
			// appendCachedBitmap.
			setView(view, postion, (Bitmap)null);
			int wifi = JalmelioParam.getNetWorkForWifiOrG(context);
			if(wifi != 0){
			excuxeTask(view, postion,context,  bean, null);
			}else{
				ExtendsToast.makeText(context, R.string.setting_network_tip, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**设置uri 视图 */
	public void setView(RemoteViews view,int index, Uri uri, int type){
		// A null uri leaves the slot and the widget unchanged; an index outside 0–3 sets nothing
		// but still pushes an update.
		if(uri != null){
			if (index == 0) {
				view.setImageViewUri(R.id.label_iv1, uri);
			} else if (index == 1) {
				view.setImageViewUri(R.id.label_iv2, uri);
			} else if (index == 2) {
				view.setImageViewUri(R.id.label_iv3, uri);
			} else if (index == 3) {
				view.setImageViewUri(R.id.label_iv4, uri);
			}
			updateWidget();
		}
	}
	/** 更新widget*/
	public void updateWidget(){
		// Pushes the whole current views to every instance of the widget provider.
		manager.updateAppWidget(thisWidget, views);
	}
	/**设置图片视图 */
	public void setView(RemoteViews view,int index, Bitmap bitmap){
		// A null bitmap puts the loading placeholder into the slot instead.
		if(bitmap != null){
			if (index == 0) {
				view.setImageViewBitmap(R.id.label_iv1, bitmap);
			} else if (index == 1) {
				view.setImageViewBitmap(R.id.label_iv2, bitmap);
			} else if (index == 2) {
				view.setImageViewBitmap(R.id.label_iv3, bitmap);
			} else if (index == 3) {
				view.setImageViewBitmap(R.id.label_iv4, bitmap);
			}
		}else{
			if (index == 0) {
				view.setImageViewResource(R.id.label_iv1, R.drawable.widget_image_load_bg);
			} else if (index == 1) {
				view.setImageViewResource(R.id.label_iv2, R.drawable.widget_image_load_bg);
			} else if (index == 2) {
				view.setImageViewResource(R.id.label_iv3, R.drawable.widget_image_load_bg);
			} else if (index == 3) {
				view.setImageViewResource(R.id.label_iv4, R.drawable.widget_image_load_bg);
			}
		}
		updateWidget();
	}
	
	/**清空ImageView 为默认资源图片 */
	public void setView(){
		views.setImageViewResource(R.id.label_iv1, R.drawable.widget_image_load_bg);
		views.setImageViewResource(R.id.label_iv2, R.drawable.widget_image_load_bg);
		views.setImageViewResource(R.id.label_iv3, R.drawable.widget_image_load_bg);
		views.setImageViewResource(R.id.label_iv4, R.drawable.widget_image_load_bg);
		updateWidget();
	}
	
	
	/**下载 */
	private void excuxeTask(RemoteViews view, int index,Context mContext,WallpaperInfoBean bean, ImageView imageView)  {
	    //异步加载 图片数据
		String url = JalmelioParam.getThumbDtailUrlWidgetNew(mContext, bean.getThumb(), 167 , 94, 80);
	    try {
			int wifi = JalmelioParam.getNetWorkForWifiOrG(context);
			if(wifi != 0){
	    // The thread caches the bitmap under the same name loadImage checks and returns it with
	    // the slot index to appendCachedBitmap. Any exception here is swallowed, leaving the
	    // placeholder.
	    BitmapWidetViewThread bt  = new BitmapWidetViewThread(mContext, this, index, "widgetWallpaper" + bean.getResid()
				+ "@" + bean.getTitle(), url);
				bt.start();
	    }else{
			ExtendsToast.makeText(context, R.string.setting_network_tip, Toast.LENGTH_SHORT).show();
		}
	    } catch (Exception ex) {
	    }	
	}

	@Override
	public void appendCachedBitmap(Bitmap t, int index) {
		// A failed download (null) keeps the placeholder. A bitmap is drawn into whatever
		// RemoteViews views holds at that moment.
		if(t!= null)
		setView(views, index, t);
	}
	
	/**设置壁纸状态信息
	 * 0:成功
	 */
	@Override
	public void appendDownloadState(int state){
		// Called when the wallpaper download and apply finish; state 0 means success and any other
		// value failure.
		isUseWallpaper = 0;
		if(state == 0){
			ExtendsToast.makeText(context, R.string.apply_wallpaper_seccuss, Toast.LENGTH_SHORT)
			.show();
		}else{
			ExtendsToast.makeText(context, R.string.apply_wallpaper_fail, Toast.LENGTH_SHORT)
			.show();
		}
	}
}
