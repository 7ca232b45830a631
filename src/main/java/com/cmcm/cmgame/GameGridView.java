/*
 * A RecyclerView set up entirely in code. setShowData passes the game ids to its own
 * HotGameAdapter, and setGameStartListener forwards each tapped id to the host.
 */
package com.cmcm.cmgame;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.callback.adapter.HotGameAdapter;

import java.util.List;

/**
 * A grid of games, four a row, that starts the tapped one.
 */
public class GameGridView extends RecyclerView {
    private final HotGameAdapter adapter = new HotGameAdapter();

    /**
     * There is only a code constructor with no AttributeSet variant, so the view cannot be
     * inflated from XML.
     */
    public GameGridView(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, 4));
        setAdapter(adapter);
    }

    public void setShowData(List<String> gameIds) {
        adapter.setItems(gameIds);
    }

    public void setGameStartListener(final GameStartListener listener) {
        adapter.setItemClickListener(new HotGameAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String gameId) {
                // The host decides what starting a game means, and this view only passes the id
                // on.
                listener.onStartGame(gameId);
            }
        });
    }
}
