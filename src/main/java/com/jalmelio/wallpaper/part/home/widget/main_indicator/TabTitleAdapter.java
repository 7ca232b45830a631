/*
 * Supplies the navigator's title views from a list of tab entities: setItems replaces the list and
 * refreshes, and getTitleView turns the entity at each index into a view by filling a layout with
 * its title and icon. No indicator line is drawn because getIndicator returns null. Selection
 * changes swap title text, color and icon, and clicks go to the listener given at construction,
 * which is held weakly so the adapter does not keep it alive.
 */
package com.jalmelio.wallpaper.part.home.widget.main_indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmelio.wallpaper.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * tab 标题 adapter，继承了 CommonNavigatorAdapter
 * 重写了 getIndicator & getTitleView
 */
final class TabTitleAdapter extends CommonNavigatorAdapter {

    private List<com.jalmelio.wallpaper.common.entity.TabItem> items = new ArrayList<>();
    private WeakReference<View.OnClickListener> listenerRef;

    TabTitleAdapter(View.OnClickListener l) {
        this.listenerRef = new WeakReference<>(l);
    }


    private boolean hasListener() {
        return listenerRef != null && listenerRef.get() != null;
    }

    /**
     * A null list clears all tabs; notifyDataSetChanged makes the navigator ask for title views
     * again.
     */
    void setItems(List<com.jalmelio.wallpaper.common.entity.TabItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return null;
    }

    /**
     * 被框架自动调用，用于显示标题
     * 参数为 context & index
     */
    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        // Glide is given the application context, so image requests are tied to the application
        // rather than to this view's context.
        final Context appContext = context.getApplicationContext();
        final com.jalmelio.wallpaper.common.entity.TabItem item = items.get(index);

        // The entity itself is the returned title view: the layout is inflated against it without
        // attaching and then set as its content.
        FrameLayout container = (FrameLayout) LayoutInflater.from(context)
                                .inflate(com.jalmelio.wallpaper.R.layout.fragment_tab_title, item, false);

        item.setContentView(container);
        final TextView titleView = (TextView) container.findViewById(R.id.title);
        titleView.setText(item.title);
        final ImageView iconView = (ImageView) container.findViewById(R.id.icon);

        item.setStateChangedListener(new com.jalmelio.wallpaper.common.entity.TabItem.TabItemStateChangedListener() {
            @Override
            public void onTabItemStateChanged(com.jalmelio.wallpaper.common.entity.TabItem tabView, int index, int total, boolean selected) {
                Object o;

                if (selected) {
                    // A missing selectedTitle falls back to the normal title, so the text is never
                    // left unset on selection.
                    titleView.setText(item.selectedTitle == null ? item.title : item.selectedTitle);
                    // One color marks the selected tab and another the deselected ones.
                    titleView.setTextColor(Color.parseColor("#FFFB3F71"));
                    o = item.selectedIcon;
                } else {
                    titleView.setText(item.title);
                    titleView.setTextColor(Color.parseColor("#FF666666"));
                    o = item.icon;
                }

                // An icon already decoded as a Bitmap is set directly; any other value is passed
                // to Glide as the model to load.
                if (o instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) o;
                    iconView.setImageBitmap(bitmap);
                } else {
                    RequestBuilder<Bitmap> builder = Glide.with(appContext).asBitmap();
                    builder.load(o);
                    builder.into(iconView);
                }
            }
        });
        // The tag lets MainIndicator.onClick read the entity back from the clicked view.
        item.setTag(com.jalmelio.wallpaper.R.id.tab_item, item);
        item.setOnClickListener(v -> {
            // The click is dropped once the listener has been garbage collected.
            if (hasListener()) {
                listenerRef.get().onClick(v);
            }
        });

        return item;
    }
}
