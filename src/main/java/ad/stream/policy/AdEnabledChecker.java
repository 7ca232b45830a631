/*
 * Global switch read by the ad policy: ads are on unless the ad type string is exactly "none", and
 * a null type also counts as on.
 */
package ad.stream.policy;

import com.jalmelio.wallpaper.common.ad.AdInfoManager;

public class AdEnabledChecker {

    private static AdEnabledChecker instance;

    public static AdEnabledChecker getInstance() {
        if (instance == null) {
            synchronized (AdEnabledChecker.class) {
                if (instance == null) {
                    instance = new AdEnabledChecker();
                }
            }
        }
        return instance;
    }

    public boolean isAdEnabled() {
        return !"none".equals(AdInfoManager.getInstance().getAdType());
    }
}
