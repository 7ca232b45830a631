/*
 * Turns a Group of AlbumMonthPageBean into list rows, each with a date label and a table holding
 * one row per album: thumbnail, rank badge, download count and description. It uses the same
 * deferred scheme as the wallpaper adapter. The first getView posts a delayed message, and the
 * handler refreshes and sets isLoad to 2; from then on binds build the album tables and hide the
 * loading bar. A thumbnail comes from getDrawable, which checks the soft cache, then the saved
 * small file, then the decoded album file, and if all fail excuxeTask starts a background task.
 * Tapping an album row opens the album detail screen with its position in shared album collection
 * 20483.
 */
package com.jalmelio.application.standard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalmelio.album.Wallpaper_Album_Detail_Activity;
import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapThreadWorkerLowTask;
import com.jalmelio.application.standard.asynctask.BitmapThreadWorkerTask;
import com.jalmelio.application.standard.bean.AlbumInfoBean;
import com.jalmelio.application.standard.bean.AlbumMonthPageBean;
import com.jalmelio.application.standard.bean.CategoryPageInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.datapool.Album_DataSet;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.AsyncImageSaver;
import com.jalmelio.application.standard.utils.Tool;
import com.jalmelio.wallpaper.R;

import java.util.concurrent.RejectedExecutionException;

public class ContentMonthListAdapter extends BaseAdapter {
	public  Context context;
	/**
	 * Load state: 0 means no refresh is scheduled, 1 means the refresh is pending, and 2 means
	 * album tables are built.
	 */
	int isLoad=0;
	private Group<AlbumMonthPageBean> dateRecodes;
	public int type;
	public ProgressBar pb_loading;
	public void setData(Group<AlbumMonthPageBean> mdateRecodes) {
		dateRecodes = mdateRecodes;
	}
	/**
	 * Shows the bar at once if it is non-null; getView hides it after the first table build.
	 */
	public void setProgressBar(ProgressBar pb_loadingin){
		pb_loading=pb_loadingin;
		if(pb_loading!=null)
			pb_loading.setVisibility(View.VISIBLE);
	}
	
		
	
	public ContentMonthListAdapter(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		return dateRecodes == null ? 0 : dateRecodes.size();

	}

	@Override
	public Object getItem(int position) {
		// The looked-up entry is dropped, and null is returned every time.
		AlbumMonthPageBean wallpaperInfoBean = dateRecodes.get(position);
		return null;      	
	}
	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TestView testView = null;
		if (convertView == null) {
			testView = new TestView();
			convertView = LayoutInflater.from(context).inflate(R.layout.content_month_list_item, null);
		
	    	 // Sets the label column to a sixth of the screen width (1080 px gives 180) only when
	    	 // the row is inflated; recycled rows keep it. The context must be an Activity for the
	    	 // cast.
	    	 DisplayMetrics dm = new DisplayMetrics();
             ((Activity) context).getWindowManager().getDefaultDisplay()
                             .getMetrics(dm);
             int screenW = dm.widthPixels;
             LinearLayout ll=(LinearLayout)convertView.findViewById(R.id.textid);
             ViewGroup.LayoutParams para3 = ll.getLayoutParams();
             para3.width = screenW / 6;
			
			testView.imageTableLayout = (TableLayout) convertView
					.findViewById(R.id.image_table_layout);
			testView.textView = (TextView) convertView.findViewById(R.id.textview);
			testView.textView2 = (TextView) convertView.findViewById(R.id.textview2);
			convertView.setTag(testView);
		}else{
			
			testView = (TestView) convertView.getTag();
		}
		  
		// Only the first label is written here; textView2 is looked up but not set in this
		// adapter.
		testView.textView.setText(dateRecodes.get(position).getDate());
	
