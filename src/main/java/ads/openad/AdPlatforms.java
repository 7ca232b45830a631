/*
 * Holds the two platform keys, gdt and openad, in a shared public array.
 */
package ads.openad;

/**
 * 广告平台或者广告平台的配置位置
 */
public final class AdPlatforms {
    public static final String[] platforms = {"gdt", "openad"};
}
