/*
 * Lays out an AvatarGridAdapter of eight avatars in a three-column RecyclerView with native ads on
 * but no ad answer, then checks that every bound cell holds its avatar in order and that binding
 * sends a report carrying a device object. Image URLs point at the AdBackend server so no outside
 * host is reached; the report is polled for because it arrives asynchronously.
 */
package com.alrevo.wallpaper.part.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrevo.wallpaper.common.ad.wuba.WubaCenter;
import com.alrevo.wallpaper.part.bean.AvatarBean;
import com.jalmelio.wallpaper.common.ad.AdBackend;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The avatar grid places ads among its cells (AdInterleavedAdapter, scene 11). */
@RunWith(RobolectricTestRunner.class)
public class AvatarGridAdsTest {

    @After
    public void releaseHosts() {
        AdBackend.release();
    }

    @Test
    public void gridShowsAllItsAvatarsWhenNoAdComes() throws Exception {
        // Read before fetch so the image URLs below name the test server.
        String base = AdBackend.url();
        AdBackend.fetch("native");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WubaCenter.instance().init(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        // A fixed 600 by 2000 px size lets the measure and layout below place the cells in three
        // columns of 200 px each.
        activity.setContentView(list, new ViewGroup.LayoutParams(600, 2000));
        AvatarGridAdapter grid = new AvatarGridAdapter(200, 200, 8);
        list.setAdapter(grid);

        List<AvatarBean> avatars = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            AvatarBean avatar = new AvatarBean();
            avatar.preview = base + "/avatar" + i + ".png";
            avatars.add(avatar);
        }
        grid.setVisible(true);
        grid.setData(avatars);
        // Lets posted work from setData run before the list is measured.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        // Runs binding work posted during layout before the cells are read.
        ShadowLooper.idleMainLooper();

        // The ads were asked for (first at 2, then every 6) but none came: every cell is an avatar.
        assertEquals(8, grid.getItemCount());
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each cell's tag is expected to be the AvatarBean it binds, so the list compares
            // equal to the input only if no ad cell was placed.
            shown.add(list.getChildAt(i).getTag());
        }
        assertEquals(avatars, shown);

        // Binding the cells sends the app's report to the 58 ad backend.
        boolean reported = false;
        // Up to 500 rounds of 10 ms, about 5 s, for the report request.
        for (int i = 0; i < 500 && !reported; i++) {
            for (RecordedRequest request : AdBackend.requests) {
                // The body is cloned so reading it leaves the recorded buffer whole for the next
                // round.
                reported |= request.getPath().equals("/58/icon4") && request.getBody().clone().readUtf8().contains("\"device\"");
            }
            Thread.sleep(10);
        }
        assertTrue(reported);
    }
}
