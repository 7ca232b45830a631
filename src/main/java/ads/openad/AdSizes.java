/*
 * Computes the ad view size for an ad position from the screen size of the application instance,
 * converting pixels to dp; positions without their own case get a two-column grid cell size.
 */
package ads.openad;

import android.util.Size;

import com.jalmelio.wallpaper.app.AppApplication;
import com.jalmelio.wallpaper.util.ScreenUtils;

public final class AdSizes {

    /**
     * 返回广告位尺寸
     *
     * @param adPosition 广告位类型
     */
    public static Size getAdSize(int adPosition) {
        Size adSize = null;
        AppApplication act = AppApplication.instance;
        int width = ScreenUtils.getScreenWidth(act);
        int height = ScreenUtils.getScreenHeight(act);

        switch (adPosition) {
            case 9:
                // Full screen width less 28 dp of margin, converted to dp, with the height given
                // as 0.
                width = ScreenUtils.px2dp(act, width - ScreenUtils.dp2px(act, 28));
                adSize = new Size(width, 0);//宽度dp
                break;
            case 3:
            case 7:
                width = ScreenUtils.px2dp(act, width);
                height = ScreenUtils.px2dp(act, height);
                adSize = new Size(width, height);
                break;
            case 11:
                adSize = new Size(200, 200);
                break;
            default:
                // Three 5 dp gaps across two columns, with height 1.66 times the cell width; on a
                // 1080 px screen at density 3, a = (1080 - 45) / 2 = 517 px, about 172 dp wide and
                // 286 dp tall.
                int a = (width - 3 * ScreenUtils.dp2px(act, 5)) / 2;
                width = ScreenUtils.px2dp(act, a);
                height = ScreenUtils.px2dp(act, 1.66f * a);
                adSize = new Size(width, height);
                break;
        }
        return adSize;
    }
}
