package ads.openad;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.alrevo.ad.bean.PlatformPositions;

import java.util.List;

/**
 * One ad platform. Ad positions are the scene numbers: 9 is the exit ad and 10 the splash.
 */
public interface AdProvider {

    void init(Application application);

    void clearSplash();

    void removeListener(int adPosition);

    void loadAd(int adPosition, AdLoadListener listener);

    void loadExitAd(AdLoadListener listener);

    void showSplash(Activity act, FrameLayout containerView, View skipView, AdShowCallback callback, int timeout);

    void configPositions(PlatformPositions positions);

    List<AdItem> getFeedAds();
}
