/*
 * Banner pager that takes every touch itself, keeps its parent from taking over swipes, and treats
 * a press released within ten pixels of where it started as a tap. A tap logs an analytics event
 * and notifies the optional listener. It then opens the current page's target by bean type: a
 * browser URL, the topic list screen for categories and tags, or an album screen. The data must be
 * assigned before the first tap, since the current bean is looked up from it.
 */
package com.jalmelio.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalmelio.album.Wallpaper_Album_Detail_Activity;
import com.umeng.analytics.MobclickAgent;

public class SpecialTopicViewPager extends ViewPager {

    OnSingleTouchListener onSingleTouchListener;

    PointF downP = new PointF();
    PointF curP = new PointF();

    Context mxContext;

    private SpecialTopicData specialTopicData;

    public SpecialTopicData getSpecialTopicData() {
        return specialTopicData;
    }

    public void setSpecialTopicData(SpecialTopicData specialTopicData) {
        this.specialTopicData = specialTopicData;
    }

    public SpecialTopicViewPager(Context context) {
        super(context);
        mxContext = context;
    }

    public SpecialTopicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mxContext = context;
    }

    // 拦截所有触摸事件，交由 onTouchEvent 处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Returning true sends every event, including those aimed at child pages, to onTouchEvent,
        // so tap detection sees whole gestures.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {

        curP.x = arg0.getX();
        curP.y = arg0.getY();

        if (arg0.getAction() == MotionEvent.ACTION_DOWN) {
            downP.x = arg0.getX();
            downP.y = arg0.getY();
            // 通知父控件不要屏蔽子控件的触屏事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (arg0.getAction() == MotionEvent.ACTION_MOVE) {
            // 通知父控件不要屏蔽子控件的触屏事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (arg0.getAction() == MotionEvent.ACTION_UP) {
            // Example: down at (100, 50) and up at (108, 45) stays inside the ±10 box and counts
            // as a tap; up at (115, 50) does not, and is left to paging.
            if (curP.x >= downP.x - 10 && curP.x <= downP.x + 10 && curP.y >= downP.y - 10 && curP.y <= downP.y + 10) {
                onSingleTouch();
            }
        }

        // The event still goes to ViewPager, so swiping works whether or not a tap fired.
        return super.onTouchEvent(arg0);
    }

    public void onSingleTouch() {
        //友盟统计
        MobclickAgent.onEvent(mxContext, "click_banner_count");
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch();
        }

        // The current item indexes the bean list directly, so the pager's adapter must be built
        // from the same data.
        SpecialTopicData.SpecialTopicBean specialTopicBean = specialTopicData.getSpecialTopicBeans().get(getCurrentItem());
        if ("url".equals(specialTopicBean.getType()) || "site".equals(specialTopicBean.getType())) {
            String url = specialTopicBean.getDataUrl();
            if (!url.contains("http://") && !url.contains("https://")) {
                url = "http://" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mxContext.startActivity(intent);
        } else if ("cate".equals(specialTopicBean.getType())) {
            Bundle bundle = new Bundle();
            // Passed under the key SpecialTopicSubActivity reads in onCreate; cate and tag take
            // the same path, and the activity picks the cache tag from the type.
            bundle.putParcelable("SpecialTopicBean", specialTopicBean);
            Intent intent = new Intent();
            intent.setClass(mxContext, SpecialTopicSubActivity.class);
            intent.putExtras(bundle);
            mxContext.startActivity(intent);
        } else if ("tag".equals(specialTopicBean.getType())) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("SpecialTopicBean", specialTopicBean);
            Intent intent = new Intent();
            intent.setClass(mxContext, SpecialTopicSubActivity.class);
            intent.putExtras(bundle);
            mxContext.startActivity(intent);
        } else if ("album".equals(specialTopicBean.getType())) {

            // Used when the data URL is not a plain integer, since the parse failure is swallowed.
            int albumID = 538;
            try{
                albumID = Integer.valueOf(specialTopicBean.getDataUrl());
            }catch (NumberFormatException e){}
            Intent intent = new Intent(mxContext, Wallpaper_Album_Detail_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("album_id", albumID);
            bundle.putInt("position", 0);
            bundle.putInt("ishead", 0);
            intent.putExtras(bundle);
            mxContext.startActivity(intent);

        }


    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

}
