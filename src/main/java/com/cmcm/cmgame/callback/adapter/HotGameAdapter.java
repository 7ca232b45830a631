/*
 * Shows a list of games that are given only by their ids. setItems replaces the id list and
 * redraws it. Each row is inflated from one layout and filled by looking its id up in
 * GameInfoCache at bind time. A row with cached info shows its square icon and name, and a tap
 * reports its id to the click listener. The listener is read at bind, so one set after rows are
 * bound reaches them only on their next bind.
 */
package com.cmcm.cmgame.callback.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.IdRes;
import com.cmcm.cmgame.LayoutIds;
import com.cmcm.cmgame.cache.GameInfoCache;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.ui.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(String gameId);
    }

    private List<String> items = new ArrayList<>();

    private ItemClickListener itemClickListener = null;

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show up. A null argument throws from addAll.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.bindItem(items.get(i), itemClickListener);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(LayoutIds.cmgame_sdk_view_quit_game_for_horizontal, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.cmgame_sdk_icon_iv);
            nameView = itemView.findViewById(IdRes.cmgame_sdk_name_tv);
        }

        /**
         * Holders are reused, so without the clearing branch a row whose id is not cached would
         * keep the previous game's icon, name and click action.
         */
        private void bindItem(final String gameId, final ItemClickListener listener) {
            GameInfo gameInfo = GameInfoCache.getGameInfo(gameId);
            // An id missing from the cache clears the row's views and click listener.
            if (gameInfo == null) {
                iconView.setImageDrawable(null);
                nameView.setText("");
                itemView.setOnClickListener(null);
                return;
            }

            ImageLoader.load(iconView.getContext(), gameInfo.getIconUrlSquare(), iconView);
            nameView.setText(gameInfo.getName());

            bindClick(gameId, listener);
        }

        private void bindClick(final String gameId, final ItemClickListener listener) {
            // The click handler is replaced on every bind, so a tap always reports the id bound at
            // that moment. A null listener makes taps do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(gameId);
                    }
                }
            });
        }

    }
}
