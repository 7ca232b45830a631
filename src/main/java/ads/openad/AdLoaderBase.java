package ads.openad;

/**
 * 不同厂商的广告加载回调
 */
abstract class AdLoaderBase {

}
