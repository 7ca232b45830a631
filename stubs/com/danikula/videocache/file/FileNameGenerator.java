// Stand-in for AndroidVideoCache's file.FileNameGenerator (com.danikula:videocache is not served
// here): names the cache file that holds the video of a URL.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
