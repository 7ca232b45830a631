/*
 * Shows the stored search history as tags in a FlowTagLayout and asks TagPresenter for a tag list
 * from the URL passed in through newInstance. The host must be a SearchActivity. onCreate reads
 * the host and the URL, initView binds the views and calls setupTags with an empty list to build
 * the history adapter once, and lazyLoad starts the request. The presenter answers through
 * TagLoadCallback, whose success path goes back into setupTags, and the presenter is disposed on
 * each onStop.
 */
package com.jalmelio.wallpaper.search.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.search.adapter.SearchHistoryAdapter;
import com.jalmelio.wallpaper.search.adapter.TagListAdapter;
import com.jalmelio.wallpaper.search.presenter.TagPresenter;
import com.jalmelio.wallpaper.part.search.activity.SearchActivity;
import com.jalmelio.wallpaper.part.search.bean.TagBean;
import com.jalmelio.wallpaper.part.search.view.FlowTagLayout;
import com.prisanex.generalrefreshview.load.BaseLoadFragment;
import com.prisanex.generalrefreshview.load.LoadEventListener;

import java.util.ArrayList;

/**
 * 搜索过程的标签信息
 * 0.从网络获取标签列表
 * 1.搜索历史
 */
public class HistoryTagFragment extends BaseLoadFragment implements TagLoadCallback {
    private View clearButton;
    private View emptyView;
    private FlowTagLayout tagLayout;
    private SearchHistoryAdapter historyAdapter;
    private TagListAdapter tagAdapter;
    private TagPresenter presenter;

    private SearchActivity activity;
    private String url;

    public HistoryTagFragment() {
        // The presenter is made here with this fragment as its callback, so it exists before any
        // lifecycle method runs.
        presenter = new TagPresenter(this);
    }

    private void bindViews(View view) {
        clearButton = view.findViewById(R.id.clear_history);
        emptyView = view.findViewById(R.id.empty_history);
        tagLayout = (FlowTagLayout) view.findViewById(R.id.tag_layout);
    }

    public static HistoryTagFragment newInstance(String mhottagurl) {
        HistoryTagFragment fragment = new HistoryTagFragment();
        Bundle args = new Bundle();
        args.putString("url", mhottagurl);
        fragment.setArguments(args);
        return fragment;
    }

    public void searchTag(Boolean isHot, String key) {
        // Relies on activity being set in onCreate; isHot is not used, and false is always passed
        // as the second argument.
        activity.performSearch(key, false);
    }

    /**
     * 添加记录项
     */
    public void addHistory(String item) {
        // Before initView has run there is no adapter yet, so the item is not recorded.
        if (historyAdapter != null) {
            historyAdapter.addHistory(item);
        }
    }

    /**
     * 推荐词网络请求回调
     */
    public void setupTags(ArrayList<TagBean> tags) {
        // When a tag adapter is set, incoming tags go there and the history setup below is
        // skipped.
        if (tagAdapter != null) {
            tagAdapter.showTags(tags);
            return;
        }
        // A later call, such as onInitSuccess after initView, stops here and leaves the history
        // list as it is.
        if (historyAdapter != null) {
            return;
        }

        // The history list is built once, when the view is initialised.
        historyAdapter = new SearchHistoryAdapter(activity);
        tagLayout.setAdapter(historyAdapter);
        historyAdapter.setListener(new SearchHistoryAdapter.HistoryChangeListener() {
            @Override
            public void onHistoryChanged(ArrayList history) {
                // Called after every history change with the adapter's current list, including the
                // loadHistory call just below.
                emptyView.setVisibility(history.size()>0 ? View.VISIBLE : View.GONE);
            }
        });
        historyAdapter.loadHistory();

        tagLayout.setOnTagClickListener(new FlowTagLayout.OnTagClickListener(){
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                // Positions from the layout index into historyAdapter, since that is the adapter
                // set on it.
                String key = historyAdapter.getItem(position).toString();
                activity.performSearch(key,true);
            }
        });


        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                historyAdapter.clearHistory();
            }
        });

    }

    /**
     * 布局id
     */
    @Override
    protected int getResId() {
        return R.layout.history_tag_layout;
    }

    /**
     * Fragment的页面初始化
     */
    @Override
    protected void initView(View view) {
        bindViews(view);
        setupTags(new ArrayList<TagBean>());
    }

    /**
     * 懒加载的方法
     */
    @Override
    public void lazyLoad(boolean isVisible) {
        if (isVisible){
            // Only the load event depends on visibility; the tag request below is sent either way.
            onEvent(0);
        }

        Log.i("pww", "onInitSuccessTest=============mHotTagsAdapter==========lazyLoad=====" );
        presenter.loadTags(url);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (SearchActivity) getActivity();
        Bundle args = getArguments();
        // Requires the arguments bundle from newInstance; without it getArguments returns null and
        // this line throws.
        url = args.getString("url");
    }

    /**
     * 加载事件的处理
     */
    @Override
    public void onEvent(int event) {
        super.onEvent(event);
    }

    @Override
    public void onEvent(int event, String msg) {
        super.onEvent(event, msg);
    }

    /**
     * 父Fragment的加载事件的处理
     */
    @Override
    public void onParentEvent(int event) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.dispose();
    }

    @Override
    public void setOnChildViewListener(LoadEventListener onChildViewListener) {

    }

    @Override
    public void onInitSuccess(ArrayList<TagBean> tags) {
        setupTags(tags);
    }

    @Override
    public void onInitError() {
        Toast.makeText(getContext(), "请检查网络是否正常，确认后重试么么哒~", Toast.LENGTH_SHORT).show();
    }
}
