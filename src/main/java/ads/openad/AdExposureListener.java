/*
 * Callback through which a bound AdItem reports that its ad was shown.
 */
package ads.openad;

public interface AdExposureListener {

    void onAdShown(AdItem adItem);
}
