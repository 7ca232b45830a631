package app.social.sdk.core.share.callback;

import android.content.Intent;

/**
 * Receives the activity results that come back to a share screen from the share targets.
 */
public interface ShareResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
