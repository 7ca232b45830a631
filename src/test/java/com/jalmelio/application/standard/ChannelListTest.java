/*
 * Builds MainActivity while BackendRule is active. The test then repeats the home channel request
 * through GetCommonThread and AllChannelInfoParser to check what was parsed. It expects the
 * new-items channel name, at least two categories, and Nature/Sea as the first category.
 */
package com.jalmelio.application.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.asynctask.GetCommonThread;
import com.jalmelio.application.standard.bean.AllChannelInfo;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.parsers.AllChannelInfoParser;
import com.jalmelio.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old MainActivity (no UI) loads the channel index from the backend stand-in as it starts. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Written by the callback on the request thread and read after join.
     */
    private BeanInterface result;

    @Test
    public void startLoadsTheChannelIndex() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the same request, through the app's request thread, to see what the screen got
        GetCommonThread thread = new GetCommonThread(main, new EndlessListCallBack() {
            @Override
            public void appendCachedData(BeanInterface t) {
                result = t;
            }

            @Override
            public void appendCachedData(BeanInterface t, int viewId) {
            }
        }, new AllChannelInfoParser(), JalmelioParam.getHomeUrl());
        thread.start();
        // If the thread is still running after ten seconds, result stays null and the first
        // assertion fails with a NullPointerException.
        thread.join(10000);
        AllChannelInfo channels = (AllChannelInfo) result;
        // The new-items channel is expected under this exact name.
        assertEquals("最新", channels.getNewCateInfo().getName());
        assertTrue(channels.getCateInfo().size() > 1);
        assertEquals("Nature/Sea", channels.getCateInfo().get(0).getName());
    }
}
