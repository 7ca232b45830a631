/*
 * The host callback that GameGridView and GameListView call with the tapped game's id.
 */
package com.cmcm.cmgame;

public interface GameStartListener {
    void onStartGame(String gameId);
}
