/*
 * Calls the avatar API endpoints directly through ApiRequestHelper.fetchUgc against the class-wide
 * BackendRule server, checking the recommended list, the category names and one category's single
 * avatar with its picture URL. Each fetch waits by polling until the observable delivers a value
 * or an error.
 */
package com.alrevo.wallpaper.part.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alrevo.wallpaper.part.bean.AvatarCateList;
import com.alrevo.wallpaper.part.bean.AvatarList;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.part.home.HomeBackend;
import com.jalmelio.testing.BackendRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatar tab's requests as AvatarCategoryFragment and AvatarListFragment send them (the screens
 * wait for the shared base classes): categories, then a category's avatars with their pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarListsTest {

    /**
     * One server for the whole class, shared by every fetch.
     */
    @ClassRule
    public static final BackendRule backend = new BackendRule();

    static <T> T fetch(String url, Class<T> type) throws Exception {
        Object[] got = new Object[1];
        // An error fills the slot too, so type.cast throws ClassCastException at once instead of
        // the wait running to its limit.
        ApiRequestHelper.fetchUgc(url, type).subscribe(v -> got[0] = v, e -> got[0] = e);
        HomeBackend.await(() -> got[0] != null);
        return type.cast(got[0]);
    }

    @Test
    public void categoryOpensItsAvatars() throws Exception {
        String base = backend.server.url();
        AvatarList recommended = fetch(ApiUrls.getAvatarRecommendUrl(), AvatarList.class);
        assertEquals(3, recommended.list.size());

        AvatarCateList cates = fetch(ApiUrls.getAvatarCategoryUrl(), AvatarCateList.class);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cates.list.size(); i++) names.add(cates.list.get(i).cateName);
        assertEquals(List.of("Nature", "Animals", "Plants"), names);

        // The third category, Plants, first page.
        AvatarList plants = fetch(ApiUrls.getAvatarListInCateUrl(cates.list.get(2).id, 1), AvatarList.class);
        assertEquals(1, plants.list.size());
        assertEquals("Sunflower avatar", plants.list.get(0).title);
        // The picture URL names the test server, so it is built from base.
        assertEquals(base + "/media/sunflower.png", plants.list.get(0).src.url);
        // No next page follows the single item.
        assertNull(plants.next);
    }
}
