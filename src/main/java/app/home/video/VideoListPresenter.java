/*
 * Loads pages of videos for a view through VideoPreviewModel and follows the "next" link each
 * response gives. loadFirstPage starts over from a URL; loadMore follows nextUrl. Each request
 * cancels the previous one through the shared disposable. Each page is trimmed in place to a
 * multiple of the column count, and each item is tagged with the URL it came from. An empty or
 * failed first page calls onInitError, and an empty or failed later page calls onLoadError.
 */
package app.home.video;

import android.text.TextUtils;
import android.util.Log;

import com.jalmelio.wallpaper.part.home.bean.VideoBean;
import com.jalmelio.wallpaper.part.home.bean.VideoEntity;
import com.jalmelio.wallpaper.part.home.fragment.IMainVideoView;
import com.jalmelio.wallpaper.part.home.model.VideoPreviewModel;
import com.jalmelio.wallpaper.part.home.model.VideoPreviewModelImpl;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class VideoListPresenter {
    private IMainVideoView view;
    private VideoPreviewModel repository;
    /**
     * The subscription of the latest request; it is replaced in onSubscribe each time a load
     * starts.
     */
    private Disposable disposable = null;
    /**
     * Only 2 is handled as a special case; any other value trims the list as if there were 3
     * columns.
     */
    private int columnCount = 3; // 每一行显示3列。
    private String currentUrl; // 当前网络请求的url
    /**
     * Set from meta.next inside the map step; it stays null when the response has no meta.
     */
    private String nextUrl; // 下一个url，从服务器得到

    public VideoListPresenter(IMainVideoView view) {
        this.view = view;
        this.repository = VideoPreviewModelImpl.create();
    }

    /**
     * Records the source URL on each non-null item; null entries are left in the list untouched.
     */
    private <T> void attachListUrl(ArrayList<VideoBean> list, String listUrl) {
        for (VideoBean item : list) {
            if (item != null) {
                item.listUrl = listUrl;
            }
        }
    }

    /**
     * Drops the last incomplete row in place. With 3 columns, 10 items leave 1 over, so items 10
     * onward are cleared and 9 remain. A null or empty list returns unchanged.
     */
    private <T> void trimToColumns(List<T> list) {
        if (list == null || list.size() == 0)
            return;

        int overflow = 0;
        if (columnCount == 2) {
            overflow = list.size() % 2;
        } else {
            overflow = list.size() % 3;
        }

        if (overflow != 0) {
            list.subList(list.size() - overflow, list.size()).clear();
        }
    }

    public void cancelRequest() {
        // Disposes only a live subscription; calling it when nothing is loading does nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Takes effect from the next page that is mapped; lists already delivered are not trimmed
     * again.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void loadFirstPage(final String url) {
        cancelRequest();

        // Cleared at once so that a loadMore during this load reports that there is nothing more,
        // instead of reloading an old page.
        nextUrl = null;
        repository.loadVideo(url)
                .map(new Function<VideoEntity, ArrayList<VideoBean>>() {
                    @Override
                    public ArrayList<VideoBean> apply(VideoEntity entity) throws Exception {
                        nextUrl = null;
                        if (entity.meta != null) {
                            nextUrl = entity.meta.next;
                        }

                        // Trimming can empty a short page. For example, 2 items with 3 columns
                        // leave 0, and onNext then reports an init error.
                        trimToColumns(entity.list);
                        return entity.list;
                    }
                })
                .subscribe(new Observer<ArrayList<VideoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ArrayList<VideoBean> videoBeans) {
                        if (videoBeans == null || videoBeans.isEmpty()) {
                            // A null or empty page is reported through the same path as a failure,
                            // and the log line shows an empty message.
                            onError(null);
                            return;
                        }

                        // Items are tagged with the first-page URL that produced them.
                        attachListUrl(videoBeans, url);
                        view.onInitSuccess(videoBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            Log.i("double", "onError==========getLocalizedMessage========" + (e != null ? e.getLocalizedMessage() : ""));
                        } catch (Exception ee) {
                            // do nothing
                        }
                        view.onInitError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Depends on nextUrl, which is set only after a page has been mapped.
     */
    public void loadMore() {
        // No next URL means the last page was reached or the first load has not finished, which
        // is left running.
        if (TextUtils.isEmpty(nextUrl)) {
            view.onLoadError("没有更多内容了");
            return;
        }
        cancelRequest();

        // Captured before the request because the map step overwrites nextUrl.
        final String url = nextUrl;
        repository.loadVideo(url)
                .map(new Function<VideoEntity, ArrayList<VideoBean>>() {
                    @Override
                    public ArrayList<VideoBean> apply(VideoEntity entity) throws Exception {
                        // currentUrl becomes the URL of the page being mapped, since nextUrl has
                        // not been replaced yet at this point.
                        currentUrl = nextUrl;
                        nextUrl = null;
                        if (entity.meta != null) {
                            nextUrl = entity.meta.next;
                        }

                        trimToColumns(entity.list);
                        return entity.list;
                    }
                })
                .subscribe(new Observer<ArrayList<VideoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ArrayList<VideoBean> videoBeans) {
                        // nextUrl has already moved on in the map step, so after an empty page the
                        // next loadMore asks for the page after it.
                        if (videoBeans == null || videoBeans.isEmpty()) {
                            onError(null);
                            return;
                        }

                        attachListUrl(videoBeans, url);
                        view.onLoadSuccess(videoBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null message, unlike the explicit end-of-list text sent when no
                        // nextUrl is known.
                        view.onLoadError(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
