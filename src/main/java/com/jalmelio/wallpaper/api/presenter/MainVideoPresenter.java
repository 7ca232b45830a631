/*
 * Pages through a card list for an IMainVideoView. loadFirstPage requests a given address and
 * reports to onInitSuccess or onInitError. loadNextPage requests the address saved from the
 * previous response's meta.next, trims the page to a multiple of three and reports to
 * onLoadSuccess or onLoadError. Both share nextPage, which the map step rewrites on every
 * response, and disposable: each load cancels the request it holds before starting its own. An
 * empty or missing list is reported as an error.
 */
package com.jalmelio.wallpaper.api.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.jalmelio.wallpaper.common.entity.CardEntity;
import com.jalmelio.wallpaper.common.entity.CardListEntity;
import com.jalmelio.wallpaper.part.home.bean.VideoMeta;
import com.jalmelio.wallpaper.part.home.fragment.IMainVideoView;
import com.jalmelio.wallpaper.part.home.model.CardListModel;
import com.jalmelio.wallpaper.part.home.model.CardListModelImpl;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class MainVideoPresenter {

    private CardListModel model;
    private IMainVideoView view;
    /**
     * Null before the first response, and again whenever the last response had no meta or no next
     * link; loadNextPage treats null or empty as the end of the list.
     */
    private String nextPage;
    private Disposable disposable = null;

    public MainVideoPresenter(IMainVideoView view) {
        this.view = view;
        this.model = CardListModelImpl.create();
    }

    /**
     * 取消正在进行的请求，防止重复请求
     */
    public void cancelRequest() {
        // Skips a handle that was never set, or whose request has already finished or been
        // cancelled.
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
        Log.i("dxx","=======url========="+dataSourceUrl);
        //取消正在进行的请求，防止重复请求
        cancelRequest();
        model.loadCards(dataSourceUrl)
                .map(new Function<CardListEntity, ArrayList<CardEntity>>() {
                    @Override
                    public ArrayList<CardEntity> apply(CardListEntity cardListEntity) {
                        // Cleared first so that a response without meta ends paging instead of
                        // keeping the previous page's link.
                        nextPage = null;
                        VideoMeta meta = cardListEntity.meta;
                        if (meta != null) {
                            nextPage = meta.next;
                        }
                        return cardListEntity.list;
                    }
                })
                .subscribe(new Observer<ArrayList<CardEntity>>() {
                    @Override
                    public void onSubscribe(Disposable b) {
                        // onSubscribe runs as soon as subscribe is called, before any result
                        // arrives, so cancelRequest can stop this request while it is in flight.
                        disposable = b;
                    }

                    @Override
                    public void onNext(ArrayList<CardEntity> cardEntities) {
                        if (cardEntities != null && !cardEntities.isEmpty()) {
                            view.onInitSuccess(cardEntities);
                        } else {
                            // An empty page goes through onError with no throwable, so nothing is
                            // logged but the view still gets onInitError.
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) Log.e("ygl","init 出错："+e.toString());
                        view.onInitError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 剔除多余的item，保证数量为3的倍数
     */
    private <T> void trimToMultipleOfThree(List<T> list) {
        if (list == null) {
            return;
        }
        // Drops the trailing remainder in place through a subList view of the backing list. 8
        // items give rem 2, so indices 6 and 7 are removed and 6 remain; a list of 6 is untouched.
        int rem = list.size() % 3;
        if (rem != 0) {
            List<T> subList = list.subList(list.size() - rem, list.size());
            subList.clear();
        }
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // An empty nextPage means the last page was reached, or the first page is still loading
        // and is left running. The view gets a message and no request is sent.
        if (TextUtils.isEmpty(nextPage)) {
            view.onLoadError("没有更多内容了");
            return;
        }
        //取消正在进行的请求，防止重复请求
        cancelRequest();
        // nextPage holds the full address of the next page as the server sent it, not a page
        // number.
        model.loadCards(nextPage)
                .map(new Function<CardListEntity, ArrayList<CardEntity>>() {
                    @Override
                    public ArrayList<CardEntity> apply(CardListEntity cardListEntity) {
                        nextPage = null;
                        VideoMeta meta = cardListEntity.meta;
                        if (meta != null) {
                            nextPage = meta.next;
                        }
                        //保证3的倍数
                        trimToMultipleOfThree(cardListEntity.list);
                        // A page of one or two items is emptied by the trim, so onNext reports it
                        // as a load error rather than an empty success.
                        return cardListEntity.list;
                    }
                })
                .subscribe(new Observer<ArrayList<CardEntity>>() {
                    @Override
                    public void onSubscribe(Disposable b) {
                        disposable = b;
                    }

                    @Override
                    public void onNext(ArrayList<CardEntity> cardEntities) {
                        if (cardEntities != null && !cardEntities.isEmpty()) {
                            view.onLoadSuccess(cardEntities);
                        } else {
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures pass a null message while the end of the list passes text,
                        // which lets the view tell the two apart.
                        view.onLoadError(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
