package ads.openad;

import java.util.List;

public interface AdLoadListener {

    void onLoadSucceed(List<AdItem> adItems);

    void onNoAd();

    void onError(String platform, int code, String msg);

    /**
     * Some held ads turned invalid and were dropped.
     */
    void onAdDataAutoChanged();
}
