/*
 * Loads the video category list and hands it to a VideoClassifyView. initView finds that view.
 * lazyLoad cancels any earlier request, reports event 0, fetches the categories through the model
 * that onCreate creates, then reports event 1 after setting the data or event 2 on failure. The
 * current subscription is kept in mDisposable so it can be cancelled on reload and in onDestroy.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.part.home.model.VideoClassifyModel;
import com.jalmelio.wallpaper.part.home.model.VideoClassifyModelImpl;
import com.jalmelio.wallpaper.part.home.pojo.VideoClassifyPOJO;
import com.jalmelio.wallpaper.part.home.view.VideoClassifyView;
import com.prisanex.generalrefreshview.load.BaseLoadFragment;
import com.prisanex.generalrefreshview.load.LoadEventListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class VideoClassifyFragment extends BaseLoadFragment {

    VideoClassifyModel mModel;
    VideoClassifyView mClassifyView;

    /**
     * Set in onSubscribe, so it can be cancelled even before any item arrives.
     */
    Disposable mDisposable;

    public VideoClassifyFragment() {
        //Required empty public constructor
    }

    public static VideoClassifyFragment newInstance() {
        return new VideoClassifyFragment();
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_video_classify;
    }

    @Override
    protected void initView(View view) {
        mClassifyView = view.findViewById(R.id.video_classify_view);
    }

    @Override
    protected void lazyLoad(boolean isLazy) {
        // Dropping the earlier subscription keeps two responses from racing to set the view's
        // data.
        cancelRequest();
        onEvent(0);
        // Results are moved to the main thread because onNext writes to the view.
        mModel.loadVideoClassify(ApiUrls.getVideoCategoryUrl(getContext()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoClassifyPOJO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(VideoClassifyPOJO pojo) {
                        mClassifyView.setData(pojo.list);
                        onEvent(1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onEvent(2);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = VideoClassifyModelImpl.create();
    }

    @Override
    public void onDestroy() {
        // Cancels before the base class tears down, so no response reaches the view afterwards.
        cancelRequest();
        super.onDestroy();
    }

    @Override
    public void onParentEvent(int event) {
    }

    @Override
    public void setOnChildViewListener(LoadEventListener listener) {
    }

    /**
     * Does nothing when no request is recorded. Otherwise it disposes the request if still active
     * and clears the field, so a second call does nothing.
     */
    private void cancelRequest() {
        if (mDisposable == null)
            return;
        if (!mDisposable.isDisposed())
            mDisposable.dispose();
        mDisposable = null;
    }
}
