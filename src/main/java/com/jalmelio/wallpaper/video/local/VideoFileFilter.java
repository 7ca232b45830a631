/*
 * Provides one shared FileFilter, built in a static initializer, that rejects empty names and
 * names containing "._", ".tmp" or ".crdownload"; listVideoFiles applies it to the video
 * directory.
 */
package com.jalmelio.wallpaper.video.local;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;

public class VideoFileFilter {

    public static final FileFilter videoFilter;
    static {
        String path = Environment.getExternalStorageDirectory().toString() + "/jalmelio/wallpaper/";
        
        videoFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName();
                // Matching is by substring anywhere in the name, so "a.tmpx.mxv" is rejected as
                // well.
                return !(name == null || name.equals("") || name.contains("._") || name.contains(".tmp") || name.contains(".crdownload"));
            }
        };
    }
    
}
