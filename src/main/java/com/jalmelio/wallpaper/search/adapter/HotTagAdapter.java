/*
 * Feeds a RecyclerView a list of tags with a one-pixel divider before each one, so the item count
 * is twice the tag count. Even positions are divider rows (type 1) built in code, and odd
 * positions are tag rows (type 2) inflated from a layout. setData swaps in a new list and redraws
 * everything. Tapping a tag row starts a search on the host activity, but only if that activity is
 * still alive.
 */
package com.jalmelio.wallpaper.search.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.search.activity.SearchActivity;
import com.jalmelio.wallpaper.part.search.bean.TagBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 推荐词列表适配器
 */

public class HotTagAdapter extends RecyclerView.Adapter<HotTagAdapter.TagViewHolder> {
    /**
     * Held weakly so the adapter does not keep the activity alive; the click handler checks for a
     * cleared reference.
     */
    private WeakReference<SearchActivity> activityRef;
    /**
     * Null until setData is called; getItemCount treats null and empty alike and reports zero
     * items.
     */
    private ArrayList<TagBean> tags;

    public HotTagAdapter(SearchActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder{
        public TextView title;
        TagViewHolder(View view){
            super(view);
            title = view.findViewById(R.id.title);
        }
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int pos) {
        int type = getItemViewType(pos);
        // Divider holders wrap a bare View with no title, so there is nothing to bind.
        if(type == 1) return;

        if(tags.size()==0) return;
        // Each tag sits after one divider, so the tag index is the position divided by two.
        TagBean tag = tags.get(pos/2);

        holder.title.setText(tag.keyword);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tag.keyword.equals("")) return;
                if(activityRef.get() == null) return;
                SearchActivity activity = activityRef.get();
                if(activity.isFinishing() || activity.isDestroyed()) return;

                activity.performSearch(tag.keyword,true);
            }
        });
    }

    @Override
    public int getItemCount() {
        if(tags!= null && tags.size()!=0){
            // For 3 tags this gives 6 rows: dividers at 0, 2 and 4, and tags at 1, 3 and 5, which
            // map to tag indexes 0, 1 and 2.
            return tags.size()*2;
        }else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int pos) {
        return pos%2==0 ? 1 : 2;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_tag_item,parent,false);
            return new TagViewHolder(view);
        }else {
            View view = new View(parent.getContext());
            view.setBackgroundColor(Color.parseColor("#4DFFFFFF"));
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));//代码新建View需设置布局参数LayoutParams
            return new TagViewHolder(view);
        }
    }

    public void setData(ArrayList<TagBean> datas){
        tags = datas;
        notifyDataSetChanged();
    }


}
