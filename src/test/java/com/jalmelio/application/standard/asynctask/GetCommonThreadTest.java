/*
 * Runs GetCommonThread against a MockWebServer whose base URL is passed through the
 * wallpaper.backend system property, then checks the bean that each parser builds from a canned
 * JSON body. Each test queues one response and starts the thread with a callback that stores
 * whatever bean it receives in the shared result field. It joins the thread before reading that
 * field. The recorded request paths show how the JalmelioParam URL constants, plus any appended
 * query parts, reach the server. The last test shows that a 500 response makes the callback
 * receive null instead of leaving the earlier value in place.
 */
package com.jalmelio.application.standard.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.BeanInterface;
import com.jalmelio.application.standard.bean.CategoryPageInfoBean;
import com.jalmelio.application.standard.bean.CommentPageInfoBean;
import com.jalmelio.application.standard.bean.WallpaperPageInfoBean;
import com.jalmelio.application.standard.classinterface.EndlessListCallBack;
import com.jalmelio.application.standard.parsers.AlbumInfoParser;
import com.jalmelio.application.standard.parsers.BaseParser;
import com.jalmelio.application.standard.parsers.CateInfoParser;
import com.jalmelio.application.standard.parsers.CommentInfoParser;
import com.jalmelio.application.standard.parsers.WallpaperInfoParser;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old API's requests go to a local server and come back as beans. */
@RunWith(RobolectricTestRunner.class)
public class GetCommonThreadTest {

    /**
     * Category object used twice, in both the content and mood arrays of categoryList; the mood
     * assertion reads its string-free cateid 7 back as an int.
     */
    private static final String CATE = "{\"cateid\":7,\"cate_name\":\"风景\",\"thumb\":\"t.jpg\",\"hot_label\":\"海\",\"cate_desc\":\"d\",\"cate_newly\":\"3\"}";
    /**
     * One wallpaper record whose fields are all strings; create_time "1300000000" comes back from
     * getCreate_time as the long 1300000000L, so the parser converts it to a number.
     */
    private static final String WALL = "{\"resid\":\"11\",\"title\":\"sea.jpg\",\"tag\":\"海\",\"desc\":\"d\",\"username\":\"u\",\"is_dyn\":\"0\","
            + "\"downnum\":\"5\",\"thumb\":\"t\",\"url\":\"u\",\"cate_id\":\"7\",\"style_id\":\"1\",\"mood_id\":\"2\",\"period\":\"p\","
            + "\"weiboid\":\"w\",\"create_time\":\"1300000000\",\"collect_num\":\"1\"}";

    private MockWebServer server;
    /**
     * Written by the callback on the worker thread and read after the join; serverErrorGivesNoBean
     * presets it, so a null return proves the callback ran with null.
     */
    private BeanInterface result;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Set before any fetch so requests from the code under test reach the mock server;
        // tearDown clears it so it does not carry into other test classes.
        System.setProperty("wallpaper.backend", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("wallpaper.backend");
        server.shutdown();
    }

    private BeanInterface fetch(BaseParser<?> parser, String url, String body) throws Exception {
        // A MockResponse with only a body answers 200; this overload wraps the body and delegates
        // to the one below.
        return fetch(parser, url, new MockResponse().setBody(body));
    }

    private BeanInterface fetch(BaseParser<?> parser, String url, MockResponse response) throws Exception {
        // Queued before the thread starts so that the thread's first request gets this response;
        // MockWebServer serves queued responses in order.
        server.enqueue(response);
        GetCommonThread thread = new GetCommonThread(RuntimeEnvironment.getApplication(),
                new EndlessListCallBack() {
                    @Override
                    public void appendCachedData(BeanInterface t) {
                        // Only the one-argument callback records the bean; the view-id variant
                        // does nothing here.
                        result = t;
                    }

                    @Override
                    public void appendCachedData(BeanInterface t, int viewId) {
                    }
                }, parser, url);
        thread.start();
        // Waits at most 10 seconds; if the thread is still running then, fetch returns whatever
        // result holds at that moment.
        thread.join(10000);
        return result;
    }

