package com.jalmelio.wallpaper.part.home.model;

import android.content.Context;

import com.jalmelio.wallpaper.cache.LivePaperCache;
import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.video.local.LocalVideoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.a0.b_2;
import io.reactivex.j;
import io.reactivex.m;
import io.reactivex.u.b.a_2;
import io.reactivex.v.e;
import io.reactivex.v.g;

/**
 * Builds the local list either from cached preview images or from LocalVideoManager, depending on
 * isLocal.
 */
public class FileVideoModel implements LocalVideoModel {

    /**
     * Returns null, not an empty list, when files is null or empty; otherwise one bean per file
     * with only localPreview set.
     */
    private ArrayList<VideoBean> toVideoBeans(Context context, ArrayList<File> files) {
        ArrayList<VideoBean> list = null;
        if (files != null && files.size() > 0) {
            list = new ArrayList<>();
            for (File f : files) {
                VideoBean bean = new VideoBean();
                bean.localPreview = f.getAbsolutePath();
                list.add(bean);
            }
            return list;
        }
        return null;
    }

    @Override
    public j<List<VideoBean>> loadLocalVideos(Context context, boolean isLocal) {
        j<Context> source = j.a(context);
        j<VideoBean> item;
        g<VideoBean> filter;
        // With isLocal, beans come from LivePaperCache.jpgFiles and are kept only while their
        // preview file still exists on disk.
        if (isLocal) {
            item = source.a(new e<Context, m<VideoBean>>() {
                @Override
                public m<VideoBean> apply(Context context) {
                    // toVideoBeans may hand null here when the cache holds no files.
                    return j.a(toVideoBeans(context, LivePaperCache.jpgFiles));
                }
            });
            filter = new g<VideoBean>() {
                @Override
                public boolean test(VideoBean videoBean) {
                    File file = new File(videoBean.localPreview);
                    if (file.exists()) return true;
                    return false;
                }
            };
        } else {
            // Without isLocal, beans come from LocalVideoManager and are checked by url instead of
            // localPreview.
            item = source.a(new e<Context, m<VideoBean>>() {
                @Override
                public m<VideoBean> apply(Context context) {
                    return j.a(LocalVideoManager.loadVideos(context));
                }
            });
            filter = new g<VideoBean>() {
                @Override
                public boolean test(VideoBean videoBean) {
                    // url must be non-null here, since new File(null) throws NullPointerException.
                    return new File(videoBean.url).exists();
                }
            };
        }

        // Whichever source and check were chosen above, the same trailing calls finish the chain.
        return item.a(filter).h().b().b(b_2.b()).a(a_2.a());
    }
}
