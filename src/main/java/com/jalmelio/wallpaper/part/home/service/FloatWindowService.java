/*
 * An Android service that offers no binding: onBind returns null, so bind calls get no IBinder
 * back.
 */
package com.jalmelio.wallpaper.part.home.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class FloatWindowService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
