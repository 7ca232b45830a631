/*
 * Shows one wallpaper, the ThemeItemInfo it holds, as a single image half the screen high,
 * whatever position is asked for. For a remote item it tries the memory and disk cache first. It
 * then may show a saved icon from the theme picture folder while the full image loads. The network
 * load starts only when the network check does not return 2; in that case a one-time toast is
 * shown instead. A local item loads from its absolute path under the same "jalmelio" plus name
 * key.
 */
package com.jalmelio.application.standard.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;

/**
 * 壁纸详情页的图片适配器
 */
public class StaticWallpaperDetailAdapter  extends BaseGroupAdapter<ThemeItemInfo> {
	  

	 private Context context;
	 private ThemeItemInfo themeItemInfo;
	public StaticWallpaperDetailAdapter(Context context,ThemeItemInfo themeItemInfo){
		super(context); 
		this.context = context;
		this.themeItemInfo = themeItemInfo;
	}
	
	@Override
	public int getCount() { 
		// Exactly one item, so the gallery never asks for a position other than 0.
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	public long resIds(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Display display = JalmelioParam.getDisplay(context);
		
		int screenWidth = display.getWidth();
		int screenHeight =  display.getHeight();
			Elog.i("info", "------------------getView:"+position);
		
			ExtendsImageView oImageView;

		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			oImageView = new ExtendsImageView(context);
			convertView = oImageView;
		} else {
			// A recycled view is reused as is; its background, size and scale type are reset below
			// on every call.
			oImageView = (ExtendsImageView) convertView;
		}
		oImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.theme_gridview_itembg));  
		// Full screen width and half its height; the local icon branch below may replace this
		// size.
		android.widget.Gallery.LayoutParams mLayout = new Gallery.LayoutParams(screenWidth, screenHeight/2);
		oImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		oImageView.setLayoutParams(mLayout);
		
		if(!themeItemInfo.getIslocal()){
			 Elog.i("xx", "is flase");
			// The key "jalmelio" plus the name is shared by the cache lookup and by the later
			// loadImage calls.
			Drawable localDrawable = AsyncImageLoader.loadDrawbleFromMemoryAndCache(JalmelioParam.getThumbDtailUrlNew(context, themeItemInfo.getSpicMainUrl()),
					("jalmelio" + themeItemInfo.getName()));		
		if (localDrawable != null) {
			oImageView.setImageDrawable(localDrawable);
			if (loadprogress != null){
				loadprogress.setVisibility(View.GONE);
			} 
		}else {
				// The inherited loadprogress bar may be null; when it is, the saved-icon preview
				// is skipped and only the network load below can fill the view.
				if (loadprogress != null) {
					oImageView.setProgressBar(loadprogress);
					oImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					Drawable locaicon = AsyncImageLoader.loadIconFromCache(JalmelioParam.JALMELIO_FOLDER_THEME_PIC
							+ themeItemInfo.getName());
					if (locaicon != null) {
						// The saved icon is drawn at 1.5 times the thumbnail size. For a 200 x 300
						// thumbnail that is 300 x 450.
						mLayout = new Gallery.LayoutParams((int) (JalmelioParam.getThumbWidth(context) * 1.5),
								(int) (JalmelioParam.getThumbHeight(context) * 1.5));
						oImageView.setLayoutParams(mLayout);
						oImageView.setImageDrawable(locaicon);
						loadprogress.setVisibility(View.GONE);
					} 
				} 
		 
				//不是wifi环境的时候进入的详情页面不自动loading
				if (JalmelioParam.getNetWorkForWifiOrG(context) != 2) {
					oImageView.loadImage(JalmelioParam.getThumbDtailUrlNew(context, themeItemInfo.getSpicMainUrl()),
							("jalmelio" + themeItemInfo.getName()),false, true);
				} else {
					// openMobleModel is a shared static flag; clearing it here means the toast
					// appears only once until other code sets it again.
					if(JalmelioParam.openMobleModel == true){
					ExtendsToast.makeText( context, R.string.tip_preview_mobile_model, Toast.LENGTH_LONG).show();
					JalmelioParam.openMobleModel = false ;
					}
				}
			
		
		}
		}else{
			Drawable localDrawable = AsyncImageLoader.loadDrawbleFromMemoryAndCache(themeItemInfo.getThemeAbultePath(),
					("jalmelio" + themeItemInfo.getName()));		
		if (localDrawable != null) {
			oImageView.setImageDrawable(localDrawable);
		}else{
			// Used only when the cache lookup by absolute path and key returns nothing.
			oImageView.loadImage(themeItemInfo.getThemeAbultePath(),
					("jalmelio" + themeItemInfo.getName()), true, true);
		}
		}

		 
		
		return convertView;
	}

	public ThemeItemInfo getThemeItemInfo() {
		return themeItemInfo;
	}

	public void setThemeItemInfo(ThemeItemInfo themeItemInfo) {
		this.themeItemInfo = themeItemInfo;
	}

}
