/*
 * Feeds a grid with one wallpaper thumbnail for each bean in the list given to setDate. getView
 * inflates a fresh row layout for every position and sizes its single image from a quarter of the
 * screen width. It then loads the bitmap through loadImage, which uses a soft-referenced cached
 * drawable when one is available and otherwise a background task. Clicking a thumbnail reports its
 * bean and position to the WallpaperBeanBack that the context was cast to at construction.
 */
package com.jalmelio.application.standard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapThreadWorkerLowTask;
import com.jalmelio.application.standard.asynctask.BitmapThreadWorkerTask;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.classinterface.WallpaperBeanBack;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.Tool;
import com.jalmelio.wallpaper.R;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

public class DetailManagerAdapter  extends BaseAdapter {
    private Context context;
    private WallpaperBeanBack daback;
	/**
	 * Null until setDate runs; getCount, getView and getItem all dereference it.
	 */
	private Group<WallpaperInfoBean> group;
	public DetailManagerAdapter(Context mContext) {
		context=mContext;
		// The context must implement WallpaperBeanBack, or this cast throws ClassCastException.
		daback=(WallpaperBeanBack)mContext;
	}
	public void setDate(Group<WallpaperInfoBean> group) {
		this.group = group;
	}	
	@Override
	public int getCount() {
		return group.size();
	}
	
	/**
	 * Column width shared by all items and recomputed on every getView.
	 */
	int picWidth;
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the view's bean and the id holds the list position set in getView.
            daback.appendCachedWallpaperBean((WallpaperInfoBean)v.getTag(),v.getId());
        }
    };
	//重写函数，为GridView对象动态的设置参数
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {  
	    WallpaperInfoBean bean = group.get(position);  
        // A new view is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(          
                R.layout.detail_manager_row_item, null);  
	    DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        int len= context.getResources().getDimensionPixelSize(
                R.dimen.detail_grid_bg_size)/2;
        // Example: a 1080 px screen and a detail_grid_bg_size of 40 px give picWidth = (1080 - 20)
        // / 4 = 265, so the image is 265 px wide and 251 px high.
        picWidth=(screenW-len)/4;	    
        ImageView imageView1= (ImageView)view.findViewById(R.id.imageview1);
        imageView1.setId(position);
        imageView1.setTag(bean);
        imageView1.setOnClickListener(click);
        ViewGroup.LayoutParams para=imageView1.getLayoutParams();
        para.width = picWidth;
        para.height = picWidth-14;
        loadImage(bean,imageView1);
        return view;
	}
	public void initview(int position, View convertView, ViewGroup parent) {
	    if (convertView == null) {
	        WallpaperInfoBean bean = group.get(position);  
	        View view = LayoutInflater.from(context).inflate(          
	                R.layout.detail_manager_row_item, null);  
	        DisplayMetrics dm = new DisplayMetrics();
	        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int screenW = dm.widthPixels;
	        int len= context.getResources().getDimensionPixelSize(
	                R.dimen.detail_grid_bg_size)/2;
	        picWidth=(screenW-len)/4;        
	        ImageView imageView1= (ImageView)view.findViewById(R.id.imageview1);
	        imageView1.setId(position);
	        imageView1.setTag(bean);
	        imageView1.setOnClickListener(click);
	        ViewGroup.LayoutParams para=imageView1.getLayoutParams();
	        para.width = picWidth;
	        para.height = picWidth-14;
	        loadImage(bean,imageView1);	        
	    }
	}
	

	@Override
	public Object getItem(int position) {
		return group.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}
	/**
	 * The cache key here starts with miniwallpaper, so lookups never match the paged adapter's
	 * wallpaper_cate entries.
	 */
	public void loadImage(WallpaperInfoBean bean,ImageView imageView){
	    Drawable d = AsyncImageLoader.getSoftReferenceImage("miniwallpaper" + bean.getResid() + "@" + bean.getTitle());
	    if (d != null) {
	        imageView.setImageDrawable(d);
	    } else {
	        excuxeTask(context,bean, imageView);
	    }
	}	
	private void excuxeTask(Context mContext,WallpaperInfoBean bean, ImageView imageView) {
	    // Starts from the local thumbnail URL; for a local bean, the lines below swap it for a
	    // saved copy under the cache key or for the bean's own file path.
	    String url = JalmelioParam.getLocalThumbUrl(context, bean.getThumb());
	    String name="miniwallpaper" + bean.getResid() + "@" + bean.getTitle();
	    if(bean.getIs_local()==1){
	        File file= new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + name);
	        if(file.exists()){
	            url =JalmelioParam.JALMELIO_FOLDER_THEME_PIC+ name;
	        }else{
	            url =bean.getFile_path();   
	        }
	    }	    
	    // Any exception while starting the task is printed and otherwise ignored.
	    try {
	        // The task choice matches the paged adapter's, but here both branches use the
	        // wallpaper_local_thumb_default placeholder.
	        if (android.os.Build.VERSION.SDK_INT>8&&Tool.isHaveTheClass("java.util.ArrayDeque")){
	            if (BitmapThreadWorkerTask.cancelPotentialWork(url, imageView)) {
	                imageView.setBackgroundResource(R.drawable.wallpaper_local_thumb_default);
	                final BitmapThreadWorkerTask task = new BitmapThreadWorkerTask(mContext,
	                        imageView,name);
	                final BitmapThreadWorkerTask.AsyncDrawable asyncDrawable =task.new AsyncDrawable(
	                        mContext.getResources(), null, task);
	                imageView.setImageDrawable(asyncDrawable);
	                task.execute(url);
	            }
	        }else{
	            if (BitmapThreadWorkerLowTask.cancelPotentialWork(url, imageView)) {
	                imageView.setBackgroundResource(R.drawable.wallpaper_local_thumb_default);
	                final BitmapThreadWorkerLowTask task = new BitmapThreadWorkerLowTask(mContext,
	                        imageView,name);
	                final BitmapThreadWorkerLowTask.AsyncDrawable asyncDrawable =task.new AsyncDrawable(
	                        mContext.getResources(), null, task);
	                imageView.setImageDrawable(asyncDrawable);
	                task.execute(url);
	            } 
	        }
	    } catch (RejectedExecutionException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
}
