/*
 * Turns a list of DateRecode entries into list rows that show a day and month label above a grid
 * of wallpaper thumbnails, three to a table row. getView fills the labels at once but holds back
 * the grid. The first call posts a delayed message, and the handler then refreshes the whole list
 * and sets isLoad to 2, so later getView calls build grids. Each thumbnail comes from the
 * soft-reference cache under the key "miniwallpaper"+resid+"@"+title, or else from a background
 * bitmap task started by excuxeTask. Tapping a thumbnail opens a local or online detail activity,
 * passing the bean's index in a shared wallpaper collection. getDrawable, driven by
 * LoadImageThread, fills the same cache from disk.
 */
package com.jalmelio.application.standard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapThreadWorkerLowTask;
import com.jalmelio.application.standard.asynctask.BitmapThreadWorkerTask;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.AsyncImageSaver;
import com.jalmelio.application.standard.utils.Tool;
import com.jalmelio.application.standard.view.ExtendContentView.DateRecode;
import com.jalmelio.my.Wallpaper_Local_Detail_Activity;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.activity.Wallpaper_Online_Detail_Activity;

import java.io.File;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class ContentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Load state used by getView and the handler: 0 means no refresh is scheduled yet, 1 means the
	 * refresh is pending, and 2 means grids are built; nothing here moves it back to 0.
	 */
	int isLoad=0; 
	private List<DateRecode> dateRecodes;
	/**
	 * Chooses the collection setDetail searches: 1 selects collection 32771, and any other value
	 * selects 16384.
	 */
	public int type;
	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setData(List<DateRecode> mdateRecodes) {
		dateRecodes = mdateRecodes;
	}
	
	public int getDatelen(){
		if(dateRecodes!=null)
			return dateRecodes.size();
		return 0;
	}

	public ContentAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return dateRecodes == null ? 0 : dateRecodes.size();
	}

	@Override
	public Object getItem(int position) {
		// Reads the entry, which throws for an out-of-range position or unset data, but the result
		// is dropped and null is returned every time.
		DateRecode wallpaperInfoBean = dateRecodes.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			TestView testView = null;
			// View-holder pattern: the TestView is stored as the row's tag, so recycled rows skip
			// the findViewById lookups.
			if (convertView == null) {
				testView = new TestView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.content_list_item, null);
				
				testView.imageTableLayout = (TableLayout) convertView
						.findViewById(R.id.image_table_layout);
				testView.textView = (TextView) convertView.findViewById(R.id.textview);
				testView.textView2 = (TextView) convertView.findViewById(R.id.textview2);
				convertView.setTag(testView);
			}
			else{
				testView = (TestView) convertView.getTag();
			}
			// If getTheDay or getTheMonth returns null, toString throws; the exception is printed
			// and a recycled row keeps its previous label text.
			try{
          
			testView.textView.setText(dateRecodes.get(position).getTheDay().toString());
			testView.textView2.setText(dateRecodes.get(position).getTheMonth().toString());
			}catch(Exception e){
				e.printStackTrace();
			}
		// the image grid is filled only after the delayed first refresh
		if(isLoad==2){
			// The table is cleared and rebuilt for each bind, so a recycled row never keeps
			// another record's thumbnails once grids are enabled.
			initTableView(testView.imageTableLayout, dateRecodes.get(position));
		}
			// Only the very first bind schedules the refresh, and setting 1 stops later binds from
			// posting again; 80 ms later the handler redraws every visible row with grids.
			if(isLoad==0){
				isLoad=1;
				handler.sendEmptyMessageDelayed(2, 80);
			}
	
		return convertView;
	}
	/**
	 * Built without a Looper, so it binds to the looper of the thread that creates the adapter,
	 * which must be the UI thread. Setting isLoad after notifyDataSetChanged still works, because
	 * that call only requests a layout and getView runs in the later layout pass.
	 */
	public final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
			isLoad = 2;
		};
	};
	/**
	 * Item i goes to row i/3, column i%3, and a new TableRow is inflated whenever i%3 is 0. For
	 * example, 7 items give 3 rows, and the last row fills only its first slot; the other two are
	 * made visible but get no image.
	 */
	private void initTableView(TableLayout tableLayout, DateRecode dateRecode) {
		tableLayout.removeAllViews();
		 int size=dateRecode.getItemList().size();
		 
		 // The context must be an Activity, or this cast throws ClassCastException.
		 DisplayMetrics dm = new DisplayMetrics();
         ((Activity) context).getWindowManager().getDefaultDisplay()
                         .getMetrics(dm);
         int screenW = dm.widthPixels;
         // three thumbnails per table row
         ImageView imageView1=null;
         ImageView imageView2=null;
         ImageView imageView3=null;
         for (int i = 0; i < size; i++) {
             WallpaperInfoBean bean=dateRecode.getItemList().get(i);
             if(i%3 == 0){
                     TableRow row = (TableRow) LayoutInflater.from(context).inflate(R.layout.table_row_item, tableLayout, false);
                     tableLayout.addView(row);
                     imageView1=(ImageView)row.findViewById(R.id.imageview1);
                     imageView1.setVisibility(View.VISIBLE);
                     ViewGroup.LayoutParams para = imageView1
                                     .getLayoutParams();
                     // Each slot is a square of a quarter of the screen width, e.g. 1080 px wide
                     // gives 270 x 270.
                     para.width = screenW / 4;
                     para.height = screenW / 4;
                     imageView2=(ImageView)row.findViewById(R.id.imageview2);
                     imageView2.setVisibility(View.VISIBLE);
                     ViewGroup.LayoutParams para2 = imageView2
                                     .getLayoutParams();
                     para2.width = screenW / 4;
                     para2.height = screenW / 4;
                     
                     imageView3=(ImageView)row.findViewById(R.id.imageview3);
                     imageView3.setVisibility(View.VISIBLE);
                     ViewGroup.LayoutParams para3 = imageView3
                                     .getLayoutParams();
                     para3.width = screenW / 4;
                     para3.height = screenW / 4;
             }
             
             if(i%3 == 0){
            	 // On a cache hit the image is set synchronously; on a miss excuxeTask shows a
            	 // placeholder and loads in the background.
            	 Drawable d=AsyncImageLoader.getSoftReferenceImage("miniwallpaper"+bean.getResid()+"@"+bean.getTitle());		         		   	
		    	    if(d!=null){
		    	    	imageView1.setImageDrawable(d);
		    	    } 
		    	    else
		    	    {
		    	    	excuxeTask(context,bean,imageView1);
		    	    }
                 // The bean is kept on the view so the click listener reads the tapped item from
                 // the view itself.
                 imageView1.setTag(bean);
                 imageView1.setOnClickListener(new View.OnClickListener(){
                         
                         public void onClick(View v) {
                                 WallpaperInfoBean bean = (WallpaperInfoBean)v.getTag();
                                 setDetail(bean);
                         }
                 });
             }else if(i%3 == 1){
            	 
            	 Drawable d=AsyncImageLoader.getSoftReferenceImage("miniwallpaper"+bean.getResid()+"@"+bean.getTitle());		         		   	
		    	    if(d!=null){
		    	    	imageView2.setImageDrawable(d);
		    	    } 
		    	    else
		    	    {
		    	    	excuxeTask(context,bean,imageView2);
		    	    }
                 imageView2.setTag(bean);
                 imageView2.setOnClickListener(new View.OnClickListener(){
                         
                         public void onClick(View v) {
                         	WallpaperInfoBean bean = (WallpaperInfoBean)v.getTag();
                             setDetail(bean);
                         }
                 });
             }else if(i%3 == 2){
            	 Drawable d=AsyncImageLoader.getSoftReferenceImage("miniwallpaper"+bean.getResid()+"@"+bean.getTitle());		         		   	
		    	    if(d!=null){
		    	    	imageView3.setImageDrawable(d);
		    	    } 
		    	    else
		    	    {
		    	    	excuxeTask(context,bean,imageView3);
		    	    }
                 
            	 imageView3.setTag(bean);
            	 imageView3.setOnClickListener(new View.OnClickListener() {
                     
                     public void onClick(View v) {
                     	WallpaperInfoBean bean = (WallpaperInfoBean)v.getTag();
                         setDetail(bean);
                     }
                 });
             }
         }
	}
	
	/**
	 * The position comes from indexOf in the chosen shared collection, so it depends on
	 * WallpaperInfoBean equality; a bean not in the collection is passed on as position -1. Beans
	 * with is_local 1 open the local detail screen, and all others open the online one.
	 */
	public void setDetail(WallpaperInfoBean bean){
		Bundle bundle=new Bundle();
		int tag;
		int arg2;
		if(this.type==1){
			tag =32771;
			WallpaperPageInfoBean currentWallPages=Wallpaper_DataSet.getInstance().getWallpaperCollection(32771);
	        arg2=currentWallPages.getWallpaperInfoBeans().indexOf(bean);
		}else{
			tag =16384;
			WallpaperPageInfoBean currentWallPages=Wallpaper_DataSet.getInstance().getWallpaperCollection(16384);
	        arg2=currentWallPages.getWallpaperInfoBeans().indexOf(bean);
		}
		bundle.putInt("position", arg2);  
        bundle.putInt("tag", tag);              
        Intent intent = new Intent();     
        intent.putExtras(bundle);          
        if(bean.getIs_local()==1){
        	 intent.setClass(context, Wallpaper_Local_Detail_Activity.class);
        }else{
        	intent.setClass(context, Wallpaper_Online_Detail_Activity.class);
		 }                                   
        context.startActivity(intent); 
	}
	/**
	 * The thumbnail URL is the default source. For local beans the method prefers a previously
	 * saved mini file in the theme picture folder and otherwise falls back to the bean's original
	 * file path.
	 */
	private void excuxeTask(Context mContext,WallpaperInfoBean bean,ImageView imageView){
		String url = JalmelioParam.getLocalThumbUrl(context, bean.getThumb());
        final String name="miniwallpaper"+bean.getResid()+"@"+bean.getTitle();
        if(bean.getIs_local()==1){
        	File file=new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC+name);
        	if(file.exists()){
        		url =JalmelioParam.JALMELIO_FOLDER_THEME_PIC+name;
        	}else{
        		
        		url=bean.getFile_path();
        	}
        }
        try{
        	// On SDK levels above 8, when ArrayDeque is present, BitmapThreadWorkerTask is used;
        	// otherwise BitmapThreadWorkerLowTask. A new task starts only when cancelPotentialWork
        	// returns true. The AsyncDrawable wrapping the task is set on the view before execute,
        	// so the view holds its pending task. Any exception, including
        	// RejectedExecutionException, is swallowed and leaves the default background showing.
        	if(android.os.Build.VERSION.SDK_INT>8&&Tool.isHaveTheClass("java.util.ArrayDeque")){
        		if (BitmapThreadWorkerTask.cancelPotentialWork(url, imageView)) {
                    imageView.setBackgroundResource(R.drawable.wallpaper_local_thumb_default);
                    final BitmapThreadWorkerTask task = new BitmapThreadWorkerTask(mContext,imageView,name);
                    final BitmapThreadWorkerTask.AsyncDrawable asyncDrawable = task.new AsyncDrawable(mContext.getResources(),null,task);
                    imageView.setImageDrawable(asyncDrawable);
                    task.execute(url);
                }
        	}else{
        		if (BitmapThreadWorkerLowTask.cancelPotentialWork(url, imageView)) {
                    imageView.setBackgroundResource(R.drawable.wallpaper_local_thumb_default);
                    final BitmapThreadWorkerLowTask task = new BitmapThreadWorkerLowTask(mContext,imageView,name);
                    final BitmapThreadWorkerLowTask.AsyncDrawable asyncDrawable = task.new AsyncDrawable(mContext.getResources(),null,task);
                    imageView.setImageDrawable(asyncDrawable);
                    task.execute(url);
                }
        	}
        }
        catch (RejectedExecutionException e) {
           
        }
        catch(Exception e){
       	 
        }
	}
	class TestView {
		public TableLayout imageTableLayout;
		public TextView textView;
		public TextView textView2;

	}
	
	/**
	 * Looks in three places in order: the soft-reference cache, a saved mini file on external
	 * storage, and finally the full "wallpaper" file decoded into a thumbnail and saved as a mini
	 * file. The result is stored in the soft cache even when it is null, including when storage is
	 * not mounted. This does disk I/O, so it belongs off the UI thread.
	 */
	public Drawable getDrawable(WallpaperInfoBean bean){
		Drawable d=AsyncImageLoader.getSoftReferenceImage("miniwallpaper"+bean.getResid()+"@"+bean.getTitle());		         		   	
	    
	    if(d==null){
	    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        	d = AsyncImageLoader.loadIconFromCache(JalmelioParam.JALMELIO_FOLDER_THEME_PIC+"miniwallpaper"+bean.getResid()+"@"+bean.getTitle());
	        	 if (d == null){
	        		 String mFloderPath=JalmelioParam.JALMELIO_FOLDER_THEME_PIC+"wallpaper"+bean.getResid()+"@"+bean.getTitle();
	        		 Bitmap bitmap=null;
	        		 if(Build.VERSION.SDK_INT >7){
	                        bitmap = ThumbnailUtils.createImageThumbnail( mFloderPath, MediaStore.Images.Thumbnails.MINI_KIND); 
	 		        	}else{
		        		 BitmapFactory.Options options = new BitmapFactory.Options();
		                            // A sample size of 4 shrinks each side by four, e.g. 1920x1080
		                            // decodes to 480x270, which is one sixteenth of the pixels.
		                            options.inSampleSize = 4;
		                            if(mFloderPath != null){
		                                bitmap = BitmapFactory.decodeFile(mFloderPath, options);
		                            }
		                  
	 		        	}
		   	        	if(bitmap!=null)
		                	d = new BitmapDrawable(bitmap);
		                
	        		if(d!=null){
                    	 AsyncImageSaver.getInstance().saveImage((BitmapDrawable)d,"miniwallpaper"+bean.getResid()+"@"+bean.getTitle());
                    }
	        	 }
	        }
	    	AsyncImageLoader.storeIntoSoftReferenceImage("miniwallpaper"+bean.getResid()+"@"+bean.getTitle(), d);	    	
	    }
	    return d;
	}
	
	/**
	 * Walks every bean of every record and calls getDrawable to warm the caches. Any exception
	 * ends the walk silently.
	 */
	class LoadImageThread extends Thread{
		public LoadImageThread(){
			
		}
		public void run(){
			try{
			if(dateRecodes!=null)
			{
				int size1 = dateRecodes.size();
				for(int i=0;i<size1;i++){
					 DateRecode dateRecode = dateRecodes.get(i);
					 int size =dateRecode.getItemList().size();
					 for (int j = 0; j < size; j++) {
						  WallpaperInfoBean bean=dateRecode.getItemList().get(j);
						  getDrawable(bean);
					 }
				}
			   
			}
			}catch (RejectedExecutionException e) {
		           
		        }
		        catch(Exception e){
		       	 
		        }
		}
	}
}
