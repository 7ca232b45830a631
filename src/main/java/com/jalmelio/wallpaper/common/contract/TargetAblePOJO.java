/*
 * Describes an object that names a destination, either as a Uri or as type and data strings.
 */
package com.jalmelio.wallpaper.common.contract;

import android.net.Uri;

public interface TargetAblePOJO {
    Boolean isTargetAvailable();

    Uri getUri();

    String getTargetType();

    String getTargetData();
}
