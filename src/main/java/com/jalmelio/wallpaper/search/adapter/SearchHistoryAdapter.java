/*
 * Keeps a most-recent-first list of up to ten search strings for an adapter-backed widget and
 * stores it as a JSON array under the preference key "history" using Gson. Each change follows the
 * same order: edit the list, refresh the views, tell the listener, then save. The list starts
 * empty and is filled from storage only when loadHistory is called. Each row shows one string with
 * a close icon that removes that entry.
 */
package com.jalmelio.wallpaper.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.util.PreferenceUtil;

import java.util.ArrayList;

/**
 * 搜索历史记录
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> history;

    private HistoryChangeListener listener;

    public interface HistoryChangeListener {
        void onHistoryChanged(ArrayList history);
    }

    public SearchHistoryAdapter(Context context) {
        this.context = context;
        history = new ArrayList();
    }
    public void clearHistory(){
        history.clear();
        notifyDataSetChanged();
        if(listener != null) listener.onHistoryChanged(history);
        // The key is removed rather than saved as an empty array. loadHistory then sees the empty
        // default and keeps the in-memory list as it is.
        PreferenceUtil.removePreference(context,"history");
    }

    public void setListener(HistoryChangeListener listener) {
        this.listener = listener;
    }

    public void addHistory(String s) {
        // Removing any earlier copy first keeps entries unique: adding "c" to [a, b, c] gives [c,
        // a, b], and the list does not grow.
        history.remove(s);
        history.add(0,s);
        // Adding a new string to a full list of ten raises it to eleven, and the eleventh entry,
        // the oldest one, is dropped.
        if(history.size()>10) history.remove(10);
        notifyDataSetChanged();
        if (listener != null) listener.onHistoryChanged(history);

        Gson gson = new Gson();
        String json = gson.toJson(history);
        PreferenceUtil.savePreference(context,"history",json);
    }

    public void loadHistory() {
        String json = PreferenceUtil.getPreference(context,"history","");
        if(!TextUtils.isEmpty(json)){
            Gson gson = new Gson();
            history = gson.fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
        }
        // Covers Gson returning null, for example when the stored text is the JSON literal null.
        if (history == null) {
            history = new ArrayList();
        }
        notifyDataSetChanged();
        if (listener != null) listener.onHistoryChanged(history);
    }

    public void removeHistory(String value) {
        history.remove(value);
        notifyDataSetChanged();
        if (listener != null) listener.onHistoryChanged(history);

        Gson gson = new Gson();
        String json = gson.toJson(history);
        PreferenceUtil.savePreference(context,"history",json);
    }

    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public Object getItem(int position) {
        return history.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call inflates a fresh row and binds its own close
        // handler.
        View rootView = LayoutInflater.from(context).inflate(R.layout.search_history_item,parent,false);
        TextView title = (TextView) rootView.findViewById(R.id.pkg_name);
        ImageView close = (ImageView) rootView.findViewById(R.id.iv_close);
        final String item = history.get(position);
        title.setText(item);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeHistory(item);
            }
        });

        return rootView;
    }
}
