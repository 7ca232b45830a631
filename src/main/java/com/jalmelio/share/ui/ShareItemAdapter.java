/*
 * Supplies the five share-target cells for the grid in BaseShareActivity, pairing a label string
 * with a drawable at each index. ShareItemClickListener's position switch relies on this order.
 * Cells are recycled through a ViewHolder kept in each view's tag.
 */
package com.jalmelio.share.ui;

import com.jalmelio.wallpaper.R;
import app.resourceids.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmelio.share.pojo.SharePOJO;

public class ShareItemAdapter extends BaseAdapter {

    private int[] icons;
    private String[] labels;
    private Context context;
    private ViewHolder holder;

    /**
     * Labels and icons are parallel arrays, from index 0 for QQ through index 4 for More, matching
     * the listener's cases 1 to 5.
     */
    public ShareItemAdapter(Context cx, SharePOJO sharePojo) {

        this.context = cx;
        labels = new String[] {
                this.context.getString(R.string.share_QQ),
                this.context.getString(R.string.share_WeChat),
                this.context.getString(R.string.share_QQZone),
                this.context.getString(R.string.share_WeChatCircle),
                this.context.getString(R.string.share_More)
        };
        icons = new int[] {
                R.drawable.share_qq, R.drawable.share_weixin, R.drawable.share_qzone,
                R.drawable.share_circle, R.drawable.share_more
        };
    }

    @Override
    public int getCount() {
        // The count comes from icons, so labels must have at least as many entries.
        return icons.length;
    }

    @Override
    public Object getItem(int arg0) {
        // The position itself serves as both item and id; there is no per-item data object.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new cell inflates share_item and stores its holder in the tag. A recycled cell reuses
        // that holder, so only the icon and label are rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.share_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView
                    .findViewById(ViewIds.umeng_socialize_shareboard_image);
            holder.label = (TextView) convertView
                    .findViewById(ViewIds.umeng_socialize_shareboard_pltform_name);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource(icons[position]);
        holder.label.setText(labels[position]);
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
