/*
 * Opens a full-screen wallpaper list preview. start packs a DataSourceInfo into the "info" extra,
 * and onCreate hands it to a WallpaperListPreviewFragment that does the showing. The fragment is
 * added only on first creation; after recreation the existing one is looked up in the container.
 * Each resume asks RewardGate to grant any pending reward.
 */
package com.jalmelio.wallpaper.part.preview.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import app.reward.RewardGate;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.part.home.pojo.V4BaseItem;
import com.jalmelio.wallpaper.preview.fragment.WallpaperListPreviewFragment;
import com.prisanex.finish.view.SwipeBackActivity;

public class WallpaperListPreviewActivity extends SwipeBackActivity {
    /**
     * A null or empty url is rejected with IllegalArgumentException before any intent is built.
     */
    public static void start(Context context, DataSourceInfo info) {
        if (TextUtils.isEmpty(info.url)) {
            throw new IllegalArgumentException("无效的初始地址");
        }

        Intent intent = new Intent(context, WallpaperListPreviewActivity.class);

        intent.putExtra("info", info);

        context.startActivity(intent);
    }

    private WallpaperListPreviewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper_list_preview);

        Intent intent = getIntent();

        // With no intent, the layout is shown without a fragment.
        if (intent == null) {
            return;
        }

        DataSourceInfo info = intent.getParcelableExtra("info");

        // On recreation the fragment manager restores the earlier fragment, so adding another here
        // would stack a second one in the container.
        if (savedInstanceState == null) {
            fragment = WallpaperListPreviewFragment.newInstance(info);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        } else {
            fragment = (WallpaperListPreviewFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        }

        // 在Activity的onCreate()中调用
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The parcel order, an int, a parcelable and four strings, must match between the Parcel
     * constructor and writeToParcel; changing one requires changing the other.
     */
    public static final class DataSourceInfo implements Parcelable {
        public static final Creator<DataSourceInfo> CREATOR = new Creator<DataSourceInfo>() {
            @Override
            public DataSourceInfo createFromParcel(Parcel source) {
                return new DataSourceInfo(source);
            }

            @Override
            public DataSourceInfo[] newArray(int size) {
                return new DataSourceInfo[size];
            }
        };

        public int sourceType;
        public V4BaseItem baseItem;
        public String title;
        public String subtitle;
        public String category;
        public String url;

        public DataSourceInfo() {
        }

        private DataSourceInfo(Parcel source) {
            sourceType = source.readInt();
            // V4BaseItem's class loader is needed to rebuild the nested parcelable.
            baseItem = source.readParcelable(V4BaseItem.class.getClassLoader());
            title = source.readString();
            subtitle = source.readString();
            category = source.readString();
            url = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(sourceType);
            dest.writeParcelable(baseItem, flags);
            dest.writeString(title);
            dest.writeString(subtitle);
            dest.writeString(category);
            dest.writeString(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from another screen.
        RewardGate.getInstance().grantPendingReward(this);
    }
}