    @Test
    public void categoryList() throws Exception {
        CategoryPageInfoBean page = (CategoryPageInfoBean) fetch(new CateInfoParser(),
                JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CATEGORY + "&imei=1",
                "{\"data\":{\"cate\":{\"content\":[" + CATE + "],\"fashion\":[],\"mood\":[" + CATE + "]},"
                        + "\"social\":[{\"id\":\"1\",\"account\":\"a\",\"username\":\"编辑\"}]}}");
        RecordedRequest request = server.takeRequest();
        // The category constant plus "&imei=1" arrives as this path under the server root.
        assertEquals("/json.php?do=Cate&imei=1", request.getPath());
        assertEquals("风景", page.getContentCateInfoBean().get(0).getName());
        assertEquals(7, page.getMoodCateInfoBean().get(0).getId());
        assertEquals("编辑", page.getAuthorInfoBeans().get(0).getUsername());
    }

    @Test
    public void albumList() throws Exception {
        AlbumInfoParser parser = new AlbumInfoParser();
        parser.index = 1;
        CategoryPageInfoBean page = (CategoryPageInfoBean) fetch(parser, JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_ALBUM,
                "{\"data\":{\"album\":[{\"album_id\":\"3\",\"title\":\"city.png\",\"desc\":\"d\",\"username\":\"u\",\"total\":\"12\","
                        + "\"thumb\":\"t\",\"downnum\":\"9\",\"create_time\":\"1300000000\"}],"
                        + "\"page\":{\"pre\":\"\",\"next\":\"page=2\",\"curpage\":1}}}");
        // The title "city.png" comes back as "city", so the album parser drops the extension.
        assertEquals("city", page.getAlbumInfoBean().get(0).getTitle());
        assertEquals("9", page.getAlbumInfoBean().get(0).getDownNum());
        assertEquals("page=2", page.getNextPageUrl());
    }

    @Test
    public void wallpaperPage() throws Exception {
        WallpaperInfoParser parser = new WallpaperInfoParser();
        // Appending the category id 7 to the content constant gives the do=List&cateid=7 query
        // checked below.
        WallpaperPageInfoBean page = (WallpaperPageInfoBean) fetch(parser, JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_CONTENT + 7,
                "{\"data\":{\"list\":[" + WALL + "],\"page\":{\"pre\":\"\",\"next\":\"page=2\",\"curpage\":1,\"total\":30}}}");
        assertEquals("/json.php?do=List&cateid=7", server.takeRequest().getPath());
        assertEquals("11", page.getWallpaperInfoBeans().get(0).getResid());
        assertEquals(1300000000L, page.getWallpaperInfoBeans().get(0).getCreate_time());
        // The total of 30 comes from the page object, not from the one-item list.
        assertEquals(30, page.getTotal());
    }

    @Test
    public void comments() throws Exception {
        CommentPageInfoBean page = (CommentPageInfoBean) fetch(new CommentInfoParser(),
                JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_COMMENT + "&resid=11",
                "{\"data\":{\"resid\":\"11\",\"comment\":[{\"comment_id\":\"1\",\"comment_author\":\"小明\","
                        + "\"comment_content\":\"好看\",\"comment_time\":\"1300000000\"}],\"page\":{\"next\":\"p=2\"}}}");
        assertEquals("好看", page.getCommentGroup().get(0).getComment_content());
        assertEquals("p=2", page.getNextPageUrl());
    }

    @Test
    public void serverErrorGivesNoBean() throws Exception {
        // Non-null preset: fetch can only return null if the callback overwrote it with null.
        result = new CommentPageInfoBean();
        assertNull(fetch(new CommentInfoParser(), JalmelioParam.JALMELIO_TYPE_WALLPAPER_URL_COMMENT,
                new MockResponse().setResponseCode(500)));
    }
}
