/*
 * Pages through wallpaper preview lists for an IMainVideoView, recording each address through
 * LivePaperCache.saveVideoListUrl before requesting it. loadFirstPage cancels any running request
 * and starts over from the given address. loadNextPage follows the next link from the last
 * response, but does nothing while a request is still running, so repeated calls cannot start a
 * second page load.
 */
package com.jalmelio.wallpaper.api.presenter;

import android.text.TextUtils;

import com.jalmelio.wallpaper.cache.LivePaperCache;
import com.jalmelio.wallpaper.part.home.fragment.IMainVideoView;
import com.jalmelio.wallpaper.part.home.model.VideoPreviewModel;
import com.jalmelio.wallpaper.part.home.model.VideoPreviewModelImpl;
import com.jalmelio.wallpaper.part.home.pojo.WallpaperPreviewListData;
import com.jalmelio.wallpaper.part.preview.activity.WallpaperListPreviewActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class PreviewPresenter {

    private VideoPreviewModel model;
    private IMainVideoView view;
    private String nextPage;
    private Disposable disposable = null;

    public PreviewPresenter(IMainVideoView view, WallpaperListPreviewActivity.DataSourceInfo dataSourceInfo) {
        this.view = view;
        this.model = VideoPreviewModelImpl.create();
    }

    private void saveVideoListUrl(String url) {
        LivePaperCache.saveVideoListUrl(url);
    }

    /**
     * 取消正在进行的请求，防止重复请求
     */
    public void cancelRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 获取列表的第一页
     *
     * @param dataSourceUrl url
     */
    public void loadFirstPage(String dataSourceUrl) {
        saveVideoListUrl(dataSourceUrl);
        //取消正在进行的请求，防止重复请求
        cancelRequest();
        disposable = model.loadWallpaperPreviews(dataSourceUrl)
                .subscribe(new Consumer<WallpaperPreviewListData>() {
                    @Override
                    public void accept(WallpaperPreviewListData previewListData) {
                        // next is stored even when null, which makes the following loadNextPage
                        // report the end of the list. The list goes to the view without an empty
                        // check.
                        nextPage = previewListData.next;
                        view.onInitSuccess(previewListData.list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.onInitError();
                    }
                });
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {

        // A subscription made with Consumers marks itself disposed after its success or error, so
        // this returns quietly only while a load is still in flight.
        if (disposable != null && !disposable.isDisposed()) return;

        if (TextUtils.isEmpty(nextPage)) {
            view.onLoadError("没有更多内容了");
            return;
        }

        // The recorded address is the page about to be requested, so the stored address follows
        // the newest page requested.
        saveVideoListUrl(nextPage);
        disposable = model.loadWallpaperPreviews(nextPage)
                .subscribe(new Consumer<WallpaperPreviewListData>() {
                    @Override
                    public void accept(WallpaperPreviewListData previewListData) {
                        nextPage = previewListData.next;
                        view.onLoadSuccess(previewListData.list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A null message marks a failure, while reaching the end passes text
                        // instead.
                        view.onLoadError(null);
                    }
                });
    }
}
