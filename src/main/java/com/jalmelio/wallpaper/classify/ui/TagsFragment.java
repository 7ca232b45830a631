/*
 * A two-level category browser. It loads the top-level categories into TopLevelAdapter, which
 * reports the selected category back through onTopLevelSelected, and that callback fetches the
 * second-level list into SecondLevelAdapter. Top-level loading starts in onActivityCreated and
 * again on every refresh, and its outcome drives the refresh indicator. Only the latest
 * second-level request is kept, and onDestroyView disposes every pending request. isVideo comes
 * from the arguments in onCreate and chooses both the URLs and the adapter mode.
 */
package com.jalmelio.wallpaper.classify.ui;

import app.refresh.RefreshFragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.part.home.pojo.ClassifySecondLevel;
import com.jalmelio.wallpaper.part.home.pojo.ClassifyTopLevel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TagsFragment extends RefreshFragment implements TopLevelSelectListener {
    private boolean isVideo;
    private Disposable secondLevelSubscription;
    /**
     * Collects every top-level request, since repeated refreshes can start several at once.
     */
    private final CompositeDisposable topLevelSubscriptions = new CompositeDisposable();
    /**
     * Must be set before loadSecondLevel runs, because that method reads its id.
     */
    private ClassifyTopLevel.ClassifyTopLevelItem selectedTopLevel;
    private RecyclerView secondLevelRecycler;
    private SecondLevelAdapter secondLevelAdapter;
    private TopLevelAdapter topLevelAdapter;


    /**
     * isVideo travels in the arguments bundle, so it is available again when the fragment is
     * recreated.
     */
    public static TagsFragment makeInstance(boolean isVideo) {
        TagsFragment fragment = new TagsFragment();
        Bundle args = new Bundle();
        args.putBoolean("isVideo", isVideo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * TopLevelAdapter calls this on every click, on every setData and when a listener is attached,
     * so each top-level reload also refetches the second level.
     */
    @Override
    public void onTopLevelSelected(ClassifyTopLevel.ClassifyTopLevelItem item) {
        if (item == null) {
            return;
        }

        selectedTopLevel = item;
        loadSecondLevel();
    }

    private void loadSecondLevel() {
        Log.i("TagsFragment", "loadSecondLevel: ");
        // Disposing the old request stops a slower response for an earlier selection from
        // overwriting the current list.
        if (secondLevelSubscription != null && !secondLevelSubscription.isDisposed()) {
            secondLevelSubscription.dispose();
        }

        secondLevelSubscription = ApiRequestHelper.request(ApiUrls.getCategoryUrl2(isVideo, selectedTopLevel.id), ClassifySecondLevel.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::secondLevelSubscribeSuccess, this::secondLevelSubscribeError);
    }

    private void secondLevelSubscribeSuccess(ClassifySecondLevel secondLevel) {
        // A null list makes the adapter fall back to its placeholder rows.
        secondLevelAdapter.setData(secondLevel.list);
    }

    private void secondLevelSubscribeError(Throwable throwable) {
        // Errors are only logged, so the second-level list keeps its previous content.
        Log.e("TagsFragment", "load second level: ", throwable);
    }

    private void setupRecyclers(RecyclerView topLevelView, RecyclerView secondLevelView) {
        topLevelView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        secondLevelView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        secondLevelAdapter = new SecondLevelAdapter(isVideo);
        secondLevelView.setAdapter(secondLevelAdapter);
        topLevelAdapter = new TopLevelAdapter(getContext());
        // The top-level adapter is still empty here, so attaching the listener reports no
        // selection until data arrives.
        topLevelAdapter.setListener(this);
        topLevelView.setAdapter(topLevelAdapter);
    }

    private void loadTopLevel() {
        // Its Disposable is kept only so the request can be cleared when the view is destroyed.
        // Its outcome only drives the refresh indicator:
        // stopLoading(false) on error and stopLoading(true) on completion.
        ApiRequestHelper.request(ApiUrls.getCategoryUrl1(isVideo), ClassifyTopLevel.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClassifyTopLevel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        topLevelSubscriptions.add(d);
                    }

                    @Override
                    public void onNext(ClassifyTopLevel classifyTopLevel) {
                        // setData synchronously reports the selected item, which starts the
                        // second-level load.
                        topLevelAdapter.setData(classifyTopLevel.list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("TagsFragment", "load top level : ", e);
                        stopLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        stopLoading(true);
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through makeInstance; otherwise there are no arguments.
        isVideo = getArguments().getBoolean("isVideo");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(2131493028, container, false);
        RecyclerView topLevelView;
        topLevelView = contentView.findViewById(2131296772);
        secondLevelRecycler = contentView.findViewById(2131296773);

        // Both adapters exist before loadTopLevel runs in onActivityCreated, and its callbacks
        // depend on them.
        setupRecyclers(topLevelView, secondLevelRecycler);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadTopLevel();
    }

    @Override
    public View onCreateRefreshTarget() {
        // Pulling the second-level list reloads the top level, which in turn reloads the selected
        // category's second level.
        return secondLevelRecycler;
    }

    @Override
    public void onRefresh() {
        loadTopLevel();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (topLevelAdapter.getItemCount() == 0) {
            loadTopLevel();
        }
    }

    @Override
    public void onDestroyView() {
        // clear() disposes the requests but keeps the container usable if the view is created
        // again.
        topLevelSubscriptions.clear();
        if (secondLevelSubscription != null && !secondLevelSubscription.isDisposed()) {
            secondLevelSubscription.dispose();
        }
        super.onDestroyView();
    }
}
