/*
 * Screen for turning automatic wallpaper rotation on or off, choosing its interval and toggling
 * two extra options, all kept in the "jalmelio_wallpaper" shared preferences. onCreate loads the
 * interval labels and values, then initView reads the stored settings into the views and attaches
 * one click listener to every row. The listener dispatches by view id. The interval and
 * auto-time-off rows only act while isCanClick, which mirrors the on state, is true; otherwise
 * they offer a dialog that switches rotation on. setAutoChange flips the stored flag, posts
 * analytics, refreshes the views and starts or stops the alarm service through JalmelioParam.
 */
package com.jalmelio.wallpaper.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.Static.PostMobileAgent;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

public class ActivityMarket_More_Alarm_Change_Wallpaper extends Activity {
    /**
     * Rotation on/off state. setAutoChange reloads it from "autoChangeWallpaper" before flipping
     * it, so the stored value, not this field, decides the new state.
     */
    boolean isOpen;
    TextView defaultTime;
    CheckBox openCheckBox;
    CheckBox autoTimeOffBox;
    TextView switchStateTxt;
    ImageView openTimeImg;
    CheckBox lowerCheckBox;
    AlarmManager aManager = null;
    PendingIntent pi = null;
    /**
     * Labels for the interval dialog. timeNum indexes both this array and timeInts, so the two
     * resources must match in length and order.
     */
    String strs[] = null;
    /**
     * Index of the chosen interval, persisted as "timeNum" and used as the dialog's preselected
     * row.
     */
    int timeNum = 5;
    /**
     * Pending choice from the interval dialog, copied into timeNum only when the OK button is
     * pressed after a row was tapped.
     */
    int temtimeNum;
    int autoChangeTime = 0;
    /**
     * Gate for the interval and auto-time-off rows, always assigned together with isOpen.
     */
    boolean isCanClick;

