/*
 * Shows a feedback form that takes free text, a contact string and an optional picked image, and
 * uploads them with device details as a multipart POST. onCreate reads an optional group number
 * from the launching intent, then wires the views. A picked image goes through onActivityResult
 * and saveBitmap into a cache-dir JPEG, which the submit thread attaches later. The upload runs on
 * a plain thread and reports back through FeedBackHandler, which finishes the screen on success or
 * allows another submit on failure. The submitEnabled flag and tempImageFile are the state shared
 * between the UI callbacks and that thread.
 */
package com.jalmelio.wallpaper.mine.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.base.BaseActivity;
import com.jalmelio.wallpaper.core.tracker.ActivityTracker;
import com.jalmelio.wallpaper.support.device.AppInfo;
import com.jalmelio.wallpaper.support.device.NetworkUtil;
import com.jalmelio.wallpaper.util.DeviceSdk;
import com.jalmelio.wallpaper.util.FileBitmapUtil;
import com.jalmelio.wallpaper.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {


    private EditText contentEdit;
    private ImageView imagePreview;
    private ImageView deleteImageButton;
    private EditText contactEdit;
    private Button submitButton;
    /**
     * Single cache-dir JPEG holding the picked image; the submit thread attaches it only when it
     * exists and is non-empty, so deleting it is how an image is detached.
     */
    private File tempImageFile = null;
    private Drawable submitBackground = null;
    private Drawable submitBackgroundDisabled = null;
    /**
     * Formatted in initViews from the feedback_qq_group resource with qqNumber; the clickable span
     * is placed by offsets into this text.
     */
    private String qqTip = "";
    /**
     * Default group number, replaced by the intent's qq query parameter when present.
     */
    String qqNumber = "123456789";
    /**
     * Nothing in this class assigns it, so unless it is set from elsewhere the layout's own hint
     * stays.
     */
    String hintText = null;

    private TextView qqTipView = null;

    private FeedBackHandler handler;
    /**
     * 是否能继续提交意见
     */
    private boolean submitEnabled = true;
    /**
     * Upload endpoint; the source value is appended to it when posting.
     */
    public static String FEEDBACK_URL = "https://feedback.example/json.php?do=Main&source=";
    String action = "set";
    String source = "videopaper";
    /**
     * Receives the upload result on the thread that created it, the UI thread since onCreate
     * builds it, where toasts and finish() may run. The activity is held only through weak
     * references so a queued message doesn't keep a closed screen alive, and handleMessage drops
     * the message once the activity is gone.
     */
    private static class FeedBackHandler extends Handler {

        WeakReference<Activity> activityRef;
        WeakReference<FeedBackActivity> feedBackRef;

        public FeedBackHandler(Activity activity) {

            activityRef = new WeakReference<>(activity);
            feedBackRef = new WeakReference<>((FeedBackActivity) activity);
        }

        @Override
        public void handleMessage(Message msg) {

            Activity activity = activityRef.get();
            FeedBackActivity feedBackActivity = feedBackRef.get();

            if (activity == null) return;

            // what 1 means the server answered code 200; what 2 covers any other code and any
            // exception during the upload.
            switch (msg.what) {

                case 1: {

                    //提交意见成功
                    ToastUtil.showShortToast(activity, "提交成功，感谢您的反馈！");

                    feedBackActivity.finish();
                    break;
                }

                case 2: {

                    //提交意见失败
                    ToastUtil.showShortToast(activity, "网络可能有问题，反馈提交失败，请稍后重试。");

                    // Lets the user tap submit again after a failed attempt.
                    feedBackActivity.submitEnabled = true;
                    break;
                }

                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // The handler must exist before any submit can start, since the upload thread posts its
        // result through it.
        handler = new FeedBackHandler(this);
        // Runs before initViews because the group tip text and its span offsets are built from
        // qqNumber.
        readQqFromIntent();
        initViews();
    }

    /**
     * 从 intent 里读取 qq 群号
     */
    private void readQqFromIntent() {
        // For example a data URI ending in ?qq=42 sets qqNumber to "42"; a URI without that
        // parameter, or no data at all, keeps the default.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String qq = uri.getQueryParameter("qq");
            if (qq != null) {
                qqNumber = qq;
            }
        }
    }



    private void initViews() {
        TextView tv_title = (TextView) findViewById(R.id.active_title);
        tv_title.setText(R.string.feedback);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setOnClickListener(this);

        findViewById(R.id.back_btn).setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.feedback_content);
        contentEdit.setTextColor(getResources().getColor(R.color.feedback_text_color));

        qqTipView = (TextView) findViewById(R.id.qq_group);
        qqTip = getString(R.string.feedback_qq_group, qqNumber);
        if (!TextUtils.isEmpty(hintText)) {
            contentEdit.setHint(hintText);
        }

        // Deletes any image left from an earlier session so a stale file isn't attached to this
        // submission.
        tempImageFile = new File(getCacheDir(), "feedback_tmp.jpg");
        if (tempImageFile.exists())
            tempImageFile.delete();
        if (DeviceSdk.supportsAlpha()) {
            contentEdit.setAlpha(0.87f);
        }

        submitBackground = getResources().getDrawable(R.drawable.feedback_submit_enable);
        // Drawable alpha runs 0 to 255, so 82 draws the enabled background at roughly a third of
        // full opacity while the disabled one stays fully opaque.
        submitBackground.setAlpha(82);
        submitBackgroundDisabled = getResources().getDrawable(R.drawable.feedback_submit_disable);
        submitBackgroundDisabled.setAlpha(255);

        contactEdit = (EditText) findViewById(R.id.feedback_contact);
        contactEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        contactEdit.setTextColor(getResources().getColor(R.color.feedback_text_color));

        if (DeviceSdk.supportsAlpha()) {
            contactEdit.setAlpha(0.87f);
        }

        submitButton = (Button) findViewById(R.id.submit_btn);
        imagePreview = (ImageView) findViewById(R.id.feedback_image);
        deleteImageButton = (ImageView) findViewById(R.id.feedback_delete_image);

        submitButton.setOnClickListener(this);
        submitButton.setBackgroundDrawable(submitBackground);
        imagePreview.setOnClickListener(this);
        deleteImageButton.setOnClickListener(this);

        hideKeyboard();
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Colour changes apply only on API levels exactly 15 or 10; every other level keeps the
        // layout's colours.
        if (Build.VERSION.SDK_INT == 15) {
            contactEdit.setHintTextColor(getResources().getColor(R.color.feedbackqq_text_color));
            contentEdit.setHintTextColor(getResources().getColor(R.color.feedbackqq_text_color));
        } else if (Build.VERSION.SDK_INT == 10) {
            qqTipView.setTextColor(getResources().getColor(R.color.feedbackqq_text_color));
            TextView feedback_contact_qq = (TextView) findViewById(R.id.feedback_contact_qq);
            feedback_contact_qq.setTextColor(getResources().getColor(R.color.feedbackqq_text_color));
        }

        // The clickable range ends six characters before the end of qqTip and spans
        // qqNumber.length() characters, so it covers the number only when the format resource puts
        // exactly six characters after it. For a 30-character tip and a nine-digit number the span
        // covers indices 15 to 24. Tapping it calls openQqGroup and shows open_qq_failed when that
        // returns false.
        SpannableString span = new SpannableString(qqTip);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!openQqGroup(FeedBackActivity.this)) {
                    Toast.makeText(FeedBackActivity.this, R.string.open_qq_failed, Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.feedback_group_color));
                // Same API 10/15 special case as above: there the link colour is drawn at alpha
                // 82.
                if (Build.VERSION.SDK_INT == 10 || Build.VERSION.SDK_INT == 15) {
                    ds.setAlpha(82);
                }
                ds.setUnderlineText(true);
            }
        }, qqTip.length() - 6 - qqNumber.length(), qqTip.length() - 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        qqTipView.setText(span);
        // A transparent highlight hides the press background the link would otherwise show; the
        // movement method is what lets the ClickableSpan receive taps.
        qqTipView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        qqTipView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists; otherwise it does nothing.
     */
    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            View view = getCurrentFocus();
            if (view != null) {
                IBinder bind = view.getWindowToken();
                if (bind != null) {
                    manager.hideSoftInputFromWindow(bind, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked: any returned intent carrying a data URI is
        // treated as the picked image, and a result with no data returns early.
        if (data == null || data.getData() == null)
            return;
        Uri uri = data.getData();
        ContentResolver resolver = getContentResolver();
        if (uri != null) {
            try {
                // saveBitmap re-encodes the picked stream into tempImageFile; the preview is then
                // decoded from that file, not from the original URI, so what is shown matches what
                // will be uploaded.
                boolean result = saveBitmap(resolver.openInputStream(uri));
                if (result) {
                    Bitmap bitmap = FileBitmapUtil.decodeSampledBitmap(new FileInputStream(tempImageFile),
                            200);
                    if (bitmap == null)
                        return;
                    imagePreview.setImageBitmap(bitmap);
                    // The preview stops opening the picker while an image is attached; clearImage
                    // makes it clickable again.
                    imagePreview.setClickable(false);
                    deleteImageButton.setVisibility(View.VISIBLE);
                } else {
                    // A false result covers both an undecodable image and a write failure, and
                    // both show the same too-large message.
                    ToastUtil.showShortToast(this, getString(R.string.feedback_image_too_large));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtil.showShortToast(this, getString(R.string.feedback_image_too_large));
            }
        }
    }

    /**
     * Returns true only after the decoded bitmap has been written to tempImageFile as JPEG at
     * quality 90; returns false when decoding yields null or when creating or writing the file
     * throws an IOException.
     */
    private boolean saveBitmap(InputStream in) {
        Bitmap bitmap = FileBitmapUtil.decodeSampledBitmap(in, 600);
        if (bitmap == null)
            return false;
        if (tempImageFile.exists()) {
            tempImageFile.delete();
        }

        FileOutputStream out = null;
        try {
            tempImageFile.createNewFile();
            out = new FileOutputStream(tempImageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The bitmap is recycled on every path after decoding, failure included, because only
            // the file copy is needed afterwards.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // 此处忽略尝试关闭失败的异常
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        } else if (view.getId() == R.id.submit_btn) {
            // submitEnabled is cleared by the upload thread and set back only by a failure
            // message, so taps while a request is running, or after success, are ignored once the
            // thread has started.
            if (!submitEnabled)
                return;
            // 提交前先验证下输入是否合法
            if (contentEdit.getText().toString().length() < 1) {
                ToastUtil.showShortToast(this, "请输入内容后再点击提交！");
                return;
            }
            if (contactEdit.getText().toString().length() < 1) {
                ToastUtil.showLongToast(this, "请填写联系方式，我们会尽快联系您 ！");
                return;
            }

            // With no network the tap only shows a toast, and submitEnabled stays true.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showLongToast(this, getString(R.string.network_error));
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        submitEnabled = false;
                        // Form fields: the two user inputs, device model, manufacturer, OS
                        // release, app version code, default locale language, a padded device id
                        // and fixed values for the remaining keys.
                        ConcurrentHashMap<String, String> map = new java.util.concurrent.ConcurrentHashMap<String, String>();
                        map.put("content", contentEdit.getText().toString());
                        map.put("contact", contactEdit.getText().toString());
                        map.put("model", Build.MODEL); // 手机型号
                        map.put("manufacturer", Build.MANUFACTURER); // 生产厂商
                        map.put("sysversion", Build.VERSION.RELEASE); // 安卓版本
                        map.put("cmversion", AppInfo.getVersionCode(FeedBackActivity.this));
                        map.put("syslang", java.util.Locale.getDefault().getLanguage()); // 手机语言
                        map.put("uuid", AppInfo.getPaddedDeviceId(FeedBackActivity.this));
                        map.put("action", action);
                        map.put("child",getResources().getString(R.string.child_channel));
                        try {
                            map.put("mxuid", "linshi");
                            map.put("rom", "test");
                        } catch (Exception e1) {
                        }
                        map.put("structure", "test");
                        // Slot 0 holds the log upload and slot 1 the image; a slot stays null when
                        // its file is missing or empty, as when no image was picked, because
                        // tempImageFile is deleted on start and by clearImage.
                        FileBitmapUtil[] fileList = new FileBitmapUtil[2];

                        FileBitmapUtil fup = new FileBitmapUtil();
                        fup.setName("log");

                        if (fup.getFile() != null && fup.getFile().exists() && fup.getFile() != null && fup.getFile().length() > 0)
                            fileList[0] = fup;
                        if (tempImageFile != null && tempImageFile.getAbsolutePath() != null
                                && !TextUtils.isEmpty(tempImageFile.getAbsolutePath())) {
                            FileBitmapUtil fup1 = new FileBitmapUtil();
                            fup1.setFile(new File(tempImageFile.getAbsolutePath()));
                            fup1.setName("image");
                            if (fup1.getFile().exists() && fup1.getFile().length() > 0)
                                fileList[1] = fup1;
                        }

                        // Blocking POST to FEEDBACK_URL with source appended, done here because
                        // this runs off the UI thread.
                        String json = NetworkUtil.postMultipart(FEEDBACK_URL + source, map, fileList);

                        try {
                            // Success needs a JSON reply whose code field is the string "200"; any
                            // other code, a missing field or an unparsable reply sends message 2.
                            JSONObject jo = new JSONObject(json);
                            String code = jo.getString("code");
                            if (code.equals("200")) {
                                handler.sendEmptyMessage(1);
                            } else {

                                Log.i("xx", "code=====tostring======" + jo.toString());
                                handler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        }
                    }
                }.start();
            }

        } else if (view.getId() == R.id.feedback_image) {
            try {
                // Opens a content picker for any image type with request code 1; if no app can
                // handle it, the exception is swallowed and nothing happens.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException exception) {
            }
        } else if (view.getId() == R.id.feedback_delete_image) {
            clearImage();
        }
    }

    /**
     * Launches whatever URI the tracker config holds in qqGroup, which is separate from the
     * qqNumber shown in the tip. Returns false instead of throwing when the start fails, letting
     * the caller show a toast.
     */
    public static boolean openQqGroup(Context context) {
        String cmd = ActivityTracker.getInstance().getConfig(context).qqGroup;
        Intent intent = new Intent();
        intent.setData(Uri.parse(cmd));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            // 如果 context 不是实例，则需要加上这个标志
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Detaches the image: with the file removed the submit thread won't add it, and the preview
     * goes back to an empty, clickable picker target.
     */
    private void clearImage() {
        if (tempImageFile.exists())
            tempImageFile.delete();
        deleteImageButton.setVisibility(View.GONE);
        imagePreview.setImageDrawable(null);
        imagePreview.setClickable(true);
    }


}