		// the album rows are filled only after the delayed first refresh
		if(isLoad==2){
			initTableView(testView.imageTableLayout, dateRecodes.get(position));
			// The bar is hidden on every table build after loading; repeating this has no further
			// effect.
			if(pb_loading!=null)
				pb_loading.setVisibility(View.GONE);
		}
			// The first bind alone schedules the refresh, 120 ms later, and setting 1 stops any
			// further posts.
			if(isLoad==0){
				isLoad=1;
				handler.sendEmptyMessageDelayed(2, 120);
			}
			
	
		return convertView;
	}
	/**
	 * Binds to the looper of the creating thread, which must be the UI thread. The refresh happens
	 * in a later layout pass, so getView already sees isLoad as 2.
	 */
	public final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
			isLoad = 2;
		};
	};
	/**
	 * Unlike the wallpaper grid, each album gets its own TableRow. All three heights are derived
	 * from the thumbnail width. For example, a 1080 px screen gives a 252x189 thumbnail, a 292x189
	 * badge (14040/48 truncated) and a 567x189 text block (540+27).
	 */
	private void initTableView(TableLayout tableLayout, AlbumMonthPageBean dateRecode) {
		tableLayout.removeAllViews();
		 int size=dateRecode.getAlbumInfoBean().size();
		 
		 DisplayMetrics dm = new DisplayMetrics();
         ((Activity) context).getWindowManager().getDefaultDisplay()
                         .getMetrics(dm);
         int screenW = dm.widthPixels;
         for (int i = 0; i < size; i++) {
        	 
             AlbumInfoBean bean=dateRecode.getAlbumInfoBean().get(i);
             
                     TableRow row = (TableRow) LayoutInflater.from(context).inflate(R.layout.table_month_row_item, tableLayout, false);
                     tableLayout.addView(row);
                     ImageView imageView1=(ImageView)row.findViewById(R.id.imageview1);
                     ImageView imageView2=(ImageView)row.findViewById(R.id.imageview2);
                     LinearLayout contLayout=(LinearLayout)row.findViewById(R.id.content_month);
                    
                     imageView1.setVisibility(View.VISIBLE);

                     ViewGroup.LayoutParams para = imageView1
                                     .getLayoutParams();
                     ViewGroup.LayoutParams para2 = imageView2
                     				.getLayoutParams();
                     ViewGroup.LayoutParams para3 = contLayout
         					.getLayoutParams();     
                     
                 	ImageView xin_iv=(ImageView)row.findViewById(R.id.xin_iv);
                 	 TextView textid=(TextView)row.findViewById(R.id.downlondID);
     				 TextView textabum=(TextView)row.findViewById(R.id.abum_text);
                     para.width = screenW * 7 / 30;
                     para.height = para.width*3/4;
                     
                     para2.width = screenW * 13 / 48;
                     para2.height = para.width*3/4;
                     
                     para3.width = screenW /2+screenW / 40;
                     para3.height = para.width*3/4;
                     // the first three rows get a rank badge
                     if(i==0){
                    	 imageView2.setBackgroundResource(R.drawable.month_num_bg);
                     	imageView2.setImageResource(R.drawable.month_num1);
              
                    	 xin_iv.setBackgroundResource(R.drawable.xing1);
                     }else if(i==1){
                    	 imageView2.setBackgroundResource(R.drawable.month_num_bg);
                    	 imageView2.setImageResource(R.drawable.month_num2);
                    
                     }else if(i==2){
                    	 imageView2.setBackgroundResource(R.drawable.month_num_bg);
                    	 imageView2.setImageResource(R.drawable.month_num3);
                    
                     }else{
                    	 imageView2.setImageResource(R.drawable.month_num_bg);
                   
                     }
                 		textid.setText(bean.getDownNum());
      					textabum.setText(bean.getDesc());
                  
                     // getDrawable runs here on the UI thread, so a cache miss can read and decode
                     // files before the row appears. A background task starts only if that also
                     // returns nothing.
                     Drawable d=getDrawable(bean);		         		   	
        	    	    if(d!=null){
        	    	    	imageView1.setImageDrawable(d);
        	    	    } 
        	    	    else
        	    	    {
        	    	    	excuxeTask(context,bean,imageView1);
        	    	    }
                     // The bean is kept on the row so the click handler reads the tapped album
                     // from the view.
                     row.setTag(bean);
                     row.setOnClickListener(new View.OnClickListener() {
             			 
             			public void onClick(View v) {
             				AlbumInfoBean bean = (AlbumInfoBean)v.getTag();
             				Intent intent = new Intent(v.getContext(),Wallpaper_Album_Detail_Activity.class);
             				Bundle bundle = new Bundle();
             				// The album id must parse as an int; otherwise the click throws
             				// NumberFormatException.
             				bundle.putInt("album_id", Integer.parseInt(bean.getAlbum_id()));
             				bundle.putInt("ishead", 1);
             				CategoryPageInfoBean albumPage=Album_DataSet.getInstance().getAlbumCollection(20483);
             				Group<AlbumInfoBean> groups =albumPage.getAlbumInfoBean();
             				// If the album is missing from the shared group, it is appended, which
             				// changes shared data, and its new index is used; e.g. a group of 10
             				// gives position 10. A null or empty group puts no position at all.
             				if(groups!=null&&groups.size()>0){
                				int positon=groups.indexOf(bean);
                				if(positon==-1){
                					groups.add(bean);
                					positon =groups.size()-1;
                				}
                				bundle.putInt("position", positon);
                			}
             				intent.putExtras(bundle);
             				v.getContext().startActivity(intent);
             			}
             		});
       }
	}
	
	/**
	 * The cache name "smallalbum"+id is the same key getDrawable checks. Logs on every call when
	 * the newer task class is chosen. Task selection and the exception handling match the
	 * wallpaper adapter.
	 */
	private void excuxeTask(Context mContext,AlbumInfoBean bean,ImageView imageView){
		String url = JalmelioParam.getLocalThumbUrl(context, bean.getThumb(), 4);
        final String name="smallalbum"+bean.getAlbum_id();
        try{
        	if(Build.VERSION.SDK_INT>8&&Tool.isHaveTheClass("java.util.ArrayDeque")){
        		Log.i("xx", "java.util.ArrayDeque");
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
	
	/**
	 * Same three-step lookup as the wallpaper adapter, but the album file is decoded with a sample
	 * size of 2 (half each side, a quarter of the pixels) and ThumbnailUtils is not used. A null
	 * result is still stored in the soft cache.
	 */
	public Drawable getDrawable(AlbumInfoBean bean){
		Drawable d=AsyncImageLoader.getSoftReferenceImage("smallalbum"+bean.getAlbum_id());		         		   	
	    
	    if(d==null){
	    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        	d = AsyncImageLoader.loadIconFromCache(JalmelioParam.JALMELIO_FOLDER_THEME_PIC+"smallalbum"+bean.getAlbum_id());
	        	 if (d == null){
	        		 String mFloderPath=JalmelioParam.JALMELIO_FOLDER_THEME_PIC+"album"+bean.getAlbum_id();
	        		 BitmapFactory.Options options = new BitmapFactory.Options();
	                       options.inSampleSize = 2;
	                       Bitmap bitmap=null;
	                       if(mFloderPath != null){
	                           bitmap = BitmapFactory.decodeFile(mFloderPath, options);
	                       }
	                     if(bitmap!=null)
	                    	 d=new BitmapDrawable(bitmap);
	                     if(d!=null){
	                    	 AsyncImageSaver.getInstance().saveImage((BitmapDrawable)d,"smallalbum"+bean.getAlbum_id());
	                     }
	        	 }
	        }
	    
	    	AsyncImageLoader.storeIntoSoftReferenceImage("smallalbum"+bean.getAlbum_id(), d);
	    	
	    }
	    return d;
	}
	
	class TestView {
		public TableLayout imageTableLayout;
		public TextView textView;
		public TextView textView2;
	}

}
