package com.jalmelio.wallpaper.part.home;

import android.app.Activity;
import android.net.Uri;

import com.jalmelio.wallpaper.common.contract.SupperContext;
import com.jalmelio.wallpaper.common.contract.TargetAblePOJO;
import com.jalmelio.wallpaper.common.pojo.BaseTargetPOJO;

/**
 * A screen that hosts a home list the way the app's BaseActivity does (a SupperContext), keeping
 * the target a tap navigates to; BaseActivity itself is not in the build yet.
 */
public class HostActivity extends Activity implements SupperContext {
    public Object target;

    @Override
    public void navigation(Uri data) {
        target = data;
    }

    @Override
    public void navigation(TargetAblePOJO target) {
        this.target = target;
    }

    @Override
    public void toast(String msg) {
    }

    @Override
    public void navigation2(BaseTargetPOJO pojo) {
        target = pojo;
    }
}
