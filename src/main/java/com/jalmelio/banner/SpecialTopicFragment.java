/*
 * Shows one banner page: the bean's image, loaded asynchronously into the header layout, and its
 * title. The bean comes in through newInstance and is also written to the saved-instance bundle,
 * so a fragment the system recreates gets it back in onCreate before onCreateView reads it. The
 * image options are built once per fragment in onCreate and reused for the load.
 */
package com.jalmelio.banner;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.wallpaper.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

public class SpecialTopicFragment extends Fragment {

    protected static ImageLoader imageLoader = ImageLoader.getInstance();//异步加载

    private SpecialTopicData.SpecialTopicBean specialTopicBean;

    public SpecialTopicData.SpecialTopicBean getSpecialTopicBean() {
        return specialTopicBean;
    }

    public void setSpecialTopicBean(SpecialTopicData.SpecialTopicBean specialTopicBean) {
        this.specialTopicBean = specialTopicBean;
    }

    /**
     * Sets the bean through the setter rather than fragment arguments; onSaveInstanceState is what
     * carries it across recreation.
     */
    public static SpecialTopicFragment newInstance(SpecialTopicData.SpecialTopicBean stb) {
        SpecialTopicFragment f = new SpecialTopicFragment();
        f.setSpecialTopicBean(stb);
        return f;
    }

    public static SpecialTopicFragment newInstance() {
        SpecialTopicFragment f = new SpecialTopicFragment();
        return f;
    }
    DisplayImageOptions defaultOptions;
    private static final String KEY_CONTENT = "TestFragment:Content";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when no bean was set, so a bean passed through newInstance takes
        // precedence over saved state.
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT) && specialTopicBean == null) {
            specialTopicBean = savedInstanceState.getParcelable(KEY_CONTENT);
        }
        // The banner background drawable is shown while loading, for an empty URI and on failure;
        // RGB_565 uses two bytes per pixel instead of four, and power-of-two sampling decodes a
        // smaller bitmap.
        defaultOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.banner_bg)
                .showImageForEmptyUri(R.drawable.banner_bg)
                .showImageOnFail(R.drawable.banner_bg).cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RelativeLayout headerLayout = (RelativeLayout) inflater.inflate(R.layout.cate_header, container, false);
        SpecialTopicImageView imageView = (SpecialTopicImageView) headerLayout.findViewById(R.id.image);
        TextView titleView = (TextView) headerLayout.findViewById(R.id.title);
        // A bean is required here; either newInstance or restored state must have supplied it.
        String imgPath = specialTopicBean.getImg();
        // An OutOfMemoryError during the load is logged and swallowed, so the page still returns
        // its layout with the title set.
        try{
            imageLoader.displayImage(imgPath, imageView, defaultOptions);
        }catch(OutOfMemoryError oom){
            oom.printStackTrace();
        }

        DiscCacheUtil.findInCache(imgPath, imageLoader.getDiscCache());
        MemoryCacheUtil.findCachedBitmapsForImageUri(imgPath, imageLoader.getMemoryCache());

        titleView.setText(specialTopicBean.getTitle());
        return headerLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CONTENT, specialTopicBean);
    }

}
