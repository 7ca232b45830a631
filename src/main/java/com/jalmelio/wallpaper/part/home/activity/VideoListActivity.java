/*
 * Shows one video list in a swipe-to-close activity. The "info-bean" extra supplies the title text
 * and the list id passed to VideoListFragment.
 */
package com.jalmelio.wallpaper.part.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.jalmelio.wallpaper.R;

import com.jalmelio.wallpaper.part.home.bean.VideoListInfoBean;
import com.jalmelio.wallpaper.part.home.fragment.VideoListFragment;
import com.prisanex.finish.view.SwipeBackActivity;

public class VideoListActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492907);

        // The extra must be present, because its name and listId are read without a null check.
        VideoListInfoBean bean = (VideoListInfoBean) getIntent().getSerializableExtra("info-bean");

        TextView title = findViewById(2131297094);
        title.setText(bean.name);

        Toolbar bar = findViewById(R.id.title);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });

        VideoListFragment fragment = VideoListFragment.newInstance(bean.listId);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace is used rather than add, so after recreation any restored fragment in the
        // container is removed and a fresh one takes its place. The container never holds two.
        transaction.replace(2131296607,fragment);
        transaction.commit();
    }
}
