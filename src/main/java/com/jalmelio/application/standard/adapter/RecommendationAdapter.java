/*
 * Pages a wallpaper group four at a time in a ViewPager, with one PageItemFragment per page.
 * getItem builds each fragment with a snapshot of the adapter's context, group and callback. The
 * fragment's onCreateView lays out up to four square thumbnails and hands each one to the
 * adapter's loadImage. loadImage serves a thumbnail from the in-memory cache or starts a
 * background bitmap task. A tap on a thumbnail passes its bean and group index to the
 * WallpaperBeanBack callback. setDate must be called before the pager asks for a count or a page,
 * because both read the group.
 */
package com.jalmelio.application.standard.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.concurrent.RejectedExecutionException;

@SuppressLint({ "ValidFragment", "NewApi" })
public class RecommendationAdapter extends FragmentStatePagerAdapter
{
	// Used for resources and for creating the loader tasks, and copied into every page fragment.
	private Context context;
	// Stays null until setDate is called; getCount and every page read it, so it has to be set
	// before the pager is attached.
	private Group<WallpaperInfoBean> group;
	// Holds the last position passed to getItem. The pager can build neighbouring pages ahead of
	// time, so this need not be the page on screen.
	int currentPosition;
	private WallpaperBeanBack callback;

	// The context must be an Activity that implements WallpaperBeanBack. The cast below throws
	// ClassCastException otherwise, and the page fragments later cast the same context to
	// Activity.
	public RecommendationAdapter(FragmentManager fm, Context mContext)
	{
		super(fm);
		this.context = mContext;
		callback = (WallpaperBeanBack) mContext;
	}

	// Replaces the group reference. Fragments that already exist keep the group they copied at
	// construction, so they only see the new data once the pager rebuilds them.
	public void setDate(Group<WallpaperInfoBean> group)
	{
		this.group = group;
	}

	@Override
	public Fragment getItem(int position)
	{
		// Recorded before the fragment is built, so getPosition reports this page even if
		// construction fails.
		currentPosition = position;
		return new PageItemFragment(this, position);
	}

