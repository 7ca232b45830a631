/*
 * Shows the top-level categories as selectable titles and tracks one selected index. The selected
 * item goes to a weakly held listener whenever data is set, a listener is attached or a title is
 * tapped. While empty, the adapter shows 16 placeholder rows of type 2 with the first marked
 * selected. With data, it appends two invisible rows of type 3 after the real items. The highlight
 * follows the selection by rebinding all rows through notifyDataSetChanged.
 */
package com.jalmelio.wallpaper.classify.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.jalmelio.wallpaper.R;
import androidx.recyclerview.widget.RecyclerView;

import app.home.ui.common.radius.RadiusHelper;

import com.jalmelio.wallpaper.app.AppApplication;
import com.jalmelio.wallpaper.part.home.pojo.ClassifyTopLevel;
import com.jalmelio.wallpaper.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TopLevelAdapter extends RecyclerView.Adapter<TopLevelAdapter.TopLevelViewHolder> implements View.OnClickListener {
    private final ArrayList<ClassifyTopLevel.ClassifyTopLevelItem> items = new ArrayList<>();

    /**
     * Index into items; setData resets it to 0 when it is out of range.
     */
    private int selectedIndex = 0;
    /**
     * A weak reference keeps the adapter from holding its host alive; once the host is collected,
     * selections and clicks are ignored.
     */
    private WeakReference<TopLevelSelectListener> listenerRef;

    private void notifySelected(ClassifyTopLevel.ClassifyTopLevelItem item) {
        if (listenerRef == null || listenerRef.get() == null) {
            return;
        }
        listenerRef.get().onTopLevelSelected(item);
    }

    public TopLevelAdapter(Context context) {
    }

    /**
     * A listener attached after data has loaded is told the current selection at once.
     */
    public void setListener(TopLevelSelectListener listener) {
        if (listener == null) {
            listenerRef = null;
        } else {
            listenerRef = new WeakReference<>(listener);
            if (items.size() > 0) {
                notifySelected(items.get(selectedIndex));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TopLevelViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 2) {
            holder.itemView.setVisibility(View.VISIBLE);
            // Only the first placeholder appears selected.
            holder.itemView.setSelected(position == 0);
            holder.titleView.setSelected(position == 0);
            return;
        }
        if (viewType == 3) {
            // The trailing rows stay invisible but keep their space. For example, 5 items give a
            // count of 7, and positions 5 and 6 are type 3.
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        // The selected row gets the first color and every other row gets the second, so a tap must
        // rebind every row to move the highlight.
        String bgColor = position == selectedIndex ? "#FFFF4E7D" : "#339092A5";
        holder.titleView.setBackgroundColor(Color.parseColor(bgColor));
        holder.titleView.setText(items.get(position).name);
        holder.titleView.setOnClickListener(this);
        // The position is stored as a boxed Integer, which onClick unboxes with its int cast.
        holder.titleView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size() == 0 ? 16 : items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (items.size() == 0) {
            return 2;
        }
        if (position >= items.size()) {
            return 3;
        }
        return 1;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a tap does not even change the selection.
        if (listenerRef == null || listenerRef.get() == null) {
            return;
        }
        if (v.getTag() == null) {
            return;
        }
        selectedIndex = (int) v.getTag();
        notifySelected(items.get(selectedIndex));
        // The listener hears the selection first, then every row rebinds to move the highlight.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TopLevelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2 || viewType == 3) {
            return new TopLevelViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(2131493048, parent, false));
        }
        return new TopLevelViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(2131493047, parent, false));

    }

    public void setData(ArrayList<ClassifyTopLevel.ClassifyTopLevelItem> data) {
        // Copies into the adapter's own list, and a null or empty argument leaves it empty.
        items.clear();
        if (data != null && data.size() > 0) {
            items.addAll(data);
        }
        notifyDataSetChanged();
        // selectedIndex is kept unless it falls outside the new list, where it returns to 0. The
        // selection is reported again after every reload.
        if (selectedIndex >= items.size()) {
            selectedIndex = 0;
        }
        if (items.size() > 0) {
            notifySelected(items.get(selectedIndex));
        }
    }

    public static class TopLevelViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        /**
         * Rounds the title corners with a 5dp radius, converted to pixels through the application
         * instance.
         */
        public TopLevelViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            RadiusHelper.setRadius(titleView, ScreenUtils.dp2px(AppApplication.instance, 5.0F));
        }
    }
}
