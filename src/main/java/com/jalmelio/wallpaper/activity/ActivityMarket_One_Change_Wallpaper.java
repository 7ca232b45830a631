/*
 * Sets the next wallpaper from a stored list of image paths in one tap, then shows a small popup
 * near the launcher icon that started it and closes itself after a delay. onCreate calls oneChange
 * first, which reads the saved index "changedNum", advances it with wrap-around, applies that file
 * through WallpaperManager and sets isopen, isSet and isLocke. Only if isopen is still true does
 * onCreate build the popup, position it from the intent's source bounds, fill its text through
 * checkTv and wire its buttons in initDetail. The handler and the isFinish field work as a small
 * timer that clicks can postpone before the activity finishes.
 */
package com.jalmelio.wallpaper.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.Static.PostMobileAgent;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.application.standard.view.ExtendsPopoWindow;
import com.jalmelio.application.standard.view.ExtendsToast;
import com.jalmelio.wallpaper.R;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

/*
 * 一键换壁纸的Activity
 */
public class ActivityMarket_One_Change_Wallpaper extends Activity {
    /**
     * Guards oneChange: 1 means a change is running and blocks re-entry, 0 forces the path list to
     * be reloaded, and any other value reuses the cached list unless it is null.
     */
    public int isSet;
    /**
     * isopen is cleared when there is no mounted storage or too few wallpapers, so onCreate skips
     * building the popup; isLocke picks the popup text and is true when fewer than 10 paths remain
     * from the current index.
     */
    public boolean isopen, isLocke;
    Button bt_one_change, bt_main;
    WallpaperManager wpm;
    TextView tv, num_tx;
    ArrayList<String> filePaths = null;
    /**
     * Read by the handler when its delayed message fires: 1 closes the activity, 0 reschedules in
     * 2500 ms, any other value (2 when the alarm popup is opened) reschedules in 6000 ms; the
     * reschedules reset it to 1.
     */
    private int isFinish;
    /**
     * isSetAlerm, chosen in checkTv, decides whether the popup's buttons open the alarm popup or
     * the main screen; isLeft records that the launcher icon is on the left half of the screen.
     */
    boolean isSetAlerm, isLeft;

