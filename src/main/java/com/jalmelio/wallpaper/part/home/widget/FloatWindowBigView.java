/*
 * Expanded floating-ball panel, inflated from float_window_big and added to the screen by
 * FloatWindowManager.addBigView. A voice checkbox mirrors the stored "open_voice" flag, updates a
 * state label and persists each change. When the live wallpaper is active, it also sends the
 * choice to MovieLiveWallpaperService and collapses the panel back to the small ball. The other
 * buttons are routed through onClick, which opens the home or settings screen, collapses to the
 * ball, or removes the panel. Each of those exits calls FloatWindowManager.removeBigView, which
 * clears the manager's static reference so the next addBigView builds a fresh panel.
 */
package com.jalmelio.wallpaper.part.home.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.permission.AppConfig;
import com.jalmelio.wallpaper.permission.WallpaperHelper;
import com.jalmelio.wallpaper.part.home.service.wallpaper.MovieLiveWallpaperService;
import com.jalmelio.wallpaper.setting.activity.SettingActivity;

import java.util.Properties;

/**
 * 这是悬浮球展开状态下窗口控件的类。
 */
public class FloatWindowBigView extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {


    /**
     * 开关状态文字
     */
    private TextView stateText;


    public FloatWindowBigView(Context context) {
        super(context);
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, so the findViewById calls below can reach the buttons.
        LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
        findViewById(R.id.big_window_close).setOnClickListener(this);
        findViewById(R.id.big_window_back).setOnClickListener(this);
        findViewById(R.id.big_window_setting).setOnClickListener(this);
        findViewById(R.id.big_window_home).setOnClickListener(this);
        findViewById(R.id.big_window_remove).setOnClickListener(this);
        CheckBox mVoiceBtn = findViewById(R.id.check_voice);
        // The default of true means voice shows as on until the user has turned it off once.
        boolean value = AppConfig.getInstance(getContext()).getBoolean("open_voice", true);
        mVoiceBtn.setChecked(value);
        stateText = findViewById(R.id.voice_state);
        // The checkbox is set and the label filled before the listener is attached below, so this
        // initial setChecked does not run onCheckedChanged, write config or start the service.
        stateText.setText(mVoiceBtn.isChecked() ?
                getResources().getString(R.string.is_open) :getResources().getString(R.string.is_close)  );
        mVoiceBtn.setOnCheckedChangeListener(this);
    }

    /**
     * Runs on each user toggle. Extra "wallpaper_set" is sent as 1 for on and 2 for off, but only
     * while the live wallpaper is active; otherwise the change is just stored and shown.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final Properties props = new Properties();
        props.setProperty("name", "voice");
        props.setProperty("value", isChecked ? "open" : "close");
        stateText.setText(isChecked ?
                getResources().getString(R.string.is_open) :getResources().getString(R.string.is_close) );
        // The flag is stored even when the wallpaper is not active, so the next panel built reads
        // the new state in its constructor.
        AppConfig.getInstance(getContext()).putBoolean("open_voice", isChecked);
        if(WallpaperHelper.isLiveWallpaperActive(getContext())){
            Intent intent = new Intent(getContext(), MovieLiveWallpaperService.class);
            intent.putExtra("wallpaper_set", isChecked ? 1 : 2);
            getContext().startService(intent);
            // The panel is removed before the ball is added, so the two floating windows are never
            // shown together.
            FloatWindowManager.removeBigView(getContext().getApplicationContext());
            FloatWindowManager.addSmallView(getContext().getApplicationContext());
        }
    }

    /**
     * Dispatches by view id. Home, setting and remove dismiss the panel without bringing back the
     * ball, while close swaps it back to the ball.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        Properties props = new Properties();
        switch (v.getId()) {
            case R.id.big_window_home: // 主页
                props.setProperty("name", "video_home");
                intent = getContext().getPackageManager().getLaunchIntentForPackage("com.jalmelio.wallpaper");
                // NEW_TASK is required to start an activity from a context that is not an
                // Activity. CLEAR_TOP drops activities above the launched one if it is already in
                // the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                getContext().startActivity(intent);
                FloatWindowManager.removeBigView(getContext().getApplicationContext());
                break;
            case R.id.big_window_setting: // 设置
                props.setProperty("name", "setting");
                props.setProperty("value", "open_set");
                intent = new Intent(getContext(), SettingActivity.class);
                // Extra "from" is set to 1 for SettingActivity to read.
                intent.putExtra("from",1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                FloatWindowManager.removeBigView(getContext().getApplicationContext());
                break;
            case R.id.big_window_close: // 关闭
                props.setProperty("name", "close");
                FloatWindowManager.removeBigView(getContext().getApplicationContext());
                FloatWindowManager.addSmallView(getContext().getApplicationContext());
                break;
            case R.id.big_window_back: // 返回
                break;
            case R.id.big_window_remove: // 移除
                props.setProperty("name", "remove");
                FloatWindowManager.removeBigView(getContext().getApplicationContext());
                // No addSmallView follows here, so after remove no floating window is left on
                // screen, and "flow_close" is stored as false.
                AppConfig.getInstance(getContext().getApplicationContext()).putBoolean("flow_close", false);
                break;
            default:
                break;
        }
    }
}
