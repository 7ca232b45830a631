package lib.app.init;

import android.app.Application;
import android.content.Context;

/**
 * Marks the application as set up, so a second onCreate for the same application does not set it
 * up again, and hands the application to helpers that have no context of their own.
 */
public class AppInit {

    private static Application application;

    public static boolean isInitDone(Context context) {
        return application != null && application == context.getApplicationContext();
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
