package com.jalmelio.wallpaper.preview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> items = new ArrayList<>();
    private int shownCount = Integer.MAX_VALUE;

    public TextListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list and shows all of it or only its first items, so later changes to the caller's list
     * show up here. A null list shows nothing, and null items are not allowed.
     */
    public void setItems(ArrayList<String> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        int shown = Integer.MAX_VALUE;
        // more than 6 items: keep 6, or only 5 when their text is long in total
        if (items.size() > 6) {
            int len = 0;
            for (String item : items) {
                len += item.length();
            }
            // The length sums every item, not just the kept ones. For example, seven 3-character
            // items total 21, which is over 20, so only 5 stay.
            shown = len > 20 ? 5 : 6;
        }
        this.items = items;
        this.shownCount = shown;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Math.min(items.size(), shownCount);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(2131493059, null);
        TextView tv = (TextView) view.findViewById(2131296691);
        tv.setText(items.get(position));

        return view;
    }

}
