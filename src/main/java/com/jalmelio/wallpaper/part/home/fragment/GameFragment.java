/*
 * Embeds a game container view from an external game library. onCreateView finds the GameView in
 * the inflated layout, and onActivityCreated, which runs after it, attaches that view to the
 * hosting activity.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cmcm.cmgame.GameView;
import com.jalmelio.wallpaper.R;

public class GameFragment extends Fragment {
    private static final String TAG = GameFragment.class.getSimpleName();
    /**
     * Package-private, and null until onCreateView inflates the layout.
     */
    GameView mGameContainer;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The container was assigned in onCreateView, and the fragment is attached at this point,
        // so the activity is available to attach to.
        mGameContainer.attach(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_game_container, container, false);
        mGameContainer = inflate.findViewById(R.id.cmgame_sdk_game_container_view);
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
