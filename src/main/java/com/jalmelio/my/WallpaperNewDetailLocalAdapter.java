/*
 * Shows one wallpaper in a single-item gallery with its image, description, a share button, a
 * set-as-wallpaper button and a panel offering two automatic-change options. getView inflates the
 * item layout and sizes it from the display. It then loads the image from a remote thumbnail URL
 * or a local file path, chosen by the bean's is_local flag, under the cache key
 * "wallpaper<resid>@<title>". One shared click listener handles sharing, applying the wallpaper
 * and enabling either change option. The panel fields are bound only inside getView, so hideView
 * and setDownloadTip do nothing until then.
 */
package com.jalmelio.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.BaseGroupAdapter;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.datapool.Theme_DataSet;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class WallpaperNewDetailLocalAdapter extends BaseGroupAdapter<WallpaperInfoBean>
{
	private LayoutInflater layoutInflater;

	/**
	 * The one bean this adapter shows; every view, share and apply action reads from it.
	 */
	private WallpaperInfoBean wallpaperInfoBean;
	private Context context;
	private int position;
	/**
	 * These view references are reassigned each time getView inflates, so they point at the most
	 * recently inflated item.
	 */
	Button setWallpaper = null;
	Button localShareWallpaper = null;
	ImageView author_ImageView = null;
	private LinearLayout oc_bg;
	private Button oc_auto;
	private Button oc_alerm;
	private int fromTag;

	public WallpaperNewDetailLocalAdapter(Context context,	WallpaperInfoBean wallpaperInfoBean)
    {
		super(context);
		this.context = context;
		this.wallpaperInfoBean = wallpaperInfoBean;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /**
     * Always one item, whatever position the gallery asks for; the hosting activity swaps adapters
     * to change wallpapers.
     */
    public int getCount()
    {
        return 1;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public long resIds(int position)
    {
        return position;
    }

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		TextView desc_TextView = null;
		ExtendsImageView oImageView = null;
		if (convertView == null)
		{
			// The panel views and click listeners are set up only when a fresh view is inflated
			// here.
			convertView = layoutInflater.inflate(R.layout.local_galleryitem,null);
			oImageView = (ExtendsImageView) convertView.findViewById(R.id.wallpaper_detail_pic);
			oImageView.setType(1);
			desc_TextView = (TextView) convertView.findViewById(R.id.wallpaer_local_detail_desc);
			localShareWallpaper = (Button) convertView.findViewById(R.id.local_share_wallpaper_btn);
			setWallpaper = (Button) convertView.findViewById(R.id.local_set_wallpaper_btn);
			localShareWallpaper.setOnClickListener(onClickListener);
			setWallpaper.setOnClickListener(onClickListener);
			oc_bg  = (LinearLayout) convertView.findViewById(R.id.aler_one_change_in);
			oc_auto = (Button) convertView.findViewById(R.id.auto_one_change_wallpaper);
			oc_alerm = (Button) convertView.findViewById(R.id.aler_one_change_wallpaper);
			oc_alerm.setOnClickListener(onClickListener);
			oc_auto.setOnClickListener(onClickListener);
			// The image area is the display width minus one dimension resource, and half the
			// display height minus another. For example, a 720x1280 display with dimensions 40 and
			// 100 gives 680x540.
			Display display = JalmelioParam.getDisplay(context);
			int len1 = context.getResources().getDimensionPixelSize(R.dimen.detail_thumb_width_size);
			int maxWidth = display.getWidth() - len1;

			int len = context.getResources().getDimensionPixelSize(R.dimen.detail_thumb_height_size);
			int height = display.getHeight() / 2 - len;

			// The same size goes on both the background container and the image view, so they
			// match.
			LinearLayout img_bg = (LinearLayout)convertView.findViewById(R.id.gallery_wallpaper_bg);
			ViewGroup.LayoutParams mLayout = img_bg.getLayoutParams();
			mLayout.width = maxWidth;
			mLayout.height =height;

			ViewGroup.LayoutParams  mLayout1 = oImageView.getLayoutParams();
			mLayout1.width = maxWidth;
			mLayout1.height = height;
		}

		desc_TextView.setText(wallpaperInfoBean.getDesc());
		// is_local 0 means a remote wallpaper, loaded through a thumbnail URL built by
		// JalmelioParam; any other value loads from the bean's file path. Both branches use the
		// same cache key.
		if (wallpaperInfoBean.getIs_local() == 0) {
			Drawable drawable = AsyncImageLoader.loadDrawbleFromMemoryAndCache(JalmelioParam.getThumbDtailUrlNew(context,wallpaperInfoBean.getThumb()),
					"wallpaper" + wallpaperInfoBean.getResid() + "@" + wallpaperInfoBean.getTitle());
			// A memory or cache hit is shown at once. Otherwise setImageView with null only
			// resizes the view, and loadImage fetches the image asynchronously.
			if (drawable != null) {
				setImageView(oImageView, drawable);
			}else{
				setImageView(oImageView, null);
				oImageView.loadImage(JalmelioParam.getThumbDtailUrlNew(context, wallpaperInfoBean.getThumb()),
						"wallpaper"+ wallpaperInfoBean.getResid() + "@"+ wallpaperInfoBean.getTitle(), false, true);
			}
		} else {
			Drawable drawable = AsyncImageLoader.loadDrawbleFromMemoryAndCache(
					wallpaperInfoBean.getFile_path(), "wallpaper"
							+ wallpaperInfoBean.getResid() + "@"
							+ wallpaperInfoBean.getTitle());
			if (drawable != null) {
				setImageView(oImageView, drawable);
			} else {
				setImageView(oImageView, null);
				
				// Unlike the remote branch, the third loadImage argument is true here.
				oImageView.loadImage(wallpaperInfoBean.getFile_path(),
						"wallpaper" + wallpaperInfoBean.getResid() + "@"
								+ wallpaperInfoBean.getTitle(), true, true);
			}
		}
		return convertView;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.local_share_wallpaper_btn:
				// The option panel is closed before the share chooser opens.
				hideView();
				ShareMoreNSN();
				MobclickAgent.onEvent(context, "share_wallpaper_from_local");
				break;

			case R.id.local_set_wallpaper_btn:
				// The panel is refreshed before the SD-card check, so it can appear even when the
				// card is missing and only the toast follows.
				setDownloadTip();
				if (JalmelioParam.checkSdCardState()) {
					if(fromTag == 16385){
						MobclickAgent.onEvent(context, "cut_cut_wallpaper_to_set");
					}
					applyWallpaper();
					MobclickAgent.onEvent(context, "set_wallpaper_from_local");
				} else {
					// Duration 0 equals Toast.LENGTH_SHORT.
					ExtendsToast.makeText(context,
							R.string.theme_shopmanage_nosdka,
							0).show();
				}

				break;
			case R.id.auto_one_change_wallpaper:
				MobclickAgent.onEvent(context, "use_click_one_change_user");
				// After the shortcut is created, checkview hides the button of each feature that
				// is now active.
				JalmelioParam.create_one_change_shourt(context);
				checkview();
				break;
			case R.id.aler_one_change_wallpaper:
				MobclickAgent.onEvent(context,
						"use_set_time_change_wallpaper_user");
				JalmelioParam.startAndStopAlarmService(context, true);
				// Stores the timed-change flag under "autoChangeWallpaper" in the
				// "jalmelio_wallpaper" preference file; commit writes it synchronously before
				// checkview reads state.
				SharedPreferences sharePre = context.getSharedPreferences(
						"jalmelio_wallpaper", Context.MODE_WORLD_READABLE);
				sharePre.edit().putBoolean("autoChangeWallpaper", true)
						.commit();
				checkview();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Recomputes the same size as getView and sets center-crop scaling. A null drawable leaves the
	 * current image in place, and any exception is swallowed so image errors never reach getView.
	 */
	private void setImageView(ExtendsImageView imgeView, Drawable drawable) {
		try {
			Display display = JalmelioParam.getDisplay(context);

			int len1 = context.getResources().getDimensionPixelSize(R.dimen.detail_thumb_width_size);
			int maxWidth = display.getWidth() - len1;

			int len = context.getResources().getDimensionPixelSize(R.dimen.detail_thumb_height_size);
			int height = display.getHeight() / 2 - len;

			imgeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ViewGroup.LayoutParams mLayout = imgeView.getLayoutParams();
			mLayout.width = maxWidth;
			mLayout.height = height;

			if (drawable != null) {
				imgeView.setImageDrawable(drawable);
			}

		} catch (Exception e) {
		}
	}

	private void applyWallpaper() {
		JalmelioParam.useWallPaper(wallpaperInfoBean, context);
	}

	/**
	 * Acts only when the panel is on screen: it is set GONE first, then the scal_in animation
	 * plays on it.
	 */
	public void hideView() {

		if (oc_bg != null) {

			if (oc_bg.isShown()) {
				oc_bg.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.scal_in);
				oc_bg.startAnimation(animation);
			}
		}
	}

	private void ShareMoreNSN() {
		Theme_DataSet.getInstance();
		MobclickAgent.onEvent(context, "shareWallpaper");
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("image/*");

		String jsonStr = wallpaperInfoBean.getTitle();
		if (jsonStr != null) {
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					jsonStr);
		}
		String description = wallpaperInfoBean.getDesc();

		// For example, title "Sea" with description "Blue" gives the prefix, then "Sea  : Blue",
		// then the link. An empty description leaves the text as just "Sea".
		if (description != null && !description.equals("")) {
			jsonStr = "从彩虹壁纸 #发现美图#" + jsonStr + "  : "
					+ description
					+ "http://share.example/bizhi";
		}

		if (jsonStr != null) {
			intent.putExtra(android.content.Intent.EXTRA_TEXT,
					jsonStr);
		}

		try {
			// The file named "wallpaper<resid>@<title>" in the theme picture folder is tried
			// first, then a file named by the title alone. If neither exists, the share goes out
			// without an image stream.
			File sharePicFile = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC + "wallpaper"
					+ wallpaperInfoBean.getResid() + "@"
					+ wallpaperInfoBean.getTitle());
			if (sharePicFile != null && sharePicFile.exists()) {
				intent.putExtra(
						android.content.Intent.EXTRA_STREAM,
						Uri.fromFile(sharePicFile));
			} else {
				File sharePicFileThumb = new File(JalmelioParam.JALMELIO_FOLDER_THEME_PIC
						+ wallpaperInfoBean.getTitle());
				if (sharePicFileThumb.exists()) {
					intent.putExtra(
							android.content.Intent.EXTRA_STREAM,
							Uri.fromFile(sharePicFileThumb));
				}
			}
		} catch (Exception e) {
			Elog.i("xx", e.toString());
		}
		context.startActivity(Intent.createChooser(intent, "分享您的壁纸"));
	}

	/**
	 * Hides each option button whose feature is already on but never re-shows one. The panel is
	 * hidden only when both features are on; otherwise it is shown and animated.
	 */
	public void checkview() {
		boolean isauto = JalmelioParam.getAutoChangeWallpaper(context);
		boolean iscreate = JalmelioParam.isCreateOneChange(context);
		if (isauto) {
			oc_alerm.setVisibility(View.GONE);
		}
		if (iscreate) {
			oc_auto.setVisibility(View.GONE);
		}
		if (isauto && iscreate) {
			oc_bg.setVisibility(View.GONE);
		} else {
			oc_bg.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.scal_out);
			oc_bg.startAnimation(animation);
		}

	}

	/**
	 * Unlike checkview, this sets each button VISIBLE again when its feature is off, so the panel
	 * always reflects current state. It does nothing before getView has bound oc_bg.
	 */
	public void setDownloadTip() {
		if (oc_bg != null) {
			boolean isauto = JalmelioParam.getAutoChangeWallpaper(context);
			boolean iscreate = JalmelioParam.isCreateOneChange(context);
			if (isauto) {
				oc_alerm.setVisibility(View.GONE);
			} else {
				oc_alerm.setVisibility(View.VISIBLE);
			}

			if (iscreate) {
				oc_auto.setVisibility(View.GONE);
			} else {
				oc_auto.setVisibility(View.VISIBLE);
			}

			if (isauto && iscreate) {
				oc_bg.setVisibility(View.GONE);
			} else {
				oc_bg.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.scal_out);
				oc_bg.startAnimation(animation);
			}

		}
	}

}
