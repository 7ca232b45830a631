package ads.openad;

/**
 * Events of one splash ad.
 */
public interface AdShowCallback {

    void onAdShown();

    void onCountdown(long millisUntilFinished);

    /**
     * No ad came, or it could not be shown.
     */
    void onAdFailed();

    /**
     * The user skipped the ad.
     */
    void onAdFinished();

    void onADClicked();

    /**
     * The ad's time ran out.
     */
    void onADDismissed();
}
