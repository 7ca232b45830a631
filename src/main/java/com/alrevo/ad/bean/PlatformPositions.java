package com.alrevo.ad.bean;

/**
 * One ad platform's positions (slot id and ad type), as the stream-ad config names them.
 */
public class PlatformPositions {
    public Position splash;
    public Position exit;
    public Position wallpaperhot;
    public Position wallpapercatlist;
    public Position wallpaperpreviewlist;
    public Position videohot;
    public Position videocatlist;
    public Position videocatdetail;
    public Position videopreviewlist;
    public Position videorank;
    public Position avatarHot;
    public Position avatarDetail;

    public static class Position {
        public String id;
        public String type;
    }
}
