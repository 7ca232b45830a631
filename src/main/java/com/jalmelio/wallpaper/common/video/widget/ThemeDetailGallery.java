/*
 * Shows a horizontal strip of images inside the child LinearLayout with id container. setImage and
 * setImages add one SimpleDraweeView per URL, sized from the screen width, and store each URL in
 * the view's tag. About 500 ms later a handler message with code 4000 makes every stored view load
 * its tagged URL. The handler holds the gallery through a weak reference, so a pending message
 * does not keep it alive.
 */
package com.jalmelio.wallpaper.common.video.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.pojo.PreviewPOJO;
import com.jalmelio.wallpaper.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThemeDetailGallery extends HorizontalScrollView implements View.OnClickListener{
	private Context context;
	private LinearLayout container;
	
	private ArrayList<SimpleDraweeView> views = new ArrayList<SimpleDraweeView>();
	private Handler handler = new GalleryHandler(this);
	
	private static class GalleryHandler extends Handler{
		WeakReference<ThemeDetailGallery> galleryRef;
		public GalleryHandler(ThemeDetailGallery g){
			galleryRef = new WeakReference<ThemeDetailGallery>(g);
		}
		
		@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		ThemeDetailGallery gallery = galleryRef.get();
    		// The gallery may already have been collected while the delayed message waited.
    		if(gallery == null) return;
    		switch (msg.what) {
			case 4000://已获取到所有图片
				// Every view added so far is loaded, so views from earlier calls are set again as
				// well.
				for(SimpleDraweeView im: gallery.views){
					im.setImageURI((String) im.getTag());
				}
				break;
			}
    	}
	}
	
	private int itemWidth;
	private int itemHeight;
	public ThemeDetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Item size example: a 1080 px screen gives 1068, itemWidth 1068 / 1.3 = 821, itemHeight
		// 821 * 800 / 480 = 1368.
		int width = ScreenUtils.getScreenWidth(context)-12;
		
		float r=1.3f;
		itemWidth= (int) (width/r);
		itemHeight= (int) (((float)itemWidth)*800/480f);
		
		GenericDraweeHierarchyBuilder builder =
				new GenericDraweeHierarchyBuilder(getResources());
		builder
				.setPlaceholderImage(R.drawable.jalmelio_loading)
				.build();
		
	}
	
    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must be found before setImage or setImages run, since items are added into it.
		container = (LinearLayout) findViewById(R.id.container);
	}
    
    /**
     * 设置图片
     * @param previewPOJOs
     */
    public void setImage(ArrayList<PreviewPOJO> previewPOJOs){
    	if(previewPOJOs == null) return;
    	for(int i = 0; i < previewPOJOs.size(); i++){
    		// Each item gets a 6 px right margin except the last, which gets 0 so the strip ends
    		// with no gap.
    		addGalleryItem(previewPOJOs.get(i).url, i==previewPOJOs.size()-1? 0:6);
    	}
    	handler.sendEmptyMessageDelayed(4000, 500);
    }

	/**
	 * Works like setImage but takes plain URL strings; each call posts its own delayed load
	 * message.
	 */
	public void setImages(ArrayList<String> imageurl){
		for(int i = 0; i < imageurl.size(); i++){
			addGalleryItem(imageurl.get(i), i==imageurl.size()-1? 0:6);
		}
		handler.sendEmptyMessageDelayed(4000, 500);
	}
    
    @Override
    public void onClick(View v) {
    	
    }
    
    private void addGalleryItem(String url,int margin){
    	Log.i("double","addGalleryItem=======url========="+url);
    	SimpleDraweeView im = new SimpleDraweeView(context);
    	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(itemWidth, itemHeight);
    	p.setMargins(0, 0, margin, 0);
    	container.addView(im, p);
    	// The tag carries the URL until the handler reads it back.
    	im.setTag(url);
    	im.setOnClickListener(this);
    	views.add(im);
    }
}
