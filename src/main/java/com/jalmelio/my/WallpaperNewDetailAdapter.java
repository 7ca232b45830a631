/*
 * Adapter for a wallpaper detail page that always shows exactly one item, built from the single
 * WallpaperInfoBean given to the constructor. getView inflates the page once, sizes the preview
 * from the display size, shows a usage count, and loads the image from cache or from a remote or
 * local source. The four action views are kept in fields so the owning activity can restyle them
 * later through setKeyBack, and every click on them is forwarded to the context, which must
 * implement WallpaperBeanBack. Author logos are chosen by matching the username against three
 * fixed strings.
 */
package com.jalmelio.my;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.adapter.BaseGroupAdapter;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.classinterface.WallpaperBeanBack;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.wallpaper.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 我的壁纸管理新详情页Adapter
 * 
 */
public class WallpaperNewDetailAdapter extends BaseGroupAdapter<WallpaperInfoBean> {

	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Receives every click on the four action views; taken from the constructor's context.
	 */
	private WallpaperBeanBack callback;

	/**
	 * The one wallpaper this page shows; getCount ignores any list held by the base class.
	 */
	private WallpaperInfoBean wallpaperInfoBean;

	/**
	 * 语境
	 * 
	 * @param context
	 */

	public WallpaperNewDetailAdapter(Context context,WallpaperInfoBean wallpaperInfoBean) {
		super(context);
		this.context = context;
		// The cast throws ClassCastException unless the Context passed in implements
		// WallpaperBeanBack.
		callback = (WallpaperBeanBack) context;
		this.wallpaperInfoBean = wallpaperInfoBean;

		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// Fixed at one, so getView is only asked for position 0.
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public long resIds(int position) {
		return position;
	}





	
	/**
	 * Restyles the cached buttons and logo for two visual states: key 1 uses the "_normal"
	 * drawables, key 2 the others, and any other key changes nothing. Each view is null until
	 * getView has inflated the page, hence the null checks. When the wallpaper file already
	 * exists, the download button is hidden and the set button gets the setwp2 look in both
	 * states.
	 */
	public void setKeyBack(int key) {
		
		boolean haveDownload = JalmelioParam.checkFileExist(wallpaperInfoBean.getFile_path());
		if(key == 1) {
			if(setWallpaper != null) {
				if(haveDownload) {
					setWallpaper.setBackgroundResource(R.drawable.wallpaper_detail_setwp2);
				} else {
					setWallpaper.setBackgroundResource(R.drawable.wallpaper_detail_setwp_normal);
				}
				
			}
			
			if(downloadWallpaper != null) {
				
				if(haveDownload) {
					downloadWallpaper.setVisibility(View.GONE);
				} else {
					downloadWallpaper.setBackgroundResource(R.drawable.wallpaper_detail_download_normal);
				}
				
				// A download state of 4 swaps the download label for the downloading text,
				// whichever key is passed.
				if(this.wallpaperInfoBean.getDownState() == 4) {
					downloadWallpaper.setText(R.string.theme_shop_theme_downloading);
				}

			}

			if(shareWallpaper != null){
				shareWallpaper.setBackgroundResource(R.drawable.wallpaper_detail_download_normal);
			}
			// A username outside the three fixed strings leaves the logo background as it was.
			if(author_ImageView != null) {
				
				if(this.wallpaperInfoBean.getUsername().equals("作者一")) {
					author_ImageView.setBackgroundResource(R.drawable.wallpaper_detail_one_normal);
				} else if(this.wallpaperInfoBean.getUsername().equals("作者二")) {
					author_ImageView.setBackgroundResource(R.drawable.wallpaper_detail_two_normal);
				} else if(this.wallpaperInfoBean.getUsername().equals("作者三")) {
					author_ImageView.setBackgroundResource(R.drawable.wallpaper_detail_three_normal);
				}
			}
		
		}
	
		else if (key == 2){
			
			
			if(setWallpaper != null){
				if(haveDownload) {
					setWallpaper.setBackgroundResource(R.drawable.wallpaper_detail_setwp2);
				} else {
					setWallpaper.setBackgroundResource(R.drawable.wallpaper_detail_setwp);
				}
				
			}
			if(downloadWallpaper != null){
				if(haveDownload) {
					downloadWallpaper.setVisibility(View.GONE);
				} else {
					downloadWallpaper.setBackgroundResource(R.drawable.wallpaper_detail_download);
				}
				
				
				if(this.wallpaperInfoBean.getDownState() == 4) {
					downloadWallpaper.setText(R.string.theme_shop_theme_downloading);
				}

			}
			if(shareWallpaper != null){
				shareWallpaper.setBackgroundResource(R.drawable.wallpaper_detail_download_select);
			}
			if(author_ImageView != null) {
				if(this.wallpaperInfoBean.getUsername().equals("作者一")) {
					author_ImageView.setBackgroundResource(R.drawable.wallpaper_detail_logo_one);
				} else if(this.wallpaperInfoBean.getUsername().equals("作者二")) {
					author_ImageView.setBackgroundResource(R.drawable.wallpaper_detail_logo_two);
				} else if(this.wallpaperInfoBean.getUsername().equals("作者三")) {
					author_ImageView.setBackgroundResource(R.drawable.wallpaper_detail_logo_three);
				}
			}
			
		}

	}
	
	/**
	 * Shared by all four action views: it first restyles the clicked view by its id, then passes
	 * it to callback.appendCachedAction, even when the id matches no case.
	 */
	View.OnClickListener onclick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {

			case R.id.direct_setwallpaper_btn:
				// Rechecks the file on every click, so a download that has finished since the page
				// was built hides the download button at this point.
				if(JalmelioParam.checkFileExist(wallpaperInfoBean.getFile_path())){
					downloadWallpaper.setText(R.string.downloaded);
					downloadWallpaper.setVisibility(View.GONE);
					v.setBackgroundResource(R.drawable.wallpaper_detail_setwp2);
				} else {
					v.setBackgroundResource(R.drawable.wallpaper_detail_setwp);
				}
				
				break;
			case R.id.download_wallpaper_btn:
				v.setBackgroundResource(R.drawable.wallpaper_detail_download);
				break;
			case R.id.detail_sharewallpaper_btn:
				v.setBackgroundResource(R.drawable.wallpaper_share_title_btn);
				break;
			case R.id.wallpaper_author_logo:
				if(wallpaperInfoBean.getUsername().equals("作者一")) {
					v.setBackgroundResource(R.drawable.wallpaper_detail_logo_one);
				} else if(wallpaperInfoBean.getUsername().equals("作者二")) {
					v.setBackgroundResource(R.drawable.wallpaper_detail_logo_two);
				} else if(wallpaperInfoBean.getUsername().equals("作者三")) {
					v.setBackgroundResource(R.drawable.wallpaper_detail_logo_three);
				}
				break;
			}
			callback.appendCachedAction(null, v);
		}
	};

	/**
	 * Filled in by the first getView and read later by setKeyBack and the click listener; they
	 * stay null before that.
	 */
	Button setWallpaper = null;
	Button downloadWallpaper = null;
	Button shareWallpaper = null;
	ImageView author_ImageView = null;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// These two locals are assigned only inside the inflate branch below.
		ExtendsImageView oImageView = null;
		TextView desc_TextView = null;
		if(convertView == null) {
		
			convertView = layoutInflater.inflate(R.layout.galleryitem, null);
			oImageView = (ExtendsImageView) convertView.findViewById(R.id.wallpaper_detail_pic);
			oImageView.setType(1);
			desc_TextView = (TextView) convertView.findViewById(R.id.wallpaer_detail_desc);
			
			author_ImageView = (ImageView)convertView.findViewById(R.id.wallpaper_author_logo);
			shareWallpaper = (Button)convertView.findViewById(R.id.detail_sharewallpaper_btn);
			setWallpaper = (Button) convertView.findViewById(R.id.direct_setwallpaper_btn);
			downloadWallpaper = (Button) convertView.findViewById(R.id.download_wallpaper_btn);
			
			author_ImageView.setOnClickListener(onclick);
			downloadWallpaper.setOnClickListener(onclick);
			setWallpaper.setOnClickListener(onclick);
			shareWallpaper.setOnClickListener(onclick);

			// Each button carries the other as its tag, so code holding one of them can reach its
			// partner through getTag().
			setWallpaper.setTag(downloadWallpaper);
			downloadWallpaper.setTag(setWallpaper);

			Display display = JalmelioParam.getDisplay(context);
			int len1 = context.getResources().getDimensionPixelSize(R.dimen.detail_thumb_width_size);
			// Preview box size: width is the display width minus detail_thumb_width_size, height
			// is half the display height minus detail_thumb_height_size; for example a 720x1280
			// display with dimens of 40 and 100 gives 680 by 540.
			int maxWidth =display.getWidth() - len1;

			int len = context.getResources().getDimensionPixelSize(R.dimen.detail_thumb_height_size);
			int height = display.getHeight() / 2 -len;

			LinearLayout img_bg = (LinearLayout)convertView.findViewById(R.id.gallery_wallpaper_bg);
			LayoutParams mLayout = img_bg.getLayoutParams();
			mLayout.width = maxWidth;
			mLayout.height = height;

			LayoutParams mLayout1 = oImageView.getLayoutParams();
			mLayout1.width = maxWidth;
			mLayout1.height = height;
			
			// 如果下载过了，就替换按钮
			boolean haveDownload = JalmelioParam.checkFileExist(wallpaperInfoBean.getFile_path());
			if(haveDownload) {
				downloadWallpaper.setText(R.string.downloaded);
				downloadWallpaper.setVisibility(View.GONE);
				setWallpaper.setBackgroundResource(R.drawable.wallpaper_detail_setwp2);
			}
			
			TextView downnum_TextView = (TextView)convertView.findViewById(R.id.wallpaer_downnum_desc);
			// parseDouble throws NumberFormatException on non-numeric text and
			// NullPointerException on null, so the bean must carry a numeric download count.
			Double downNum = Double.parseDouble(wallpaperInfoBean.getDownnum());
			
			// Below 10000 the whole count is shown; for example 9999 gives " 9999人正在使用".
			if(downNum < 10000){
				int intDownNum = (int) (double) downNum;
				downnum_TextView.setText(" "+intDownNum+"人正在使用");
			} else {
				// Rounds to tens of thousands with one decimal: 12345 / 1000 = 12.345, rounded to
				// 12, times 0.1 gives about 1.2000000000000002.
				double mid_downNum =  ((double)Math.round(downNum/1000))*0.1;
				
				DecimalFormat decimalFormat=new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));
				// Formatting with ".#" under US symbols and parsing back trims the float noise, so
				// 1.2000000000000002 becomes 1.2 and the label reads " 1.2万人正在使用".
				double real_downNum = Double.parseDouble(decimalFormat.format(mid_downNum));
				downnum_TextView.setText(" "+real_downNum+"万人正在使用");
			}
			
		}
		desc_TextView.setText(wallpaperInfoBean.getDesc());
		setUserLogo(wallpaperInfoBean,author_ImageView);
		Drawable drawable;
		// An is_local of 0 loads the thumbnail from the URL built by getThumbnewDtailUrlNew; any
		// other value reads the local file path, and both use the same "wallpaper" + resid + "@" +
		// title cache key.
		if(wallpaperInfoBean.getIs_local()==0){
			if(wallpaperInfoBean.getDownState()==4){
				downloadWallpaper.setText(R.string.theme_shop_theme_downloading);
			}
			drawable = AsyncImageLoader.loadDrawbleFromMemoryAndCache(JalmelioParam.getThumbnewDtailUrlNew(context, wallpaperInfoBean.getThumb()), "wallpaper" + wallpaperInfoBean.getResid() + "@"+ wallpaperInfoBean.getTitle());
			if(drawable != null) {
				oImageView.setImageDrawable(drawable);
				setImageView(oImageView,drawable);
			} else {
				// On a cache miss a placeholder background is shown while loadImage fetches the
				// image, with its first flag false here and true on the local path below.
				oImageView.setBackgroundResource(R.drawable.no_image_bg);
				oImageView.loadImage(JalmelioParam.getThumbnewDtailUrlNew(context, wallpaperInfoBean.getThumb()),"wallpaper" + wallpaperInfoBean.getResid() + "@"+ wallpaperInfoBean.getTitle(),false,true);
			}
		}else {
			Drawable drable = AsyncImageLoader.loadDrawbleFromMemoryAndCache(wallpaperInfoBean.getFile_path(), "wallpaper" + wallpaperInfoBean.getResid() + "@"+ wallpaperInfoBean.getTitle());
			if(drable!=null){
				setImageView(oImageView,drable);
			}else {
				oImageView.setBackgroundResource(R.drawable.wallpaper_preview_thumb_default_big);
				oImageView.loadImage(wallpaperInfoBean.getFile_path(),"wallpaper" + wallpaperInfoBean.getResid() + "@"+ wallpaperInfoBean.getTitle(),true,true);
			}
		}
		return convertView;
	}
	
	/**
	 * Applies the same size rule as getView, with CENTER_CROP, so a cached drawable fills the
	 * preview box and is cropped rather than stretched. Any exception, such as missing layout
	 * params, is caught and ignored, leaving the view as it was.
	 */
	private void setImageView(ExtendsImageView imgeView,Drawable drawable) {
		try {
			Display display = JalmelioParam.getDisplay(context);
			int len1 = context.getResources().getDimensionPixelSize(R.dimen.detail_thumb_width_size);
			int maxWidth =display.getWidth() - len1;

			int len = context.getResources().getDimensionPixelSize(R.dimen.detail_thumb_height_size);
			int height = display.getHeight() / 2 -len;
			
			imgeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LayoutParams mLayout = imgeView.getLayoutParams();
			mLayout.width =  maxWidth;
			mLayout.height = height;

			if(drawable != null) {
				((ImageView)imgeView).setImageDrawable(drawable);
			}
		}catch(Exception ex) {}
	}
	
	/**
	 * Maps each of the three fixed usernames to its logo drawable; any other name sets nothing,
	 * and a null username throws NullPointerException.
	 */
	private void setUserLogo(WallpaperInfoBean infoBean, ImageView logoImg){
		if(infoBean.getUsername().equals("作者一")) {
			logoImg.setBackgroundResource(R.drawable.wallpaper_detail_logo_one);
		} else if(infoBean.getUsername().equals("作者二")) {
			logoImg.setBackgroundResource(R.drawable.wallpaper_detail_logo_two);
		} else if(infoBean.getUsername().equals("作者三")) {
			logoImg.setBackgroundResource(R.drawable.wallpaper_detail_logo_three);
		}
	}
}
