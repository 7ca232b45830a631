/*
 * Loads an image into this view on a background thread, either by downloading it from a URL or by
 * decoding a local file scaled down to the screen, and then shows it on the UI thread. Callers set
 * the source with LoadImage or loadImage, optionally after setType and setProgressBar.
 * LoadImageThread does the decoding. A Runnable posted through the Activity context then hides the
 * progress bar, applies the drawable, caches it in AsyncImageLoader and saves it with
 * AsyncImageSaver. The fields url, packageName, islocal and isDetail are shared between the caller
 * and the thread, and drawable holds the last decoded result until recycle clears it.
 */
package com.jalmelio.application.standard.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.utils.AsyncImageSaver;
import com.jalmelio.wallpaper.R;

import java.io.InputStream;
import java.net.URL;

public class ExtendsImageView extends ImageView {
	private Context context;
	/**
	 * Last decoded image; written by the loader thread, read on the UI thread and set to null by
	 * recycle.
	 */
	private BitmapDrawable drawable;
	private String url,packageName;
	/**
	 * Only the value 1 changes anything: setImageView then shrinks the displayed size by the
	 * thumbnail dimensions.
	 */
	private int type;
	private ProgressBar loadprogress;
	/**
	 * Chooses the source: true decodes url as a file path, false downloads it.
	 */
	private boolean islocal;
	private boolean isDetail;
	
	private Handler viewHandler;

