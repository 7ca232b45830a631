/*
 * Pages wallpaper thumbnails for a ViewPager, four to a page. setDate stores the bean list in a
 * static field that the adapter and every PageItemFragment share. getCount derives the page count
 * from that list, and getItem builds a fragment for a page index. When a fragment creates its
 * view, it reads the activity and its page index, sizes up to four thumbnail slots from the screen
 * width and passes each bean to loadImage. loadImage shows a soft-referenced cached drawable when
 * one is present and otherwise starts a background bitmap task; tapping a thumbnail reports its
 * bean and absolute list index to the activity through WallpaperBeanBack.
 */
package com.jalmelio.application.standard.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

/**
 * 分页适配器，每页显示四张壁纸缩略图
 */
@SuppressLint({"ValidFragment", "NewApi" })
public class DemoAdapter extends FragmentStatePagerAdapter{
    // Handed to each page fragment built by getItem.
    private Context context;
    private WallpaperBeanBack daback;
    // Static, so fragments built by getItem and fragments the pager recreates later read the same
    // list; a setDate call on any adapter instance replaces the list for every page.
    private static Group<WallpaperInfoBean> group;
    public DemoAdapter(FragmentManager fm, Context mContext) {
        super(fm);
        context=mContext;
        // The context passed in must implement WallpaperBeanBack, or this cast throws
        // ClassCastException.
        daback=(WallpaperBeanBack)mContext;
    }
    // Must run before the pager asks for getCount or a page view, because both dereference group
    // with no null check.
    public void setDate(Group<WallpaperInfoBean> group) {
        this.group = group;
    }
    @Override
    public Fragment getItem(int arg0) {
        // Records the requested page; the pager can build neighbouring pages ahead, so this is the
        // page most recently built, not necessarily the one on screen.
        p=arg0;
        return new PageItemFragment(context, arg0);
    }

