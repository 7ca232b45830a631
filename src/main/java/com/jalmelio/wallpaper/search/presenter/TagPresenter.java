/*
 * Loads search tags through TagService and reports them to a TagLoadCallback. Each loadTags call
 * first disposes the previous subscription, then subscribes again and keeps the new Disposable, so
 * only the latest request can reach the view. dispose() is the same cancel step, for use when the
 * view goes away.
 */
package com.jalmelio.wallpaper.search.presenter;

import com.jalmelio.wallpaper.search.api.TagService;
import com.jalmelio.wallpaper.search.api.TagServiceImpl;
import com.jalmelio.wallpaper.search.fragment.TagLoadCallback;
import com.jalmelio.wallpaper.part.search.bean.TagEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class TagPresenter {

    private Disposable disposable = null;

    private TagLoadCallback view;

    private TagService service;

    public TagPresenter(TagLoadCallback view) {

        this.view = view;

        service = TagServiceImpl.create();
    }

    public void dispose() {

        // Does nothing before the first load or once the subscription is already disposed, so
        // calling it repeatedly is harmless.
        if (disposable != null && !disposable.isDisposed()) {

            disposable.dispose();
        }
    }

    public void loadTags(String tags_url) {

        dispose();

        service.fetchTags(tags_url)
                .subscribe(new Observer<TagEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(TagEntity tagEntity) {

                        // An empty list triggers neither callback, so the view hears nothing for
                        // an empty result; only onError reports failure.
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