	public ExtendsImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		Init();
	}

	public ExtendsImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		Init();
	}

	public ExtendsImageView(Context context)
	{
		super(context);
		this.context = context;
		Init();
	}

	public void setType(int type){
		this.type=type;
	}
	private void Init()
	{
	}

	/**
	 * Leaves packageName, islocal and isDetail at their previous values. With no earlier loadImage
	 * call, it therefore downloads from the URL and shows the image directly.
	 */
	public void LoadImage(String url) {
		this.url = url;
		new LoadImageThread().start();
	}
	public void loadImage(String url,String packageName,Boolean islocal,Boolean isDetail){
		this.url = url;
		this.packageName=packageName;
		this.islocal=islocal;
		this.isDetail=isDetail;
		new LoadImageThread().start();
	}
	/**
	 * Decoding runs off the UI thread; the context must be an Activity because the result is
	 * posted with runOnUiThread.
	 */
	class LoadImageThread extends Thread{
		public void run(){
			// Copied once at the start of run so the caching and saving on the UI thread use the
			// same key and package as this load.
			final String loadUrl = url;
			final String loadPackage = packageName;
			URL m;  
		    InputStream i = null;  
		    Bitmap bitmap = null;
		    if (!islocal) {
		    	try {  
			        m = new URL(loadUrl);  
			        if (m!=null) {				
			        	i = m.openStream();  
					}
			        if (i!=null) {
			        	bitmap = BitmapFactory.decodeStream(i,null,null);
					}
			    } catch (IllegalStateException e) {
				}catch (NullPointerException e) {	
					e.printStackTrace();
				} catch (OutOfMemoryError e) { 
			    	// When the full-size decode runs out of memory, the stream is reopened and
			    	// decoded again with inSampleSize 3 to get a smaller bitmap.
			    	BitmapFactory.Options options = new BitmapFactory.Options();  
		            options.inSampleSize = 3;  
		            if (i!=null) {
		            	try {
		            		i.close();
		            		i = new URL(loadUrl).openStream();
		            		bitmap = BitmapFactory.decodeStream(i,null,options);
		            	} catch (Exception e1) {
		            		e1.printStackTrace();
		            	}
					}
		        } catch (Exception e){
		        	e.printStackTrace(); 
		        } finally {
		        	if (i!=null) {
		        		try {
		        			i.close();
		        		} catch (Exception e) {
		        		}
		        	}
		        }
			    if (bitmap!=null) {
			    	// Density 0 is Bitmap.DENSITY_NONE, so the bitmap is drawn without density
			    	// scaling.
			    	bitmap.setDensity(0);
				}
		    }else{
		    	bitmap=getWallpaper(loadUrl, JalmelioParam.getDisplay(context));
		    	if (bitmap!=null) {
			    	bitmap.setDensity(0);
				}
		    }
		    
		    if (bitmap!=null) {
				drawable=new BitmapDrawable(bitmap);
		    
			    if(drawable != null){
			    	final BitmapDrawable loadedDrawable = drawable;
			    	((Activity)context).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							closeProgressBar();
							// Rechecked here because recycle may have cleared the field before
							// this Runnable ran.
							if(drawable != null){
								if (isDetail) {
									setImageView(ExtendsImageView.this, drawable);
								}else{
									setImageDrawable(drawable);
								}
								
								// Cached under the source url and saved under the package name
								// captured at the start of run.
								AsyncImageLoader.storeIntoSoftReferenceImage(loadUrl, loadedDrawable);
								
								AsyncImageSaver.getInstance().saveImage(loadedDrawable,loadPackage);
							}
						}
					});
			    }
			}
		}
	}
	
	public void Reload(){
		if (drawable==null) {
			
		}
	}
	/**
	 * Clears the shown image and drops the reference to the last decoded drawable.
	 */
	public void recycle(){
		setImageBitmap(null);
		if (drawable!=null) {
			drawable = null;
		}
	}
	public void setProgressBar(ProgressBar mprogressBar){
		this.loadprogress=mprogressBar;
	}
	/**
	 * Called on the UI thread once an image has been decoded; does nothing if no progress bar was
	 * set.
	 */
	private void closeProgressBar(){
		if (loadprogress!=null) {
			loadprogress.setVisibility(View.GONE);
		}
	}
	/**
	 * ImageView的Handler
	 */
	public Handler getViewHandler() {
		return viewHandler;
	}

	/**
	 * 设置ImageView的Handler
	 * 
	 * @param msgImageViewHandler
	 */
	public ExtendsImageView setViewHandler(Handler msgImageViewHandler) {
		this.viewHandler = msgImageViewHandler;
		return this;
	}
	
	//为imageview设置大图
	private void setImageView(ExtendsImageView imgeView,Drawable bd){
		// Sizes the view to the full screen width and half the screen height, minus the thumbnail
		// dimensions when type is 1. For example, a 720x1280 display gives 720x640 before
		// subtraction. The view must already have layout params, since they are changed in place.
		Display display = JalmelioParam.getDisplay(context);

		int maxWidth = display.getWidth();
		int height = display.getHeight()/2;
		if (type==1) {
			int len = context.getResources().getDimensionPixelSize(R.dimen.detail_thumb_height_size);
			height=height-len;
			int len1 = context.getResources().getDimensionPixelSize(R.dimen.detail_thumb_width_size);
			maxWidth = maxWidth - len1;
		}
		imgeView.setScaleType(ScaleType.CENTER_CROP);
		ViewGroup.LayoutParams mLayout = imgeView.getLayoutParams();
		mLayout.width = maxWidth;
		mLayout.height = height;

		imgeView.setImageDrawable(null);
		if (bd != null) {
			imgeView.setImageDrawable(bd);
		}
	}
	
	//按屏幕宽度缩小解码本地图片,内存不足时再缩小
	private Bitmap getWallpaper(String fine,Display display){
		// Decodes a local file subsampled by 2 on displays at least 480 pixels wide and by 4 on
		// narrower ones, retrying at 4 if memory runs out. For example, a 1920x1080 file on a
		// 480-wide display decodes to 960x540. A null path or an undecodable file gives null.
		Bitmap bitmap = null;
		try {	
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			if (JalmelioParam.getDisplay(context).getWidth()>=480) {
				options.inSampleSize = 2;
			}else {
				options.inSampleSize = 4;
			}
			options.outHeight = display.getHeight()/2;
			options.outWidth = display.getWidth();
			if(fine != null){
				bitmap = BitmapFactory.decodeFile(fine,options);	
			}
		} catch (OutOfMemoryError e) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			options.outHeight = display.getHeight()/2;
			options.outWidth = display.getWidth();
			if(fine != null){
				bitmap = BitmapFactory.decodeFile(fine,options);	
			}
		}
		
		return bitmap;
	}
	

}
