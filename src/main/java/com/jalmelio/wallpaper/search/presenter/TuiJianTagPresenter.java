/*
 * Fetches TuiJian tags through TuiJianTagService and hands the list to a TagLoadCallback, the same
 * callback type the plain tag presenter uses. loadTags cancels any earlier subscription before
 * starting a new one and stores the Disposable from onSubscribe, so a slower earlier reply cannot
 * overwrite a newer one. dispose() performs that cancel on its own.
 */
package com.jalmelio.wallpaper.search.presenter;

import com.jalmelio.wallpaper.search.api.TuiJianTagService;
import com.jalmelio.wallpaper.search.api.TuiJianTagServiceImpl;
import com.jalmelio.wallpaper.search.fragment.TagLoadCallback;
import com.jalmelio.wallpaper.part.search.bean.TuiJianTagEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class TuiJianTagPresenter {

    private Disposable disposable = null;

    private TagLoadCallback view;

    private TuiJianTagService service;

    public TuiJianTagPresenter(TagLoadCallback view) {

        this.view = view;

        service = TuiJianTagServiceImpl.create();
    }

    public void dispose() {

        // Skipped when no load has started yet or the stored subscription is already disposed.
        if (disposable != null && !disposable.isDisposed()) {

            disposable.dispose();
        }
    }

    public void loadTags(String tagUrl) {

        dispose();

        service.fetchTuiJianTags(tagUrl)
                .subscribe(new Observer<TuiJianTagEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(TuiJianTagEntity tagEntity) {

                        // A non-empty list goes to onInitSuccess; an empty one is silently
                        // ignored, and only errors reach onInitError.
                        if (tagEntity != null && !tagEntity.list.isEmpty()) {

                            view.onInitSuccess(tagEntity.list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        view.onInitError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
