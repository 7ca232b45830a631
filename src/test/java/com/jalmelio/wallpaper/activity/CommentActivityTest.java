/*
 * Runs the comment screen against a MockWebServer that has one queued JSON answer and is reached
 * through the wallpaper.backend property. It first seeds the shared data set so that position 0
 * under tag 77 is the wallpaper with resid 11. The test checks the request path, waits for the
 * list to fill and reads the first comment. It then submits text and expects the screen to start
 * the sign-in web view for a result. The property is cleared and the server shut down in finally.
 */
package com.jalmelio.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.jalmelio.application.standard.bean.CommentInfoBean;
import com.jalmelio.application.standard.bean.Group;
import com.jalmelio.application.standard.bean.WallpaperInfoBean;
import com.jalmelio.application.standard.datapool.Wallpaper_DataSet;
import com.jalmelio.wallpaper.R;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Comments: the list comes from the server; writing one asks for the Weibo sign-in first. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Test
    public void listsCommentsAndSendsWritersToSignIn() throws Exception {
        MockWebServer server = new MockWebServer();
        // The single queued answer holds one comment for resid 11, with an empty next value under
        // page.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"resid\":\"11\",\"comment\":[{\"comment_id\":\"1\","
                + "\"comment_author\":\"小明\",\"comment_content\":\"好看\",\"comment_time\":\"1300000000\"}],"
                + "\"page\":{\"next\":\"\"}}}"));
        server.start();
        System.setProperty("wallpaper.backend", server.url("/").toString());
        try {
            WallpaperInfoBean bean = new WallpaperInfoBean();
            bean.setResid("11");
            bean.setWeiboid("w11");
            Group<WallpaperInfoBean> beans = new Group<>();
            beans.add(bean);
            Wallpaper_DataSet.getInstance().getWallpaperCollection(77).setWallpaperInfoBeans(beans);

            Intent intent = new Intent().putExtra("position", 0).putExtra("tag", 77);
            Activity activity = Robolectric.buildActivity(Wallpaper_Comment_Activity.class,
                    intent.setClassName("com.jalmelio.wallpaper", Wallpaper_Comment_Activity.class.getName()))
                    .setup().get();
            // takeRequest blocks until the screen's request arrives; the path shows it asked for
            // the seeded bean's resid.
            assertEquals("/json.php?do=Comment&resid=11", server.takeRequest().getPath());
            ListView list = activity.findViewById(R.id.comment_listview1);
            // Polls up to 100 times at 20 ms; the test expects three rows with the one comment at
            // index 1, which getItem(1) reads below.
            for (int i = 0; i < 100 && list.getAdapter().getCount() < 3; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            CommentInfoBean first = (CommentInfoBean) list.getAdapter().getItem(1);
            assertEquals("好看", first.getComment_content());

            ((EditText) activity.findViewById(R.id.jalmelio_command_content)).setText("真美");
            // The test never signs in, so submitting must start the sign-in web view for a result
            // instead of sending the comment.
            activity.findViewById(R.id.theme_submit_togrid).performClick();
            assertEquals(OAuthV2AuthorizeWebView.class.getName(),
                    shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        } finally {
            System.clearProperty("wallpaper.backend");
            server.shutdown();
        }
    }
}
