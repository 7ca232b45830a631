/*
 * Screen that shows one avatar list: start packs the list URL and a title into the intent, and
 * onCreate places an AvatarListFragment built from that URL into the content container and shows
 * the title beside a close button that goes back.
 */
package com.alrevo.wallpaper.part.avatar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import com.jalmelio.wallpaper.R;

import com.jalmelio.wallpaper.common.base.BaseActivity;

public final class AvatarListActivity extends BaseActivity implements View.OnClickListener {
    private AvatarListFragment listFragment;

    public static void start(Context ctx,
                               String url,
                               String title) {
        Intent starter = new Intent(ctx, AvatarListActivity.class);

        starter.putExtra("url", url);
        starter.putExtra("title", title);

        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an Activity.
        if (!(ctx instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        ctx.startActivity(starter);
    }

    private void initTitle(String title) {
        View close = findViewById(com.jalmelio.wallpaper.R.id.close);
        close.setOnClickListener(this);

        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case com.jalmelio.wallpaper.R.id.close:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jalmelio.wallpaper.R.layout.activity_avatar_cate_item);

        // The fragment fetches and pages from the URL itself; this activity only hosts it and the
        // title bar.
        listFragment = AvatarListFragment.newInstance(getIntent().getStringExtra("url"));
        getSupportFragmentManager().beginTransaction()
                .replace(com.jalmelio.wallpaper.R.id.content, listFragment).commit();

        initTitle(getIntent().getStringExtra("title"));
    }
}
