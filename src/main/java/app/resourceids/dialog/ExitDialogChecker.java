package app.resourceids.dialog;

import android.content.Context;

import ad.stream.policy.AdEnabledChecker;

/**
 * The one rule for leaving the app by Back: the exit dialog (which carries the exit ad) while ads
 * are on, otherwise a second press of Back.
 */
public class ExitDialogChecker {

    public static boolean shouldShowExit(Context context) {
        return AdEnabledChecker.getInstance().isAdEnabled();
    }
}
