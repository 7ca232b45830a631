/*
 * Top-level avatar tab: it inflates a layout holding an AvatarIndicator, a ViewPager and three
 * toolbar buttons, lets the indicator set up the pager with the child fragment manager, and routes
 * taps on the search, local and setting buttons to their activities. onCreateView must look up the
 * three buttons before calling setupIndicator, because setupIndicator attaches this fragment as
 * their click listener.
 */
package com.alrevo.wallpaper.part.avatar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.activity.LocalActivity;
import com.jalmelio.wallpaper.part.search.activity.SearchActivity;
import com.jalmelio.wallpaper.setting.activity.SettingActivity;
import com.alrevo.wallpaper.part.avatar.widget.AvatarIndicator;

public final class AvatarFragment extends Fragment implements View.OnClickListener {
    private View searchButton;
    private View localButton;
    private View settingButton;

    private void setupIndicator(AvatarIndicator indicator, ViewPager pager) {
        indicator.setupPager(pager, getChildFragmentManager());

        searchButton.setOnClickListener(this);
        localButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap arriving while the Activity is finishing or destroyed is dropped instead of
        // starting a new screen.
        Context context = v.getContext();

        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            if (activity.isFinishing() || activity.isDestroyed()) {
                context = null;
            }
        }

        if (context == null) {
            return;
        }

        Intent intent;
        final int id = v.getId();
        switch (id) {
            case R.id.search:
                intent = new Intent(context, SearchActivity.class);
                // SearchActivity is told where it was opened from through the from extra.
                intent.putExtra("from", "commen");

                break;

            case R.id.local:
                intent = new Intent(context, LocalActivity.class);

                break;

            case R.id.setting:
                intent = new Intent(context, SettingActivity.class);

                break;

            // Any other view wired to this listener only logs the event and starts nothing.
            default:
                Log.e("AvatarFragment", "onClick: not support click event" + v.toString());
                return;
        }

        context.startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(container.getContext())
                .inflate(R.layout.fragment_avatar, container,
                        false);

        AvatarIndicator indicator = root.findViewById(R.id.indicator);
        ViewPager pager = root.findViewById(R.id.viewpager);

        searchButton = root.findViewById(R.id.search);
        localButton = root.findViewById(R.id.local);
        settingButton = root.findViewById(R.id.setting);

        setupIndicator(indicator, pager);

        return root;
    }
}
