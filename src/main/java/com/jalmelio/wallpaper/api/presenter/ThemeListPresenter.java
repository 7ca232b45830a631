/*
 * Loads a paged list of theme items for a view: the first page comes from the group URL, and each
 * later page comes from the "next" URL carried by the previous response. requestPage maps every
 * response to its item list, stores that next URL in shared state, and trims the list to a whole
 * multiple of pageSize before delivering it on the main thread. A single subscription field tracks
 * the request in flight, and any load that issues a request first disposes the tracked one.
 * loadNextPage can only fetch after a response has set nextPageUrl.
 */
package com.jalmelio.wallpaper.api.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalmelio.wallpaper.part.home.fragment.IMainVideoView;
import com.jalmelio.wallpaper.part.home.model.HotThemeModel;
import com.jalmelio.wallpaper.part.home.model.HotThemeModelImpl;
import com.jalmelio.wallpaper.part.home.pojo.HotThemePOJO;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/* 加载主题分页数据API */
public class ThemeListPresenter {
    private HotThemeModel model;
    private IMainVideoView view;
    private Disposable subscription = null;
    private String nextPageUrl;
    private String groupUrl;
    /**
     * Every delivered page is cut down to a multiple of this value.
     */
    private int pageSize = 3;

    /**
     * nextPageUrl stays null until the first response arrives, so loadNextPage reports no more
     * content before then.
     */
    public ThemeListPresenter(IMainVideoView view, Context context, boolean isLogin, String groupUrl) {
        this.view = view;
        this.model = HotThemeModelImpl.create();
        context.getApplicationContext();
        this.groupUrl = groupUrl;
    }

    /**
     * Drops the trailing remainder in place through subList().clear(). For example, 10 items with
     * pageSize 3 leave 9, and 2 items with pageSize 3 give remainder 2 and startIndex 0, so the
     * list is emptied.
     */
    private <T> void trimToPageSize(List<T> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        int remainder = data.size() % pageSize;
        if (remainder == 0) {
            return;
        }
        int startIndex = data.size() - remainder;
        int endIndex = data.size();

        data.subList(startIndex, endIndex).clear();
    }

    private void setGroupUrlOnItems(List<HotThemePOJO.Item> items, String groupUrl) {
        for (HotThemePOJO.Item item : items) {
            item.groupUrl = groupUrl;
        }
    }

    /**
     * nextPageUrl is overwritten while mapping, before the observer sees the items, even when the
     * page later turns out empty.
     */
    private Observable<ArrayList<HotThemePOJO.Item>> requestPage(String url) {
        return model.loadHotThemes(url)
                .map(new Function<HotThemePOJO, ArrayList<HotThemePOJO.Item>>() {
                    @Override
                    public ArrayList<HotThemePOJO.Item> apply(HotThemePOJO hotThemePOJO) {
                        // A null or empty next value makes the following loadNextPage call stop
                        // without a request.
                        nextPageUrl = hotThemePOJO.next;
                        trimToPageSize(hotThemePOJO.list);
                        // If the list is null, RxJava 2's map emits an error, so that case reaches
                        // onError rather than the null check in onNext.
                        return hotThemePOJO.list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Disposing stops all delivery to the old observer, so a superseded request never calls the
     * view.
     */
    public void cancelSubscription() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setGroupUrl(String groupUrl) {
        this.groupUrl = groupUrl;
    }

    public void loadFirstPage() {
        cancelSubscription();
        requestPage(groupUrl).subscribe(new Observer<ArrayList<HotThemePOJO.Item>>() {
            @Override
            public void onSubscribe(Disposable d) {
                subscription = d;
            }

            @Override
            public void onNext(ArrayList<HotThemePOJO.Item> items) {
                if (items == null || items.isEmpty()) {
                    // An empty page is reported as an init error; e is null here, which is why
                    // onError guards it.
                    onError(null);
                    return;
                }
                for (HotThemePOJO.Item item : items) {
                    item.page = 1;
                    item.groupUrl = groupUrl;
                }
                view.onInitSuccess(items);
            }

            @Override
            public void onError(Throwable e) {
                Log.i("double", "onError==========getLocalizedMessage========" + (e != null ? e.getLocalizedMessage() : ""));
                view.onInitError();
            }

            @Override
            public void onComplete() {
            }

        });
    }

    public void loadNextPage() {
        // Without a next URL there is nothing more to fetch, or the first page is still loading
        // and is left running, so this is reported without a request.
        if (TextUtils.isEmpty(nextPageUrl)) {
            view.onLoadError("没有更多内容了");
            return;
        }
        cancelSubscription();
        // The URL is copied into a local because requestPage replaces nextPageUrl before onNext
        // runs, and these items are tagged with the URL they were fetched from.
        final String url = nextPageUrl;
        requestPage(url).subscribe(new Observer<ArrayList<HotThemePOJO.Item>>() {
            @Override
            public void onSubscribe(Disposable d) {
                subscription = d;
            }

            @Override
            public void onNext(ArrayList<HotThemePOJO.Item> items) {
                if (items == null || items.isEmpty()) {
                    onError(null);
                    return;
                }
                setGroupUrlOnItems(items, url);
                view.onLoadSuccess(items);
            }

            @Override
            public void onError(Throwable e) {
                // Passes null, unlike the end-of-content case, which passes a message.
                view.onLoadError(null);
            }

            @Override
            public void onComplete() {

            }

        });
    }

}
