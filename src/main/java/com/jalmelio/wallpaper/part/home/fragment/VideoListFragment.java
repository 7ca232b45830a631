/*
 * Shows a two-column grid of videos for one list id and pages through it by page number. The list
 * id comes from the "list-id" argument. onRefresh loads page 1 and replaces the adapter data;
 * onLoadMore requests the page after the one recorded in mMeta and appends it. Both paths share
 * mDisposable, which is set in onSubscribe and cleared on completion or error. A pending request
 * therefore blocks load-more, and refresh and onDestroy cancel it. Each received item is stamped
 * with its page and the list id before it reaches the adapter.
 */
package com.jalmelio.wallpaper.part.home.fragment;

import app.home.video.VideoListAdapter;
import app.refresh.RefreshFragment;
import ad.recycler.GridSpacingDecoration;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.part.home.bean.VideoListItem;
import com.jalmelio.wallpaper.part.home.bean.VideoListMeta;
import com.jalmelio.wallpaper.part.home.model.VideoListModel;
import com.jalmelio.wallpaper.part.home.model.VideoListModelImpl;
import com.jalmelio.wallpaper.part.home.pojo.VideoListPOJO;
import com.jalmelio.wallpaper.util.ScreenUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class VideoListFragment extends RefreshFragment {

    private RecyclerView mRecyclerView;
    private VideoListAdapter mAdapter;
    private VideoListModel mModel;

    /**
     * Paging state from the latest response: page is the number just loaded and pages is the
     * total. It stays null until the first page arrives, which keeps load-more idle until then.
     */
    private VideoListMeta mMeta;

    /**
     * Non-null from onSubscribe until completion, error or cancelRequest.
     */
    private Disposable mDisposable;

    /**
     * List id from the "list-id" argument; it goes into every request URL and onto every item as
     * groupId.
     */
    private String id;

    public static VideoListFragment newInstance(String id) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("list-id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calls starRefresh as soon as the activity exists, with no user gesture needed.
        starRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = getArguments().getString("list-id");
        mModel = VideoListModelImpl.create();
    }

    @Override
    public View onCreateRefreshTarget() {
        return mRecyclerView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_video_list, container, false);

        mRecyclerView = (RecyclerView) layout.findViewById(R.id.video_recycler_list);
        Context context = inflater.getContext();
        int space = ScreenUtils.dp2px(context, 5.0F);
        int column = 2;
        // On a 720 px screen with 10 px gaps, the cell width is (720 - 30) / 2 = 345 px and the
        // height 345 × 1.66 = 572.7 truncates to 572.
        int imageWidth = (ScreenUtils.getScreenWidth(context) - (column + 1) * space) / column;
        int imageHeight = (int) (imageWidth * 1.66f);
        mAdapter = new VideoListAdapter(context, imageWidth, imageHeight, 4);
        // Visibility is set to true once here and is not changed anywhere in this fragment.
        mAdapter.setVisible(true);

        GridLayoutManager manager = new GridLayoutManager(getContext(), column);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(manager, column, space, space, space, 0, space));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll event; the guards in onLoadMore turn repeated calls into
                // no-ops while a request is pending or the last page has been reached.
                int position = manager.findLastCompletelyVisibleItemPosition();
                int count = mAdapter.getItemCount() - position;
                if (count < 8) {
                    onLoadMore();
                }
            }
        });
        return layout;
    }

    @Override
    public void onDestroy() {
        // Cleanup happens in onDestroy, not onDestroyView, so the request and the adapter stay
        // alive after the view is destroyed until the fragment itself goes away.
        cancelRequest();
        mAdapter.destroy();
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        if (mMeta == null)
            return;
        if (mMeta.page >= mMeta.pages)  // 已经加载到了最后一页
            return;
        // Only one request runs at a time. No page load starts while another request is pending.
        if (mDisposable != null && !mDisposable.isDisposed())
            return;
        // The next page is mMeta.page + 1: after page 3 of 5 this asks for page 4, and once page 5
        // has loaded the check above stops further requests. This request builds its URL with the
        // application context, while the refresh request uses the fragment's context.
        mModel.loadVideoList(ApiUrls.getVideoUgcListUrl(getContext().getApplicationContext(), id, mMeta.page + 1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoListPOJO>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                    }

                    @Override
                    public void onNext(VideoListPOJO pojo) {
                        // A response without a list is ignored: mMeta stays as it was and
                        // stopLoading is not called.
                        if (pojo == null || pojo.list == null)
                            return;

                        // mMeta is replaced before the loop so that items are tagged with this
                        // response's page number.
                        mMeta = pojo.meta;
                        for (VideoListItem item : pojo.list) {
                            item.parentPage = mMeta.page;
                            item.groupId = id;
                        }
                        mAdapter.addData(pojo.list);
                        stopLoading(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDisposable = null;
                        // A failed later page turns off further loading through
                        // setHasMoreData(false). Clearing mDisposable lets a new refresh start.
                        setHasMoreData(false);
                        stopLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        mDisposable = null;
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Cancelling first means a pending load-more cannot append its page after this first page
        // replaces the data.
        cancelRequest();
        mModel.loadVideoList(ApiUrls.getVideoUgcListUrl(getContext(), id, 1))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoListPOJO>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                    }

                    @Override
                    public void onNext(VideoListPOJO pojo) {
                        // Replacing mMeta here resets paging to page 1's numbers, so load-more
                        // continues from page 2.
                        mMeta = pojo.meta;
                        for (VideoListItem item : pojo.list) {
                            item.parentPage = mMeta.page;
                            item.groupId = id;
                        }
                        mAdapter.setData(pojo.list);
                        stopLoading(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed first page clears the request and shows a toast. mMeta keeps
                        // whatever an earlier response left, so load-more can still continue from
                        // there.
                        mDisposable = null;
                        stopLoading(false);
                        Toast.makeText(getContext(), R.string.network_fragment_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        mDisposable = null;
                    }
                });
    }

    /**
     * Does nothing if no request is recorded. Otherwise it disposes the request if still active
     * and clears the field, which is what lets onLoadMore start a request again.
     */
    private void cancelRequest() {
        if (mDisposable == null)
            return;
        if (!mDisposable.isDisposed())
            mDisposable.dispose();
        mDisposable = null;
    }

}
