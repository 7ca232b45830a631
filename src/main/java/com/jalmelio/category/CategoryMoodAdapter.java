/*
 * Binds a Group of CateInfo mood categories to list rows; each row shows a thumbnail, a name, a
 * description and labels, and tapping a row opens CateItemActivity for that category. Rows are
 * recycled through an ImageAndTextClass holder stored as the view's tag. The holder keeps the
 * CateInfo the row currently shows, so the click handler reads it from the tapped view. Thumbnails
 * come from AsyncImageLoader's cache when present; otherwise a placeholder is shown and a
 * BitmapWorkerTask loads the image. getCount reports zero rows until setAllGroup supplies a group.
 */
package com.jalmelio.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.BitmapWorkerTask;
import com.jalmelio.application.standard.bean.CateInfo;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.utils.AsyncImageLoader;
import com.jalmelio.application.standard.view.AsyncDrawable;
import com.jalmelio.application.standard.view.ExtendsImageView;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.RejectedExecutionException;

public class CategoryMoodAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Rows to display. When this is null, getCount reports zero rows. setAllGroup replaces it as a
     * whole.
     */
    private Group<CateInfo> tempDatas;
    /**
     * Holder of the row most recently bound by getView. Every call reassigns it, so code that runs
     * later, such as a click handler, must take the holder from the view's tag instead.
     */
    ImageAndTextClass viewCache = null;

    /**
     * Row view holder stored as the row's tag. Each bind overwrites info2, so a recycled row
     * always refers to the item it is currently showing.
     */
    public class ImageAndTextClass {
        public TextView cateName;
        public TextView hotlabel;
        public TextView desc;
        public ExtendsImageView imageView;
        public CateInfo info2;
    }

    public CategoryMoodAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the group as given and does not notify observers. A caller that changes the data
     * after the list is shown must trigger a refresh itself.
     */
    public void setAllGroup(Group<CateInfo> group) {
        this.tempDatas = group;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and wired only when no recycled view is offered. A recycled row
        // reuses the holder kept in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.market_category_mood_item_layout, null);
            convertView.setBackgroundResource(R.drawable.grid_selector);
                viewCache = new ImageAndTextClass();
                viewCache.imageView = (ExtendsImageView) convertView
                        .findViewById(R.id.market_cate_item_imageview);
                viewCache.cateName = (TextView) convertView
                        .findViewById(R.id.market_category_name);
                viewCache.hotlabel = (TextView) convertView
                        .findViewById(R.id.market_category_label);
                viewCache.desc = (TextView) convertView
                        .findViewById(R.id.market_category_desc);
                // Fixes the thumbnail at 202 by 126 dp, converted to pixels for the screen
                // density. At a density of 2.0 this gives 404 by 252 px, truncated by the int
                // cast.
                int picWidth = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 202f, mContext
                                .getResources().getDisplayMetrics());
                int picHeight = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 126f, mContext
                                .getResources().getDisplayMetrics());
                ViewGroup.LayoutParams mLayout = new RelativeLayout.LayoutParams(picWidth, picHeight);
                viewCache.imageView.setLayoutParams(mLayout);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ImageAndTextClass) convertView.getTag();
        }
        CateInfo cateItemInfo = tempDatas.get(position);
        // Storing the bound item on the holder makes the click below open the item now shown, not
        // the one the view was first created for.
        viewCache.info2 = cateItemInfo;
        loadImage(cateItemInfo, viewCache.imageView);
        viewCache.cateName.setText(cateItemInfo.getName());
        viewCache.desc.setText(cateItemInfo.getCate_Desc());
        viewCache.hotlabel.setText("标签：" + cateItemInfo.getLabels());
        // Each bind attaches a fresh listener. The listener reads the holder from the clicked
        // view's tag, not from the viewCache field, which may point to another row by the time of
        // the click.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent caetListIntent = new Intent();
                caetListIntent.setClass(mContext, CateItemActivity.class);
                Bundle bundle = new Bundle();
                ImageAndTextClass viewCache = (ImageAndTextClass) v.getTag();
                CateInfo info2 = viewCache.info2;
                int tag = info2.getId();
                String labels = info2.getLabels();
                String title = info2.getName();
                // The list screen is always opened with index 1.
                int currIndex = 1;

                bundle.putInt("tag", tag);
                bundle.putInt("index", currIndex);
                bundle.putString("labels", labels);
                bundle.putString("title", title);
                caetListIntent.putExtras(bundle);
                mContext.startActivity(caetListIntent);

                // Only these four category ids send an analytics event. Any other id opens the
                // list without logging anything.
                switch (tag) {
                case 16:

                    MobclickAgent.onEvent(mContext, "mood_xf_count");
                    break;
                case 17:

                    MobclickAgent.onEvent(mContext, "mood_sg_count");
                    break;
                case 20:

                    MobclickAgent.onEvent(mContext, "mood_kl_count");
                    break;
                case 21:

                    MobclickAgent.onEvent(mContext, "mood_td_count");
                    break;
                }
            }

        });

        return convertView;
    }

    @Override
    public int getCount() {
        return (tempDatas == null) ? 0 : tempDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return tempDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so items cannot be told apart by id.
        return 0;
    }

    /**
     * Looks up the cache under "cate" plus the category name; a category named Rain uses the key
     * "cateRain". A hit sets the drawable directly. A miss shows the placeholder background and
     * starts a background load under the same key.
     */
    public void loadImage(CateInfo cateItemInfo, ExtendsImageView imageView) {
        String url = JalmelioParam.getMoodThumbUrl(mContext,
                cateItemInfo.getUrl());
        Drawable localDrawable = AsyncImageLoader.loadDrawbleCacheCatePic(url,
                "cate" + cateItemInfo.getName());
        if (localDrawable != null) {
            imageView.setImageDrawable(localDrawable);
        } else {
            imageView.setBackgroundResource(R.drawable.tu);
            excuxeTask(mContext, url, "cate" + cateItemInfo.getName(),
                    imageView);
        }
    }

    private void excuxeTask(Context mContext, String url, String name,
            ExtendsImageView imageView) {
        // Work starts only when cancelPotentialWork returns true. The task is wrapped in an
        // AsyncDrawable and set on the view before execute, so the view holds its pending task
        // while the bitmap loads.
        if (BitmapWorkerTask.cancelPotentialWork(url, imageView)) {
            try {
                final BitmapWorkerTask task = new BitmapWorkerTask(mContext,
                        imageView, name);
                final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext
                        .getResources(), null, task);
                imageView.setImageDrawable(asyncDrawable);
                // If execute is rejected or throws any other exception, the error is dropped and
                // the placeholder background stays visible.
                task.execute(url);
            } catch (RejectedExecutionException e) {

            } catch (Exception e) {

            }
        }
    }
}
