/*
 * Pull-to-refresh screen that fetches the avatar category list and hands it to an AvatarAdapter
 * shown in a vertical RecyclerView. The adapter is created in onCreate, so it outlives view
 * recreation, and onResume starts a refresh whenever it still holds no categories. onRefresh
 * cancels any running request before issuing a new one, and onDestroyView cancels it so no result
 * arrives after the view is gone. The category list comes as one page, so paging is switched off
 * after a successful load and onLoadMore does nothing.
 */
package com.alrevo.wallpaper.part.avatar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.net.api.ApiRequestHelper;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.alrevo.wallpaper.part.bean.AvatarCateList;

import app.refresh.RefreshFragment;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class AvatarCategoryFragment extends RefreshFragment {
    private RecyclerView recyclerView;
    private AvatarAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new AvatarAdapter();
    }

    private Disposable requestDisposable;

    /**
     * RefreshFragment gets its refresh target from here, so this relies on onCreateView having
     * assigned recyclerView first.
     */
    @Override
    public View onCreateRefreshTarget() {
        return recyclerView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root =  LayoutInflater.from(container.getContext())
                .inflate(R.layout.fragment_refresher, container,
                        false);

        recyclerView = root.findViewById(R.id.recycler_view);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));

        return root;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        if (requestDisposable != null
                && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }

        requestDisposable = ApiRequestHelper.fetchUgc(ApiUrls.getAvatarCategoryUrl(),
                AvatarCateList.class)
                .subscribe(new Consumer<AvatarCateList>() {
                    @Override
                    public void accept(AvatarCateList avatarCateBeans) {
                        // A null list in the response clears the adapter back to its loading rows.
                        adapter.setData(avatarCateBeans.list);

                        stopLoading(true);

                        setHasMoreData(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure the adapter is left unchanged; if it is still empty, onResume
                        // triggers another refresh the next time the fragment resumes.
                        stopLoading(false);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        if (requestDisposable != null
                && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter.getDataCount() == 0) {
            starRefresh();
        }
    }
}
