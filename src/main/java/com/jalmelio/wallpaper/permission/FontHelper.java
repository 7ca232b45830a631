package com.jalmelio.wallpaper.permission;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface of video titles and the upload screen's description, and that description's text.
 */
public class FontHelper {

    private static Typeface typeface;

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        }
        return typeface;
    }

    public static CharSequence getSampleText() {
        return "复制下方链接，在浏览器中打开，即可上传你的壁纸";
    }
}
