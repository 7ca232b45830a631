/*
 * Contract that BaseActivity implements: open screens from a Uri or a target object, and show
 * short messages.
 */
package com.jalmelio.wallpaper.common.contract;

import android.net.Uri;

import com.jalmelio.wallpaper.common.pojo.BaseTargetPOJO;

public interface SupperContext {
    void navigation(Uri data);

    void navigation(TargetAblePOJO target);

    void toast(String msg);

    void navigation2(BaseTargetPOJO pojo);


}