    /**
     * Only one message is pending at a time, so a click does not post a new one; it changes
     * isFinish and the pending message extends the life. Example: opened at 0 ms, tap at 1000 ms
     * sets 0, the 2500 ms message sets 1 and re-posts, and the activity closes at about 5000 ms.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinish == 1) {
                finisActivity();
            } else if (isFinish == 0) {
                isFinish = 1;
                this.sendEmptyMessageDelayed(0, 2500);
            } else {
                isFinish = 1;
                this.sendEmptyMessageDelayed(0, 6000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "use_one_change_wallpaper");
        overridePendingTransition(R.anim.wallpaper_zoom_in, R.anim.wallpaper_zoom_out);
        isopen = true;
        Settings.mContext = this;
        isSet = 0;
        JalmelioParam.addPostMobileData(this,"onekey");
        boolean isNotifyCation = getIntent().getBooleanExtra("isNotifyCation", false);
        if (isNotifyCation) {
            MobclickAgent.onEvent(this, "remain_one_change_alive_number");
        }
        SharedPreferences sharePre = getSharedPreferences("jalmelio_wallpaper",
                Activity.MODE_WORLD_READABLE);
        // Records the time of the latest one-tap change in the shared preferences.
        sharePre.edit().putLong("onechangelasttime", System.currentTimeMillis())
                .commit();
        // If the day alarm flag is not set yet, both the day and week alarm flags are switched on.
        if (!JalmelioParam.haveOneChangeDayAlerm(this)) {
            sharePre.edit().putBoolean("onechangedayalerm", true).commit();
            sharePre.edit().putBoolean("onechangeweekalerm", true).commit();
        }
        PostMobileAgent.postMobileData(JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ONE_CHANGE+JalmelioParam.getParamPostData());

        // Must run before the layout is built because it may clear isopen and it sets isLocke,
        // which checkTv reads; its own checkTv and checkNum calls do nothing here because tv and
        // num_tx are not bound yet.
        oneChange();// 更换壁纸

        if (isopen) {
            isFinish = 1;
            // First auto-close timer; later clicks only extend it through isFinish.
            handler.sendEmptyMessageDelayed(0, 2500);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenW = dm.widthPixels;
            Intent intent = getIntent();
            // Bounds of the launcher element that fired the intent; null when the sender supplied
            // none, in which case the left layout is used with no margins.
            Rect rect = intent.getSourceBounds();
            RelativeLayout rl = new RelativeLayout(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.one_change_onkey_size);
            View view = null;
            if (rect != null) {
                // Icons left of the screen middle minus 10 px get the left layout starting 5 px
                // left of the icon. Example: width 1080 gives a threshold of 530, so an icon at
                // left 100 uses the left layout.
                if (rect.left < (screenW / 2 - 10)) {
                    lp.leftMargin = rect.left - 5;
                    view = LayoutInflater.from(this).inflate(
                            R.layout.one_change_onekey, null);
                    isLeft = true;
                } else {
                    isLeft = false;
                    view = LayoutInflater.from(this).inflate(
                            R.layout.one_change_right_onekey, null);
                    // Aligns the popup's right edge 5 px past the icon's right edge by subtracting
                    // the popup background width.
                    lp.leftMargin = rect.right + 5
                            - getResources().getDimensionPixelSize(R.dimen.one_change_onkey_bg_size);
                }
            } else {
                view = LayoutInflater.from(this).inflate(
                        R.layout.one_change_onekey, null);
            }


            tv = (TextView) view.findViewById(R.id.textmessage3);
            checkTv();
            if (rect != null) {
                // Places the popup above the icon by the one_change_onkey_size dimension.
                lp.topMargin = rect.top - dimensionPixelSize;
            }
            view.setLayoutParams(lp);
            rl.addView(view);
            setContentView(rl);
            initDetail();// 初始化按钮跳转
        }
    }

    /**
     * Resets the daily counter when the stored day of month differs from today, then shows the
     * alarm prompt while the auto-change setting is off and the counter is below 3. Each call
     * increments it, including the calls after every change, so with counter 0 the calls store 1,
     * 2, 3 and the fourth call shows the other text.
     */
    public void checkTv() {
        if (tv != null) {
            int day = JalmelioParam.getAutoChangeWallpaperDay(this);
            Date nowTime = new Date(System.currentTimeMillis());
            int curDay = nowTime.getDate();
            if (day != curDay) {
                SharedPreferences sharePre = getSharedPreferences("jalmelio_wallpaper",
                        Activity.MODE_WORLD_READABLE);
                sharePre.edit().putInt("autoChangeWallpaperNum", 0).commit();
                sharePre.edit().putInt("autoChangeWallpaperday", curDay).commit();
            }
            int num = JalmelioParam.getAutoChangeWallpaperNum(this);
            if (!JalmelioParam.getAutoChangeWallpaper(this) && num < 3) {
                isSetAlerm = true;
                tv.setText(R.string.set_one_change_alerm_time);
                SharedPreferences sharePre = getSharedPreferences("jalmelio_wallpaper",
                        Activity.MODE_WORLD_READABLE);
                sharePre.edit().putInt("autoChangeWallpaperNum", num + 1).commit();
            } else {
                isSetAlerm = false;
                if (isLocke) {
                    tv.setText(R.string.set_one_change_locke_pitrue);
                } else {
                    tv.setText(R.string.set_one_change_more_pitrue);
                }
                // The extra left padding is applied only in the non-alarm branch and only for the
                // left layout.
                if (isLeft) {
                    int ofy = getResources().getDimensionPixelSize(R.dimen.one_change_set_text_size);
                    tv.setPadding(ofy, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Shows the one-based position of the wallpaper just applied; after oneChange stores index 0
     * the text is "1".
     */
    private void checkNum() {
        if (num_tx != null) {
            SharedPreferences sharePre = getSharedPreferences("jalmelio_wallpaper",
                    Activity.MODE_WORLD_READABLE);
            int lastI = sharePre.getInt("changedNum", 0);
            num_tx.setText("" + (lastI + 1));
        }
    }

    /**
     * Must run after setContentView so the ids resolve, and after checkTv so isSetAlerm is already
     * decided; the background chosen here is not updated by later changes.
     */
    private void initDetail() {
        bt_one_change = (Button) findViewById(R.id.label_main);// 加载继续换一张按钮
        bt_main = (Button) findViewById(R.id.label_one_change);// 加载首页按钮
        num_tx = (TextView) findViewById(R.id.textmessage1);
        if (!isSetAlerm) {
            bt_main.setBackgroundResource(R.drawable.one_change_short_key_wallpaper);
        } else {
            bt_main.setBackgroundResource(R.drawable.one_change_set_time_wallpaper);
        }
        checkNum();
        LinearLayout ll = (LinearLayout) findViewById(R.id.layout_anim_bg);
        // The whole popup background behaves like bt_main: alarm popup when isSetAlerm, otherwise
        // the main screen.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isSetAlerm) {
                    // Gives the user 6000 ms more before the pending timer closes the activity.
                    isFinish = 2;
                    setAlermTime();
                } else {
                    // 跳转到首页
                    MobclickAgent.onEvent(ActivityMarket_One_Change_Wallpaper.this,
                            "click_one_change_to_main_user");
                    Intent intent = new Intent(
                            ActivityMarket_One_Change_Wallpaper.this,
                            ActivityMarket_main.class);
                    startActivity(intent);
                    finisActivity();
                }

            }
        });

        bt_one_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Postpones the pending close by another 2500 ms before applying the next
                // wallpaper.
                isFinish = 0;

                oneChange();
            }
        });

        bt_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSetAlerm) {
                    isFinish = 2;
                    setAlermTime();
                } else {
                    // 跳转到首页
                    MobclickAgent.onEvent(ActivityMarket_One_Change_Wallpaper.this,
                            "click_one_change_to_main_user");
                    Intent intent = new Intent(
                            ActivityMarket_One_Change_Wallpaper.this,
                            ActivityMarket_main.class);
                    startActivity(intent);
                    finisActivity();
                }

            }
        });

    }

    public void setAlermTime() {
        new ExtendsPopoWindow(this).showOneChangePopu();
    }

    /**
     * Skips entirely while isSet is 1. On success isSet ends as 2, so the next tap reuses the
     * cached list; the index lives in preferences, so the sequence continues across launches.
     */
    @SuppressLint("ServiceCast")
    public void oneChange() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) { // 判断SD卡状态
            if (isSet != 1) {
                if (isSet == 0) {
                    filePaths = JalmelioParam
                            .getSortFilterJalmelioWallper(ActivityMarket_One_Change_Wallpaper.this);
                } else if (filePaths == null) {
                    filePaths = JalmelioParam
                            .getSortFilterJalmelioWallper(ActivityMarket_One_Change_Wallpaper.this);
                }
                isSet = 1;
                InputStream inputStream = null;
                try {
                    // At least two paths are needed; with none or one the warning dialog is shown
                    // and isopen is cleared.
                    if (filePaths == null || filePaths.size() <= 1) {
                        isopen = false;
                        isSet = 2;
                        showWarmDialog();
                        return;
                    } else {
                        long time1 = System.currentTimeMillis();
                        Elog.i("xx", "oncreate");
                        int length = filePaths.size();
                        SharedPreferences sharePre = getSharedPreferences(
                                "jalmelio_wallpaper", Activity.MODE_WORLD_READABLE);
                        int lastI = sharePre.getInt("changedNum", 0);// 如果没有默认为0
                        // Advances from the stored index and wraps to 0. Example: 5 paths and
                        // stored 4 give 5, which wraps to 0; a stored value below -1 fails the
                        // check, no file is opened and the wallpaper is left as it is.
                        int nextIndex = lastI + 1;
                        if (nextIndex >= 0) {
                            if (nextIndex >= length) {
                                nextIndex = 0;// 序号重头开始
                            }
                            Elog.i("xx", nextIndex + "iiii" + lastI);
                            // The index is saved before the file is opened, so a failed open still
                            // moves the sequence forward.
                            sharePre.edit().putInt("changedNum", nextIndex)
                                    .commit();// 按顺序显示图片的index

                            String path = filePaths.get(nextIndex).toString();
                            int size = filePaths.size();
                            // Example: with 12 paths, index 2 leaves 10 and isLocke is false,
                            // while index 3 leaves 9 and isLocke is true; fewer than 10 paths
                            // always give true.
                            if (size >= 10 && (size - nextIndex) >= 10) {
                                isLocke = false;
                            } else {
                                isLocke = true;// 锁定壁纸
                            }
                            inputStream = new FileInputStream(path);
                        }
                        long time2 = System.currentTimeMillis();
                        long time = time2 - time1;
                        Elog.i("xx", "curTime=" + time);
                        if (inputStream != null) {
                            if (wpm == null) {
                                wpm = (WallpaperManager) this
                                        .getApplicationContext()
                                        .getSystemService(
                                                Context.WALLPAPER_SERVICE);
                            }
                            Elog.i("xx", "setWallpaper");
                            Thread.sleep(200);
                            // WallpaperManager reads the image from the stream and applies it as
                            // the system wallpaper.
                            wpm.setStream(inputStream);
                            System.gc();
                            long time3 = System.currentTimeMillis();
                            long applyTime = time3 - time2;
                            Elog.i("xx", "applyTime" + applyTime);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                } catch (OutOfMemoryError e) {
                    finish();
                } finally {
                    try {
                        if (inputStream != null) {
                            // isSet returns to 2 only when a stream was opened, which re-enables
                            // later taps.
                            isSet = 2;
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        finish();
                    } catch (OutOfMemoryError e) {
                        finish();
                    }
                }
                // Refreshes the counter and prompt text after a change made from the popup.
                checkNum();
                checkTv();
            }
        } else {
            // Without mounted external storage nothing is changed; isopen is cleared so onCreate
            // builds no popup.
            isopen = false;
            ExtendsToast.makeText(this, R.string.not_sdcard_tip, Toast.LENGTH_SHORT)
                    .show();
            finish();
        }

    }

    /**
     * Applies the same zoom animations used on entry as the exit transition, which must be called
     * right after finish.
     */
    public void finisActivity() {
        this.finish();
        overridePendingTransition(R.anim.wallpaper_zoom_in,
                R.anim.wallpaper_zoom_out);
    }

    // 友盟
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause for the analytics session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 当SD卡内没有壁纸时，弹出对话框提示用户
     */
    private void showWarmDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.exit_program_warning)
                .setMessage(
                        getResources().getString(R.string.please_tip_lack_wallpaper))
                .setPositiveButton(R.string.aiJalmeLio_httpbutton,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                // The positive button leads to the main screen, where wallpapers
                                // can be obtained.
                                Intent intent = new Intent(
                                        ActivityMarket_One_Change_Wallpaper.this,
                                        ActivityMarket_main.class);
                                startActivity(intent);
                                finish();
                            }

                        })
                .setNeutralButton(R.string.theme_checkhome_cancel,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create();
        // Closing the dialog by any route, including the back key, also ends the activity, so it
        // never stays open without a wallpaper list.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();

            }
        });
        dialog.show();
    }

}
