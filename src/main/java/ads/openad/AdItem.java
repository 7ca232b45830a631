package ads.openad;

import android.widget.FrameLayout;

/**
 * One loaded ad that draws itself into a slot.
 */
public interface AdItem {

    /**
     * Draws the ad into container. A null listener gets no exposure report.
     */
    void bind(FrameLayout container, AdExposureListener listener);

    boolean isValid();
}
