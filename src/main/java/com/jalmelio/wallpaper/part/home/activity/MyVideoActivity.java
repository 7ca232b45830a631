/*
 * Shows the user's own phone videos in a single MyPhoneVideoFragment under a toolbar with a back
 * button, and passes result callbacks on to that fragment. The layout's radio group is hidden and
 * its listener does nothing.
 */
package com.jalmelio.wallpaper.part.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalmelio.wallpaper.part.home.fragment.MyPhoneVideoFragment;
import com.prisanex.generalrefreshview.load.BaseLoadFragment;

public class MyVideoActivity extends com.jalmelio.wallpaper.common.base.BaseActivity implements RadioGroup.OnCheckedChangeListener  {


    private MyPhoneVideoFragment phoneVideoFragment;

    private BaseLoadFragment currentFragment;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1 && requestCode == 5000) {
            // Relies on phoneVideoFragment having been set in onCreate. An OK result (-1) for
            // request 5000 goes to the fragment, and everything else goes to the default handling.
            phoneVideoFragment.onActivityResult(requestCode,resultCode,data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492898);

        Toolbar bar = findViewById(2131297100);
        bar.setTitle("");
        setSupportActionBar(bar);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();


        // After recreation the fragment manager has already restored the fragment in the
        // container, so it is reused rather than added a second time, and the transaction is
        // committed with no changes.
        if (manager.findFragmentById(2131296800) instanceof MyPhoneVideoFragment) {
            phoneVideoFragment = (MyPhoneVideoFragment) manager.findFragmentById(2131296800);
            currentFragment = phoneVideoFragment;
        } else {
            phoneVideoFragment = new MyPhoneVideoFragment();
            currentFragment = phoneVideoFragment;
            transaction.add(2131296800,currentFragment);
        }

        transaction.commit();

        RadioGroup radioGroup = findViewById(2131296920);
        radioGroup.setOnCheckedChangeListener(this);
        // Hidden right after its listener is set, so the user cannot trigger checked-change
        // events.
        radioGroup.setVisibility(View.GONE);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }


}
