/*
 * Opens one sub-tag's content. It reads a serialized TagsPOJO.SubTags from the intent, takes the
 * "url" query parameter of its targetUri, and picks the fragment by the URI's path. The path "/h5"
 * gets an AdWebviewListFragement and fires the tag's click URL when one is set. Any other path
 * gets a CommenListFragment built from the url and the tag id.
 */
package com.jalmelio.wallpaper.part.home.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.jalmelio.wallpaper.R;

import com.jalmelio.wallpaper.common.base.BaseActivity;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.home.fragment.AdWebviewListFragement;
import com.jalmelio.wallpaper.part.home.fragment.CommenListFragment;
import com.jalmelio.wallpaper.part.home.pojo.TagsPOJO;
import com.jalmelio.wallpaper.util.LogUtil;
import com.jalmelio.wallpaper.util.ToastUtil;

public class SpecialListActivity extends BaseActivity{
    private TagsPOJO.SubTags subTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492895);
        // The extra must be present, because its name and targetUri are read right away.
        subTag = (TagsPOJO.SubTags) getIntent().getSerializableExtra("subTagPoJo");
        final String name = subTag.name;
        Uri uriPath = Uri.parse(subTag.targetUri);

        // Yields null when the URI has no "url" parameter, which the emptiness check below treats
        // as a bad source.
        final String url = uriPath.getQueryParameter("url");
        LogUtil.logWarning("wxq","--path- "+uriPath.getPath());

        // A missing url or an empty name closes the screen and shows a short toast.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            finish();
            ToastUtil.showShortToast(this,"内容源有问题，请及时反馈");
            return;
        }

        Toolbar bar = findViewById(R.id.title);
        bar.setTitle("");
        setSupportActionBar(bar);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });

        TextView titleTV = findViewById(2131297094);
        titleTV.setText(name);

        // The restored fragment is already in the container after recreation.
        if (savedInstanceState != null) {
            return;
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        //是否为广告的路径
        if (uriPath.getPath().equals(h5Path)){
            AdWebviewListFragement adWebviewListFragement =  AdWebviewListFragement.newInstance(url);
            transaction.add(2131296698, adWebviewListFragement);
            // The click URL is sent only in the ad branch and only on a fresh start, because a
            // restored activity returns earlier.
            if (!TextUtils.isEmpty(subTag.clickUrl)){
                ApiRequestHelper.fireUgc(subTag.clickUrl);
            }
        }else{
            CommenListFragment commenListFragment =  CommenListFragment.newInstance(url,subTag.id);
            transaction.add(2131296698, commenListFragment);
        }

        transaction.commit();

    }

    /**
     * The path value that selects the web-view list branch.
     */
    private static String h5Path = "/h5";
}