	// Pages that the fragment manager rebuilds after a rotation have no adapter, so the pager
	// builds new ones from the group instead of taking them back.
	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
	}

	@Override
	public int getCount()
	{
		// Rounds up to whole pages. With 10 wallpapers that is 10/4 = 2, plus 1 for the remainder
		// of 2, giving 3 pages. An empty group gives 0 pages.
		int count = group.size() / 4 + (group.size() % 4 > 0 ? 1 : 0);
		return count;
	}

	public int getPosition()
	{
		return currentPosition;
	}

	public void loadImage(WallpaperInfoBean bean, ImageView imageView)
	{
		// The cache key must match the one built in excuxeTask. It is also the file name looked up
		// under JALMELIO_FOLDER_THEME_PIC.
		String imagePath = "wallpaper_cate" + bean.getResid() + "@" + bean.getTitle();
		// A hit here shows the drawable at once, with no task or placeholder.
		Drawable localDrawable = AsyncImageLoader.getSoftReferenceImage(imagePath);
		if (localDrawable != null)
		{
			imageView.setImageDrawable(localDrawable);
		}
		else
		{
			excuxeTask(context, bean, imageView);
		}
	}

	// Chooses a source, then starts a background bitmap task unless the view already has matching
	// work. For a local bean, a copy saved under the theme picture folder wins over the bean's own
	// file path; otherwise the thumbnail URL is used.
	private void excuxeTask(Context mContext, WallpaperInfoBean bean, ImageView imageView)
	{
		String urlKey = JalmelioParam.getThumbCateDtailUrlNew(context, bean.getThumb());
		String imagePath = "wallpaper_cate" + bean.getResid() + "@" + bean.getTitle();
		if (bean.getIs_local() == 1)
		{
			File file = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + imagePath);
			if (file.exists())
			{
				urlKey = JalmelioParam.JALMELIO_FOLDER_THEME_PIC + imagePath;
			}
			else
			{
				urlKey = bean.getFile_path();
			}
		}
		try
		{
			// Uses the newer task only on API levels above 8 where java.util.ArrayDeque can be
			// loaded, and falls back to the low-level task otherwise. The two branches also use
			// different placeholder backgrounds.
			if (Build.VERSION.SDK_INT > 8 && Tool.isHaveTheClass("java.util.ArrayDeque"))
			{
				// A new task starts only when this returns true; otherwise nothing else happens
				// here.
				if (BitmapThreadWorkerTask.cancelPotentialWork(urlKey, imageView))
				{
					imageView.setBackgroundResource(R.drawable.no_image_bg);
					BitmapThreadWorkerTask task = new BitmapThreadWorkerTask(mContext, imageView, imagePath);
					// The placeholder drawable carries the task into the view before execute runs,
					// so it is already attached while the bitmap loads.
					BitmapThreadWorkerTask.AsyncDrawable mDrawable = task.new AsyncDrawable(mContext.getResources(), null, task);
					imageView.setImageDrawable(mDrawable);
					task.execute(urlKey);
				}
			}
			else
			{
				if (BitmapThreadWorkerLowTask.cancelPotentialWork(urlKey, imageView))
				{
					imageView.setBackgroundResource(R.drawable.wallpaper_local_thumb_default);
					BitmapThreadWorkerLowTask task = new BitmapThreadWorkerLowTask(mContext, imageView, imagePath);
					BitmapThreadWorkerLowTask.AsyncDrawable mDrawable = task.new AsyncDrawable(mContext.getResources(), null, task);
					imageView.setImageDrawable(mDrawable);
					task.execute(urlKey);
				}
			}

		}
		catch (RejectedExecutionException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	// Fragment that reads the adapter's context, group and callback (public static, as the
	// support FragmentManager requires of a fragment). The no-arg constructor leaves it without them.
	@SuppressLint("NewApi")
	public static class PageItemFragment extends Fragment
	{
		/**
		 * Index of this page: its first wallpaper is at position * 4 in the group.
		 */
		int position;
		/**
		 * Computed in onCreateView from the screen width. Each square thumbnail is this width
		 * minus 30 px.
		 */
		int picWidth;
		private RecommendationAdapter adapter;
		private Context context;
		private Group<WallpaperInfoBean> group;
		private WallpaperBeanBack callback;

		public PageItemFragment()
		{
		}

		/**
		 * Copies references rather than reading the adapter later. A setDate call after this point
		 * does not reach this fragment.
		 */
		public PageItemFragment(RecommendationAdapter adapter, int position)
		{
			this.position = position;
			this.adapter = adapter;
			context = adapter.context;
			group = adapter.group;
			callback = adapter.callback;
		}

		/**
		 * Goes through the adapter so all pages share one cache-key scheme and one task-start
		 * path.
		 */
		private void loadImage(WallpaperInfoBean bean, ImageView imageView)
		{
			adapter.loadImage(bean, imageView);
		}

		@SuppressWarnings("deprecation")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{

			// Rebuilt through the no-arg constructor: nothing to show, the pager makes a new page.
			if (adapter == null)
			{
				return null;
			}
			View convertView = null;
			if (convertView == null)
			{
				ImageAndTextClass viewCache = new ImageAndTextClass();
				convertView = LayoutInflater.from(context).inflate(R.layout.detail_manager_row_item, null);

				DisplayMetrics dm = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenW = dm.widthPixels;

				// Division binds tighter than subtraction, so only half the dimension is taken
				// off. For a 720 px screen and a 40 px dimension: (720 - 20) / 4 = 175.
				picWidth = (screenW - context.getResources().getDimensionPixelSize(R.dimen.detail_grid_bg_size) / 2) / 4;
				viewCache.imageView1 = (ImageView) convertView.findViewById(R.id.imageview1);
				viewCache.imageView2 = (ImageView) convertView.findViewById(R.id.imageview2);
				viewCache.imageView3 = (ImageView) convertView.findViewById(R.id.imageview3);
				viewCache.imageView4 = (ImageView) convertView.findViewById(R.id.imageview4);

				viewCache.imageView1_bg = (ImageView) convertView.findViewById(R.id.imageview1_bg);
				viewCache.imageView2_bg = (ImageView) convertView.findViewById(R.id.imageview2_bg);
				viewCache.imageView3_bg = (ImageView) convertView.findViewById(R.id.imageview3_bg);
				viewCache.imageView4_bg = (ImageView) convertView.findViewById(R.id.imageview4_bg);

				// Each page shows four wallpapers, starting at position * 4
				int index = position * 4;
				// Always present: getCount makes only as many pages as needed, so position * 4 is
				// below the group size.
				WallpaperInfoBean bean = group.get(index);
				// The group index is stored as the view id; onClick reads it back as the
				// callback's second argument.
				viewCache.imageView1.setId(index);
				viewCache.imageView1.setTag(bean);
				viewCache.imageView1.setOnClickListener(click);

				RelativeLayout.LayoutParams para;
				para = (RelativeLayout.LayoutParams) viewCache.imageView1.getLayoutParams();

				RelativeLayout.LayoutParams para_bg;
				para_bg = (RelativeLayout.LayoutParams) viewCache.imageView1_bg.getLayoutParams();

				// Spreads the leftover width over five gaps. With the numbers above: thumbnails
				// are 175 - 30 = 145 px, and (720 - 4 * 145) / 5 = 28 px of left margin each.
				int offx = (screenW - (picWidth - 30) * 4) / 5;

				para.width = picWidth - 30;
				para.height = para.width;
				para.setMargins(offx, 0, 0, 0);

				para_bg.width = picWidth - 30;
				para_bg.height = para_bg.width;
				para_bg.setMargins(offx, 0, 0, 0);

				loadImage(bean, viewCache.imageView1);

				int index2 = index + 1;
				// On the last page, slots past the end of the group are blanked. With 10
				// wallpapers, page 2 starts at index 8, so slots 3 and 4 (indexes 10 and 11) are
				// blanked.
				if (index2 < group.size())
				{
					WallpaperInfoBean bean2 = group.get(index2);

					viewCache.imageView2.setId(index + 1);
					viewCache.imageView2.setTag(bean2);
					viewCache.imageView2.setOnClickListener(click);
					RelativeLayout.LayoutParams para2 = (RelativeLayout.LayoutParams) viewCache.imageView2.getLayoutParams();
					para2.width = picWidth - 30;
					para2.height = para2.width;
					para2.setMargins(offx, 0, 0, 0);

					RelativeLayout.LayoutParams para2_bg = (RelativeLayout.LayoutParams) viewCache.imageView2_bg.getLayoutParams();
					para2_bg.width = picWidth - 30;
					para2_bg.height = para2_bg.width;
					para2_bg.setMargins(offx, 0, 0, 0);

					loadImage(bean2, viewCache.imageView2);
				}
				else
				{
					RelativeLayout re2 = (RelativeLayout) convertView.findViewById(R.id.imageview2_lo);
					android.view.ViewGroup.LayoutParams p2 = re2.getLayoutParams();
					// The empty slot's container keeps a full picWidth, so the filled slots keep
					// their place in the row. Its background frame is hidden.
					p2.width = picWidth;
					viewCache.imageView2_bg.setVisibility(View.GONE);
				}

				if (index + 2 < group.size())
				{
					WallpaperInfoBean bean3 = group.get(index + 2);
					viewCache.imageView3.setId(index + 2);

					viewCache.imageView3.setTag(bean3);
					viewCache.imageView3.setOnClickListener(click);

					RelativeLayout.LayoutParams para3;
					para3 = (RelativeLayout.LayoutParams) viewCache.imageView3.getLayoutParams();
					RelativeLayout.LayoutParams para3_bg;
					para3_bg = (RelativeLayout.LayoutParams) viewCache.imageView3_bg.getLayoutParams();

					para3.width = picWidth - 30;
					para3.height = para3.width;
					para3.setMargins(offx, 0, 0, 0);
					para3_bg.width = picWidth - 30;
					para3_bg.height = para3_bg.width;
					para3_bg.setMargins(offx, 0, 0, 0);

					loadImage(bean3, viewCache.imageView3);
				}
				else
				{
					RelativeLayout re3 = (RelativeLayout) convertView.findViewById(R.id.imageview3_lo);
					android.view.ViewGroup.LayoutParams p3 = re3.getLayoutParams();
					p3.width = picWidth;
					viewCache.imageView3_bg.setVisibility(View.GONE);
				}
				if (index + 3 < group.size())
				{
					WallpaperInfoBean bean4 = group.get(index + 3);
					viewCache.imageView4.setId(index + 3);
					viewCache.imageView4.setTag(bean4);
					viewCache.imageView4.setOnClickListener(click);

					RelativeLayout.LayoutParams para4;
					para4 = (RelativeLayout.LayoutParams) viewCache.imageView4.getLayoutParams();
					para4.width = picWidth - 30;
					para4.height = para4.width;
					para4.setMargins(offx, 0, 0, 0);

					RelativeLayout.LayoutParams para4_bg;
					para4_bg = (RelativeLayout.LayoutParams) viewCache.imageView4_bg.getLayoutParams();
					para4_bg.width = picWidth - 30;
					para4_bg.height = para4_bg.width;
					para4_bg.setMargins(offx, 0, 0, 0);

					loadImage(bean4, viewCache.imageView4);
				}
				else
				{
					RelativeLayout re4 = (RelativeLayout) convertView.findViewById(R.id.imageview4_lo);
					android.view.ViewGroup.LayoutParams p4 = re4.getLayoutParams();
					p4.width = picWidth;
					viewCache.imageView4_bg.setVisibility(View.GONE);
				}

				// The holder is stored on the page view but is not read back anywhere in this
				// adapter.
				convertView.setTag(viewCache);
			}
			return convertView;

		}

		/**
		 * Relies on the tag and id set in onCreateView, so it only works on the four thumbnail
		 * views.
		 */
		View.OnClickListener click = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				WallpaperInfoBean bean = (WallpaperInfoBean) v.getTag();
				// The callback is the hosting activity taken from the adapter. A fragment made
				// with the no-arg constructor never inflates, so it never reaches this listener.
				callback.appendCachedWallpaperBean(bean, v.getId());
				MobclickAgent.onEvent(context, "click_guess_count");
			}
		};

		/**
		 * Holds the four thumbnail views and their four matching background frames for one page.
		 */
		public class ImageAndTextClass
		{
			ImageView imageView1 = null;
			ImageView imageView2 = null;
			ImageView imageView3 = null;
			ImageView imageView4 = null;

			ImageView imageView1_bg = null;
			ImageView imageView2_bg = null;
			ImageView imageView3_bg = null;
			ImageView imageView4_bg = null;

		}

	}
}
