package com.jalmelio.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The backend stand-in on the sample catalogue (or the given folder), with the app pointed at it while open. */
public class OldBackend extends BackendRule implements AutoCloseable {

    public OldBackend() throws IOException {
        before();
    }

    public OldBackend(File catalogue) throws IOException {
        this.catalogue = catalogue;
        before();
    }

    @Override
    public void close() {
        after();
    }

    /** Runs the main looper until the app's request threads have answered so that this holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Builds the screen the given one started last (as the system would start it). */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }
}
