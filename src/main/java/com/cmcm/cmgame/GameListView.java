/*
 * The same wiring as GameGridView, but with a horizontal LinearLayoutManager, so the ids from
 * setShowData scroll in one row. Taps are forwarded by id to the host's GameStartListener.
 */
package com.cmcm.cmgame;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.callback.adapter.HotGameAdapter;

import java.util.List;

/**
 * A row of games (icon and name) that starts the tapped one.
 */
public class GameListView extends RecyclerView {
    private final HotGameAdapter adapter = new HotGameAdapter();

    public GameListView(Context context) {
        super(context);
        // Horizontal and not reversed, so the first id sits at the start of the row.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(adapter);
    }

    public void setShowData(List<String> gameIds) {
        adapter.setItems(gameIds);
    }

    public void setGameStartListener(final GameStartListener listener) {
        adapter.setItemClickListener(new HotGameAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String gameId) {
                listener.onStartGame(gameId);
            }
        });
    }
}
