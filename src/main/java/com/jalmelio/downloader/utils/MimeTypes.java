package com.jalmelio.downloader.utils;

import android.webkit.MimeTypeMap;

/**
 * Maps file extensions to MIME types and back, through the platform's MimeTypeMap. Apk files are
 * given the installer's type.
 */
public class MimeTypes {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    public static String getMimeType(String extension) {
        if (extension == null) {
            return null;
        }
        String ext = extension.toLowerCase();
        if ("apk".equals(ext)) {
            return APK_TYPE;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "*/*";
    }

    /**
     * Returns the extension for a content type such as "image/png; charset=..." or null when it is
     * not known.
     */
    public static String getExtension(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        String type = mimeType.split(";")[0].trim().toLowerCase();
        if (APK_TYPE.equals(type)) {
            return "apk";
        }
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
    }
}
