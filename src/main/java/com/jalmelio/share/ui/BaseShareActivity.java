/*
 * Shows a grid of share targets for a SharePOJO passed in the launching intent, and sends that
 * page's title, summary, URL and image to QQ, Qzone, WeChat chat, WeChat timeline or the system
 * share chooser. onCreate reads the POJO, then builds the grid, then the SDK clients, so
 * sharePojo, wxApi, tencent and handler are all set before any grid tap. QQ and Qzone results
 * arrive through onActivityResult into uiListener, which posts codes 1, 2 or 3 to ShareHandler.
 * ShareHandler then shows toasts, calls the onShareComplete hook and finishes the activity.
 */
package com.jalmelio.share.ui;

import com.jalmelio.wallpaper.R;
import app.resourceids.ViewIds;
import app.social.sdk.core.share.callback.ShareResultCallback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalmelio.share.pojo.SharePOJO;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BaseShareActivity extends Activity {

    /**
     * Receives every activity result that onActivityResult forwards, when it is set.
     */
    private ShareResultCallback shareResultCallback;
    private IWXAPI wxApi;
    private Tencent tencent;
    private QQShare qqShare;
    /**
     * Set in initShareSdks and fed by uiListener with result codes: 1 for cancel, 2 for error and
     * 3 for complete.
     */
    private Handler handler;
    /**
     * Read from the launching intent in onCreate; every share method dereferences it.
     */
    private SharePOJO sharePojo;
    private GridView gridView;
    private QzoneShare qzoneShare;

    /**
     * Builds a default QQ share bundle from sharePojo, passing the image as a URL rather than as a
     * local file as the WeChat path does.
     */
    public void shareQqWebpage() {

        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, sharePojo.getTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, sharePojo.getSummary());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, sharePojo.getUrl());
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, sharePojo.getImageUrl());
        sendQqShare(params);
    }

    /**
     * Qzone takes its images as a list, so the single image URL is wrapped in a one-element
     * ArrayList.
     */
    public void shareQzoneWebpage() {

        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, sharePojo.getTitle());
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, sharePojo.getSummary());
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, sharePojo.getUrl());
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(sharePojo.getImageUrl());
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
        sendQzoneShare(params);
    }

    /**
     * The thumbnail decode and the send run on a new thread, so this returns at once; scene picks
     * chat (WXSceneSession) or timeline (WXSceneTimeline).
     */
    public void shareWebpageToWeixin(final int scene) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = sharePojo.getUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = sharePojo.getTitle();
                msg.description = sharePojo.getSummary();
                // BitmapFactory.decodeFile returns null when the file at the thumbnail path cannot
                // be decoded, and that result is passed straight on.
                msg.setThumbImage(BitmapFactory.decodeFile(sharePojo.getThumbPath()));
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the transaction id, so requests sent
                // at least a millisecond apart get distinct ids.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = scene;
                wxApi.sendReq(req);
            }
        }).start();
    }

    /**
     * Shared by the QQ share, the Qzone share and onActivityResult; it only posts a code to the
     * handler, so all UI work happens in ShareHandler rather than inside the SDK callback.
     */
    IUiListener uiListener = new IUiListener() {

        @Override
        public void onCancel() {

            handler.sendEmptyMessage(1);
        }

        @Override
        public void onComplete(Object arg0) {

            handler.sendEmptyMessage(3);
        }

        @Override
        public void onError(UiError arg0) {

            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Posts to the UI thread; if tencent is still null the share is dropped and no listener
     * callback fires.
     */
    private void sendQqShare(final Bundle bundle) {

        runOnUiThread(new Runnable() {

            public void run() {
                if (null != tencent) {
                    tencent.shareToQQ(BaseShareActivity.this, bundle, uiListener);
                }
            }
        });
    }

    private void sendQzoneShare(final Bundle params) {

        runOnUiThread(new Runnable() {

            public void run() {

                if (null != tencent) {
                    tencent.shareToQzone(BaseShareActivity.this, params, uiListener);
                }
            }
        });
    }

    /**
     * Hands the page URL to the system chooser as plain text, with the app name string as subject
     * and a fixed first line before the URL, then finishes this activity right after starting the
     * chooser.
     */
    private void shareText() {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
                R.string.share_jalmelio_manager_app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "橘子壁纸\n" + sharePojo.getUrl());
        intent.setType("text/plain");
        // Clears the started activity from the task when the task is reset, so relaunching from
        // the launcher does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(Intent.createChooser(intent, null));
        finish();
    }

    /**
     * Grid positions 0 to 4 map to cases 1 to 5 in the same order as ShareItemAdapter's labels
     * (QQ, WeChat, Qzone, WeChat timeline, More), so reordering either side breaks the match.
     */
    class ShareItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This hook runs on every tap before any share starts, with the zero-based position.
            onItemSelected(position);
            switch (position + 1) {
            case 1:

                // There is no finish here: the activity stays open until uiListener's result
                // reaches ShareHandler, which finishes it.
                shareQqWebpage();
                break;
            case 2:

                if (wxApi.isWXAppInstalled()) {
                    shareWebpageToWeixin(SendMessageToWX.Req.WXSceneSession);
                } else {
                    Toast.makeText(
                            BaseShareActivity.this,
                            BaseShareActivity.this.getResources().getString(
                                    R.string.share_no_app), Toast.LENGTH_SHORT).show();
                }
                // Finishes right away because the WeChat send runs on its own thread and this
                // class receives no WeChat result.
                finish();
                break;
            case 3:

                shareQzoneWebpage();
                break;
            case 4:

                if (wxApi.isWXAppInstalled()) {
                    shareWebpageToWeixin(SendMessageToWX.Req.WXSceneTimeline);
                } else {
                    Toast.makeText(
                            BaseShareActivity.this,
                            BaseShareActivity.this.getResources().getString(
                                    R.string.share_no_app), Toast.LENGTH_SHORT).show();
                }
                finish();

                break;
            case 5:

                shareText();
                break;
            }
        }
    }

    /**
     * Empty hook for subclasses, called with the zero-based grid position on every tap.
     */
    public void onItemSelected(int position) {
    }

    /**
     * Gives the top area weight 13 and the bottom sheet weight 0 in their LinearLayout parent, so
     * the bottom keeps its content height and the top takes the rest; tapping the top dismisses
     * the sheet.
     */
    private void initViews() {

        gridView = (GridView) findViewById(ViewIds.t_sharegridview);
        View topView = findViewById(ViewIds.sharetop);
        LinearLayout bottomLayout = (LinearLayout) findViewById(ViewIds.sharebottom);

        topView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 13));

        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0));

        topView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Must run after sharePojo is read in onCreate, since the adapter is given it.
        gridView.setAdapter(new ShareItemAdapter(this, sharePojo));
        gridView.setOnItemClickListener(new ShareItemClickListener());
    }

    /**
     * Registers the WeChat client and creates the Tencent instance if none exists. It then builds
     * the QQ and Qzone share helpers from that instance's token and creates the ShareHandler that
     * uiListener posts to.
     */
    private void initShareSdks() {

        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(),
                "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Both getQQToken calls below depend on tencent being non-null after this check.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        qqShare = new QQShare(this, tencent.getQQToken());
        qzoneShare = new QzoneShare(this, tencent.getQQToken());
        handler = new ShareHandler(this);
    }

    /**
     * QQ and Qzone results go to the Tencent SDK with uiListener, which turns them into handler
     * messages; every result is then also forwarded to shareResultCallback if it is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request codes of the QQ share and the Qzone share
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
        if (shareResultCallback != null) {
            shareResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep a finished activity
     * alive; if the activity has been collected, the message is ignored.
     */
    private static class ShareHandler extends Handler {

        WeakReference<BaseShareActivity> activityRef;

        ShareHandler(BaseShareActivity activity) {

            activityRef = new WeakReference<BaseShareActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            BaseShareActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            // Code 1 (cancel) only finishes. Code 2 (error) shows the no-app toast and finishes.
            // Code 3 (complete) calls onShareComplete, shows the success toast and finishes. Any
            // other code returns without finishing.
            switch (msg.what) {
            case 1:
                break;
            case 2:
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.share_no_app),
                        Toast.LENGTH_SHORT).show();
                break;
            case 3:
                activity.onShareComplete();
                Toast.makeText(activity, activity.getResources().getString(R.string.share_success),
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                return;
            }
            activity.finish();
        }
    }

    /**
     * Empty hook for subclasses, run on the main thread only after a QQ or Qzone share reports
     * completion.
     */
    public void onShareComplete() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        // Null if the extra is missing, and every share method reads fields from it.
        sharePojo = (SharePOJO) (getIntent().getParcelableExtra("SHAREPOJO"));
        initViews();
        initShareSdks();
    }

    /**
     * Releases the SDK resources; the two share helpers are nulled after release.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (qzoneShare != null) {
            qzoneShare.releaseResource();
            qzoneShare = null;
        }
        if (qqShare != null) {
            qqShare.releaseResource();
            qqShare = null;
        }

        if (tencent != null) {
            tencent.releaseResource();
        }
    }
}