    boolean isClick = false;
    /**
     * Interval values stored under "autoTime". The label code reads them as seconds.
     */
    int[] timeInts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_auto_change_wallpaper);
        Resources r = getResources();
        // Both arrays must be loaded before any interval dialog can open, because showSelectDialog
        // indexes them directly.
        strs = r.getStringArray(R.array.alarm_times);
        timeInts = r.getIntArray(R.array.time_int);


        initView();
    }


    private void initView() {
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainView);
        JalmelioParam.fixBackgroundRepeat(mainLayout);
        Button btn = (Button) findViewById(R.id.themetab_help_back);
        btn.setOnClickListener(listBtnItemOnClick);
        LinearLayout switchlarmLayout = (LinearLayout) findViewById(R.id.themetab_switch_alarm_layout);
        switchStateTxt = (TextView) findViewById(R.id.open_switch);
        openCheckBox = (CheckBox) findViewById(R.id.switch_alarm_checkbox);
        // The checkbox is made non-clickable so taps reach the surrounding row, whose listener
        // owns the toggle and keeps the preferences in sync.
        openCheckBox.setClickable(false);
        LinearLayout choiceTime_Layout = (LinearLayout) findViewById(R.id.theme_choice_time_layout);
        defaultTime = (TextView) findViewById(R.id.default_time);
        openTimeImg = (ImageView) findViewById(R.id.open_time_img);
        LinearLayout autoTimeOffLayout = (LinearLayout) findViewById(R.id.theme_auto_timeoff_layout);
        autoTimeOffBox = (CheckBox) findViewById(R.id.switch_setting_checkbox);
        autoTimeOffBox.setClickable(false);

        // Assigns the shared field. The click listener and setAutoChange open their own local
        // handles to the same preferences file.
        store = getSharedPreferences("jalmelio_wallpaper", Context.MODE_WORLD_READABLE);
        isOpen = store.getBoolean("autoChangeWallpaper", false);
        timeNum = store.getInt("timeNum", 5);
        Elog.i("xx", "" + timeNum + "timeNum");
        boolean autoTimeOff = store.getBoolean("autoTimeOff", true);

        isCanClick = isOpen;
        openCheckBox.setChecked(isOpen);
        if (isOpen) {
            switchStateTxt.setText(R.string.alarm_open);
            openTimeImg.setImageResource(R.drawable.spinner1);
        } else {
            switchStateTxt.setText(R.string.alarm_close);
            openTimeImg.setImageResource(R.drawable.spinner2);
        }
        // The box is shown checked only if the stored flag is true and rotation is on. The stored
        // "autoTimeOff" value itself is left unchanged.
        if (autoTimeOff && isCanClick) {
            autoTimeOffBox.setChecked(true);
        } else {
            autoTimeOffBox.setChecked(false);
        }


        // Builds the label from the stored seconds, defaulting to 1800. For example, 1800 gives 30
        // minutes, 7200 fails the minute test (120) and shows 2 hours, 43200 (12 h) gives half a
        // day, and any larger value shows one day.
        long autoTimeChange = store.getLong("autoTime", 60 * 30);
        TextView default_time_text = (TextView) findViewById(R.id.default_time);
        if (autoTimeChange < 60) {
            default_time_text.setText("设置时间周期(当前设置为" + String.valueOf(autoTimeChange) + "秒)");
        } else if (autoTimeChange / 60 < 60 && autoTimeChange / 60 > 1) {
            default_time_text.setText("设置时间周期(当前设置为" + String.valueOf(autoTimeChange / 60) + "分钟)");
        } else if (autoTimeChange / 3600 >= 1 && autoTimeChange / 3600 <= 6) {
            default_time_text.setText("设置时间周期(当前设置为" + String.valueOf(autoTimeChange / 3600) + "小时)");
        } else if (autoTimeChange == 60 * 60 * 12) {
            default_time_text.setText("设置时间周期(当前设置为半天)");
        } else {
            default_time_text.setText("设置时间周期(当前设置为一天)");
        }
        LinearLayout setlowerLayout = (LinearLayout) findViewById(R.id.themetab_switch_set_lower_layout);
        lowerCheckBox = (CheckBox) findViewById(R.id.switch_set_lower_checkbox);
        // The mapping is inverted: a stored 1 shows the box unchecked, and 0, the default, shows
        // it checked.
        int i = store.getInt("lowercheck", 0);
        if (i == 1) {
            lowerCheckBox.setChecked(false);
        } else {
            lowerCheckBox.setChecked(true);
        }
        // This checkbox stays clickable, so it gets the listener as well as its row, and both ids
        // share one case below.
        lowerCheckBox.setOnClickListener(listBtnItemOnClick);
        setlowerLayout.setOnClickListener(listBtnItemOnClick);
        switchlarmLayout.setOnClickListener(listBtnItemOnClick);
        choiceTime_Layout.setOnClickListener(listBtnItemOnClick);
        autoTimeOffLayout.setOnClickListener(listBtnItemOnClick);

    }

    /**
     * Single handler for every row. Each click reads the preferences again instead of relying on
     * the field.
     */
    View.OnClickListener listBtnItemOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            SharedPreferences store = getSharedPreferences("jalmelio_wallpaper", Context.MODE_WORLD_READABLE);
            switch (v.getId()) {
                case R.id.themetab_help_back:
                    ActivityMarket_More_Alarm_Change_Wallpaper.this.finish();
                    break;
                case R.id.themetab_switch_alarm_layout:
                    setAutoChange();
                    break;
                case R.id.theme_choice_time_layout:
                    // While rotation is off, the row restores the "off" spinner image and offers
                    // to switch rotation on instead of opening the interval picker.
                    if (!isCanClick) {
                        openTimeImg.setImageResource(R.drawable.spinner2);
                        showAutoChangeDialog();
                        return;
                    }
                    MobclickAgent.onEvent(ActivityMarket_More_Alarm_Change_Wallpaper.this,"click_change__wallpaper_time");
                    showSelectDialog();
                    break;
                case R.id.theme_auto_timeoff_layout:
                    if (!isCanClick) {
                        // Here isCanClick is false, so this forces the box back to unchecked,
                        // undoing the tap.
                        autoTimeOffBox.setChecked(isCanClick);
                        showAutoChangeDialog();
                        return;
                    }

                    // Flips and commits the stored flag first, then mirrors it in the box, so the
                    // view always matches what was saved.
                    boolean autoTimeOff = store.getBoolean("autoTimeOff", true);
                    autoTimeOff = !autoTimeOff;
                    store.edit().putBoolean("autoTimeOff", autoTimeOff).commit();
                    autoTimeOffBox.setChecked(autoTimeOff);

                    break;
                case R.id.themetab_switch_set_lower_layout:
                case R.id.switch_set_lower_checkbox:
                    // Alternates the stored value between 0 and 1. The checkbox state is set to
                    // the inverse of the value just written, matching the mapping used in
                    // initView.
                    int i = store.getInt("lowercheck", 0);
                    if (i == 1) {
                        MobclickAgent.onEvent(ActivityMarket_More_Alarm_Change_Wallpaper.this,"set_open_battery_save_user");
                        lowerCheckBox.setChecked(true);
                        store.edit().putInt("lowercheck", 0).commit();
                    } else {
                        MobclickAgent.onEvent(ActivityMarket_More_Alarm_Change_Wallpaper.this,"set_close_battery_save_user");
                        lowerCheckBox.setChecked(false);
                        store.edit().putInt("lowercheck", 1).commit();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Shared preferences handle, assigned in initView and again in the interval dialog's OK
     * handler.
     */
    SharedPreferences store;

    /**
     * Toggles rotation from the stored flag, so calling it twice returns to the starting state.
     */
    public void setAutoChange() {
        SharedPreferences store = getSharedPreferences("jalmelio_wallpaper", Context.MODE_WORLD_READABLE);
        isOpen = store.getBoolean("autoChangeWallpaper", false);
        isOpen = !isOpen;

        //num为手机壁纸数
        int num = JalmelioParam.getWallpaperNum(ActivityMarket_More_Alarm_Change_Wallpaper.this);

        if (isOpen) {        //打开动作，发统计
            PostMobileAgent.postMobileData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_TIME_OPEN + JalmelioParam.getParamPostData());
            MobclickAgent.onEvent(ActivityMarket_More_Alarm_Change_Wallpaper.this, "auto_change_wallpaper_open");
        } else {
            // Turning rotation off posts only the close URL and sends no MobclickAgent event.
            PostMobileAgent.postMobileData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_TIME_CLOSE + JalmelioParam.getParamPostData());
        }


        // The warning is informational only. Rotation is still switched on and saved even without
        // mounted storage or any wallpapers.
        if (isOpen && (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || num < 1)) {
            showWarmDialog();
        }

        // Turning off only unchecks the auto-time-off box. The stored "autoTimeOff" flag is kept,
        // so the box comes back checked when rotation is turned on again.
        if (!isOpen) {
            switchStateTxt.setText(R.string.alarm_close);
            openTimeImg.setImageResource(R.drawable.spinner2);
            autoTimeOffBox.setChecked(false);

        } else {
            switchStateTxt.setText(R.string.alarm_open);
            openTimeImg.setImageResource(R.drawable.spinner1);
            boolean autoTimeOff = store.getBoolean("autoTimeOff", true);
            if (autoTimeOff) {
                autoTimeOffBox.setChecked(true);
            }

        }
        openCheckBox.setChecked(isOpen);
        isCanClick = isOpen;
        // "isClose" is always written as the inverse of "autoChangeWallpaper", and both go in the
        // same commit because they share one Editor.
        Editor edit = store.edit();
        edit.putBoolean("isClose", !isOpen);
        edit.putBoolean("autoChangeWallpaper", isOpen).commit();

        // Called after the commit, with the new state.
        JalmelioParam.startAndStopAlarmService(ActivityMarket_More_Alarm_Change_Wallpaper.this, isOpen);



    }

    /**
     * isClick is reset so that a tap from a previously cancelled dialog cannot be applied.
     */
    private void showSelectDialog() {
        isClick = false;
        new AlertDialog.Builder(this)
                .setTitle(R.string.please_wallpaper_change_time)
                .setSingleChoiceItems(strs, timeNum, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Tapping a row only records it. Nothing is saved until the OK button is
                        // pressed.
                        temtimeNum = whichButton;
                        isClick = true;
                    }
                })
                .setPositiveButton(R.string.aiJalmeLio_httpbutton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        // Pressing OK without tapping a row keeps timeNum, but the interval is
                        // still written back as timeInts[timeNum].
                        if (isClick) {
                            timeNum = temtimeNum;
                        }

                        store = getSharedPreferences("jalmelio_wallpaper", Context.MODE_WORLD_READABLE);
                        Editor editor = store.edit();
                        editor.putInt("timeNum", timeNum);
                        editor.putLong("autoTime", timeInts[timeNum]);
                        editor.commit();
                        // The alarm service is restarted only when a new row was tapped, so
                        // pressing OK with no selection saves settings without restarting it.
                        if (isClick)
                            JalmelioParam.startAndStopAlarmService(ActivityMarket_More_Alarm_Change_Wallpaper.this, true);
                        isClick = false;

                        // Recomputes the label using the same thresholds as initView, from the
                        // value just committed.
                        long autoTimeChange = store.getLong("autoTime", 60 * 30);
                        TextView default_time_text = (TextView) findViewById(R.id.default_time);
                        if (autoTimeChange < 60) {
                            default_time_text.setText("设置时间周期(当前设置为" + String.valueOf(autoTimeChange) + "秒)");
                        } else if (autoTimeChange / 60 < 60 && autoTimeChange / 60 > 1) {
                            default_time_text.setText("设置时间周期(当前设置为" + String.valueOf(autoTimeChange / 60) + "分钟)");
                        } else if (autoTimeChange / 3600 >= 1 && autoTimeChange / 3600 <= 6) {
                            default_time_text.setText("设置时间周期(当前设置为" + String.valueOf(autoTimeChange / 3600) + "小时)");
                        } else if (autoTimeChange == 60 * 60 * 12) {
                            default_time_text.setText("设置时间周期(当前设置为半天)");
                        } else {
                            default_time_text.setText("设置时间周期(当前设置为一天)");
                        }
                    }
                }).create().show();
    }

    /**
     * Purely informational dialog with a single button that only dismisses it.
     */
    private void showWarmDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_program_warning)
                .setMessage(getResources().getString(R.string.please_tip_download))

                .setPositiveButton(R.string.aiJalmeLio_httpbutton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Shown when a gated row is tapped while rotation is off. Confirming calls setAutoChange,
     * which flips the stored off state to on and unlocks those rows.
     */
    private void showAutoChangeDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_program_warning)
                .setMessage(getResources().getString(R.string.is_set_auto_one_change))
                .setNegativeButton(R.string.market_btn_feedback_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.aiJalmeLio_httpbutton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setAutoChange();
                        dialog.dismiss();
                    }
                })
                .create().show();

    }

    /**
     * Pairs with onPause so MobclickAgent can track time spent on this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Closes the analytics session opened in onResume.
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