    @Override
    public int getCount() {
        // Rounds up to whole pages of four: 10 beans give 10 / 4 = 2, plus 1 for the remainder of
        // 2, so 3 pages; an empty list gives 0.
        return group.size() / 4 + ((group.size() % 4 > 0) ? 1 : 0);
    }
    // The index last passed to getItem, 0 until the first call.
    int p;
    public int getPosition() {
        return p;
    }
	// Renders one page of up to four thumbnails, starting at bean index position * 4.
	public static class PageItemFragment extends Fragment {
        int position;
        /**
         * Width in pixels of one of four screen columns, recomputed in each onCreateView.
         */
        int picWidth;
        Context context;
        public PageItemFragment() {

        }
        public PageItemFragment(int position) {
            this.position = position;
        }
        public PageItemFragment(Context context,int position) {
			this.context = context;
			this.position = position;
			// Kept in the arguments, so a page rebuilt after rotation shows the same wallpapers.
			Bundle args = new Bundle();
			args.putInt("position", position);
			setArguments(args);
		}
        /**
         * Passes the tapped view's tag (its bean) and its id (the absolute list index) to the
         * activity, which is cast to WallpaperBeanBack on each click.
         */
        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((WallpaperBeanBack)context).appendCachedWallpaperBean((WallpaperInfoBean)v.getTag(),v.getId());

            }
        };
        /**
         * Holds a page's four thumbnail views and their four background frames, and is stored as
         * the page view's tag.
         */
        public class ImageAndTextClass {
            ImageView imageView1 = null;
            ImageView imageView2 = null;
            ImageView imageView3 = null;
            ImageView imageView4 = null;
            ImageView imageView1_bg = null;
            ImageView imageView2_bg = null;
            ImageView imageView3_bg = null;
            ImageView imageView4_bg = null;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View convertView = null;
            if (convertView == null) {
                // A page rebuilt through the no-arg constructor takes its activity and page here.
                context = getActivity();
                position = getArguments().getInt("position");
                ImageAndTextClass viewCache = new ImageAndTextClass();
                convertView = LayoutInflater.from(context).inflate( R.layout.detail_manager_row_item,null); 
                
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenW = dm.widthPixels;
                int len = context.getResources().getDimensionPixelSize(
                        R.dimen.detail_grid_bg_size) / 2;
                // Example: a 1080 px wide screen and a detail_grid_bg_size of 40 px give len = 20
                // and picWidth = (1080 - 20) / 4 = 265.
                picWidth = (screenW - len) / 4;

                viewCache.imageView1 = (ImageView) convertView
                        .findViewById(R.id.imageview1);
                viewCache.imageView2 = (ImageView) convertView
                        .findViewById(R.id.imageview2);
                viewCache.imageView3 = (ImageView) convertView
                        .findViewById(R.id.imageview3);
                viewCache.imageView4 = (ImageView) convertView
                        .findViewById(R.id.imageview4);
                viewCache.imageView1_bg = (ImageView) convertView
                        .findViewById(R.id.imageview1_bg);
                viewCache.imageView2_bg = (ImageView) convertView
                        .findViewById(R.id.imageview2_bg);
                viewCache.imageView3_bg = (ImageView) convertView
                        .findViewById(R.id.imageview3_bg);
                viewCache.imageView4_bg = (ImageView) convertView
                        .findViewById(R.id.imageview4_bg);

                // First bean of this page, so page 2 shows beans 8 to 11. getCount only counts
                // pages that hold at least one bean, so for any index below getCount this first
                // slot has a bean.
                final int p = position * 4;
                WallpaperInfoBean bean = group.get(p);
                // The id carries the absolute list index to the click listener, beside the bean in
                // the tag.
                viewCache.imageView1.setId(p);
                viewCache.imageView1.setTag(bean);
                viewCache.imageView1.setOnClickListener(click);
                RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) viewCache.imageView1
                        .getLayoutParams();
                RelativeLayout.LayoutParams para_bg = (RelativeLayout.LayoutParams) viewCache.imageView1_bg
                        .getLayoutParams();
                // Spreads four squares of side picWidth - 30 across five equal gaps; with the
                // numbers above, each square is 235 px and offx = (1080 - 940) / 5 = 28 px, used
                // as every slot's left margin.
                int offx = (screenW - (picWidth - 30) * 4) / 5;
                para.width = picWidth - 30;
                para.height = para.width;
                para.setMargins(offx, 0, 0, 0);
                para_bg.width = picWidth - 30;
                para_bg.height = para_bg.width;
                para_bg.setMargins(offx, 0, 0, 0);
                loadImage(context,bean, viewCache.imageView1);
                // A slot past the end of the list gets no bean or click listener; its container is
                // set to picWidth wide and its background frame is hidden.
                if (p + 1 < group.size()) {
                    final WallpaperInfoBean bean1 = group.get(p + 1);
                    viewCache.imageView2.setId(p + 1);
                    viewCache.imageView2.setTag(bean1);
                    viewCache.imageView2.setOnClickListener(click);
                    RelativeLayout.LayoutParams para2 = (RelativeLayout.LayoutParams) viewCache.imageView2
                            .getLayoutParams();
                    para2.width = picWidth - 30;
                    para2.height = para2.width;
                    para2.setMargins(offx, 0, 0, 0);
                    RelativeLayout.LayoutParams para2_bg = (RelativeLayout.LayoutParams) viewCache.imageView2_bg
                            .getLayoutParams();
                    para2_bg.width = picWidth - 30;
                    para2_bg.height = para2_bg.width;
                    para2_bg.setMargins(offx, 0, 0, 0);
                    loadImage(context,bean1, viewCache.imageView2);
                } else {
                    RelativeLayout rl = (RelativeLayout) convertView
                            .findViewById(R.id.imageview2_lo);
                    ViewGroup.LayoutParams para11 = rl.getLayoutParams();
                    para11.width = picWidth;
                    viewCache.imageView2_bg.setVisibility(View.GONE);
                }
                if (p + 2 < group.size()) {
                    final WallpaperInfoBean bean2 = group.get(p + 2);
                    viewCache.imageView3.setId(p + 2);
                    viewCache.imageView3.setTag(bean2);
                    viewCache.imageView3.setOnClickListener(click);
                    RelativeLayout.LayoutParams para3 = (RelativeLayout.LayoutParams) viewCache.imageView3
                            .getLayoutParams();
                    RelativeLayout.LayoutParams para3_bg = (RelativeLayout.LayoutParams) viewCache.imageView3_bg
                            .getLayoutParams();
                    para3.width = picWidth - 30;
                    para3.height = para3.width;
                    para3.setMargins(offx, 0, 0, 0);
                    para3_bg.width = picWidth - 30;
                    para3_bg.height = para3_bg.width;
                    para3_bg.setMargins(offx, 0, 0, 0);
                    loadImage(context,bean2, viewCache.imageView3);
                } else {
                    RelativeLayout rl = (RelativeLayout) convertView
                            .findViewById(R.id.imageview3_lo);
                    ViewGroup.LayoutParams para12 = rl.getLayoutParams();
                    para12.width = picWidth;
                    viewCache.imageView3_bg.setVisibility(View.GONE);
                }
                // Fourth slot; on the last page of a 10-bean list, p = 8, so only the first two
                // slots are filled and this one takes the else branch.
                if (p + 3 < group.size()) {
                    final WallpaperInfoBean bean3 = group.get(p + 3);
                    viewCache.imageView4.setId(p + 3);
                    viewCache.imageView4.setTag(bean3);
                    viewCache.imageView4.setOnClickListener(click);
                    RelativeLayout.LayoutParams para4 = (RelativeLayout.LayoutParams) viewCache.imageView4
                            .getLayoutParams();
                    para4.width = picWidth - 30;
                    para4.height = para4.width;
                    para4.setMargins(offx, 0, 0, 0);
                    RelativeLayout.LayoutParams para4_bg = (RelativeLayout.LayoutParams) viewCache.imageView4_bg
                            .getLayoutParams();
                    para4_bg.width = picWidth - 30;
                    para4_bg.height = para4_bg.width;
                    para4_bg.setMargins(offx, 0, 0, 0);
                    loadImage(context,bean3,
                            viewCache.imageView4);
                } else {
                    RelativeLayout rl = (RelativeLayout) convertView
                            .findViewById(R.id.imageview4_lo);
                    ViewGroup.LayoutParams para13 = rl.getLayoutParams();
                    para13.width = picWidth;
                    viewCache.imageView4_bg.setVisibility(View.GONE);
                }

                // Lets the slot views be read back from the page view's tag.
                convertView.setTag(viewCache);
            }
            return convertView;
        }

    }
    // A hit on the soft-reference cache under the key wallpaper_cate + resid + @ + title is shown
    // at once; otherwise the view is filled later by a background task.
    public static void loadImage(Context mContext,WallpaperInfoBean bean,ImageView imageView){
	    Drawable d = AsyncImageLoader.getSoftReferenceImage("wallpaper_cate"+ bean.getResid() + "@" + bean.getTitle());
	    if (d != null) {
	        imageView.setImageDrawable(d);
	    } else {
	        excuxeTask(mContext,bean, imageView);
	    }
	}	
	// Picks the image source for one thumbnail and starts its decoding task.
	private  static void excuxeTask(Context mContext,WallpaperInfoBean bean, ImageView imageView) {
	    String url =JalmelioParam.getThumbCateDtailUrlNew(mContext,bean.getThumb());
	     String name="wallpaper_cate" + bean.getResid() + "@" + bean.getTitle();
	    // For a local wallpaper, a copy saved in the theme picture folder under the cache key
	    // wins, and the bean's own file path is the fallback; either way the thumb URL is
	    // replaced.
	    if(bean.getIs_local()==1){
	        File file= new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + name);
	        if(file.exists()){
	             url =JalmelioParam.JALMELIO_FOLDER_THEME_PIC+ name;
	        }else{
	             url =bean.getFile_path();	
	        }
	    }
	    // Any exception while starting the task, a RejectedExecutionException included, is caught
	    // and dropped, so the view keeps whatever was set before the failure.
	    try {
	        // Above API 8, and when java.util.ArrayDeque can be loaded, BitmapThreadWorkerTask is
	        // used; otherwise BitmapThreadWorkerLowTask is. The two branches differ only in the
	        // task class and the placeholder background.
	        if (android.os.Build.VERSION.SDK_INT>8&&Tool.isHaveTheClass("java.util.ArrayDeque")){
	            // A new task starts only when cancelPotentialWork returns true for this url and
	            // view.
	            if (BitmapThreadWorkerTask.cancelPotentialWork(url, imageView)) {
	                imageView.setBackgroundResource(R.drawable.no_image_bg);
	                final BitmapThreadWorkerTask task = new BitmapThreadWorkerTask(mContext,
	                        imageView,name);
	                // The AsyncDrawable wraps the task and goes on the view before execute, which
	                // ties the view to its pending load.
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
	    } catch (Exception e) {
	    }
	}	

}
