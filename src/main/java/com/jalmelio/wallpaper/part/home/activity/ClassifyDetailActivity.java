/*
 * Shows one category's video list. It reads a "url" and a "title" from the launching intent, shows
 * the title in its own text view under a blank toolbar, and hosts a RecommendVideoFragment built
 * from the url.
 */
package com.jalmelio.wallpaper.part.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.jalmelio.wallpaper.R;

import com.jalmelio.wallpaper.common.base.BaseActivity;
import com.jalmelio.wallpaper.part.home.fragment.RecommendVideoFragment;

public class ClassifyDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492896);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        // Both extras are required. A missing or empty one closes the activity before any view is
        // touched.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            finish();
            return;
        }

        Toolbar bar = findViewById(R.id.title);
        // The toolbar's own title is blanked so that only the separate text view shows the
        // category name.
        bar.setTitle("");
        setSupportActionBar(bar);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });

        TextView titleTV = findViewById(2131297094);
        titleTV.setText(title);

        // On recreation the fragment manager restores the earlier fragment, so adding one only on
        // a fresh start keeps a single copy in the container.
        if (savedInstanceState == null) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();


        RecommendVideoFragment fragment = RecommendVideoFragment.newInstance(url);
        transaction.add(2131296698,fragment);

        transaction.commit();
        }

    }
}
