/*
 * Maps a platform type to a new provider: 1 gives GdtAdManager, 2 gives TtAdManager, and any other
 * value throws IllegalArgumentException, so each call builds a fresh instance.
 */
package ads.openad;

public final class AdManagerFactory {

    /**
     * 创建广告管理器
     *
     * @param type 广告平台类型
     * @return 新使用的管理器
     */
    public static AdProvider create(int type) {

        switch (type) {
            case 1:
                return new GdtAdManager();
            case 2:
                return new TtAdManager();
            default:
                throw new IllegalArgumentException("无效的初始化参数 factory");
        }
    }

}
