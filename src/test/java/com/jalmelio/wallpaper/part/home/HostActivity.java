package com.jalmelio.wallpaper.part.home;

import android.app.Activity;
import android.net.Uri;

import com.jalmelio.wallpaper.common.contract.SupperContext;
import com.jalmelio.wallpaper.common.contract.TargetAblePOJO;
import com.jalmelio.wallpaper.common.pojo.BaseTargetPOJO;
import com.prisanex.generalrefreshview.load.LoadEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that hosts a home list the way the app's BaseActivity does (a SupperContext), keeping
 * the target a tap navigates to and the load events of the list it listens to; BaseActivity itself
 * is not in the build yet.
 */
public class HostActivity extends Activity implements SupperContext, LoadEventListener {
    public Object target;
    public final List<Integer> events = new ArrayList<>();

    @Override
    public void onEvent(int event) {
        events.add(event);
    }

    @Override
    public void onEvent(int event, String message) {
        events.add(event);
    }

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
