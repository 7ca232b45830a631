/*
 * Shows suggested words for the current search keyword in a RecyclerView backed by HotTagAdapter.
 * setKeyword can be called at any time, but requests go out only after onActivityCreated has set
 * up the list and marked the fragment ready. A keyword stored before that point is loaded then, if
 * it is not empty. Each request builds its URL from ApiUrls.suggestUrl and the encoded keyword and
 * hands it to TuiJianTagPresenter, whose callback fills the list on success or hides it and shows
 * a toast on error.
 */
package com.jalmelio.wallpaper.search.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmelio.wallpaper.api.ApiUrls;
import com.jalmelio.wallpaper.R;
import com.jalmelio.wallpaper.common.recycle.RecyclerCardDividerDecoration;
import com.jalmelio.wallpaper.search.adapter.HotTagAdapter;
import com.jalmelio.wallpaper.search.presenter.TuiJianTagPresenter;
import com.jalmelio.wallpaper.part.search.activity.SearchActivity;
import com.jalmelio.wallpaper.part.search.bean.TagBean;
import com.prisanex.generalrefreshview.load.BaseLoadFragment;
import com.prisanex.generalrefreshview.load.LoadEventListener;

import java.util.ArrayList;

/**
 * 推荐词列表
 */
public class HotTagFragment extends BaseLoadFragment implements TagLoadCallback{
    private RecyclerView recyclerView;
    private HotTagAdapter adapter;
    private LinearLayoutManager layoutManager;

    private SearchActivity activity;
    /**
     * False until onActivityCreated, so setKeyword calls made before then only store the keyword.
     */
    private boolean ready = false;
    private String url;
    private String keyword = "";
    private TuiJianTagPresenter presenter;

    public HotTagFragment(){
        presenter = new TuiJianTagPresenter(this);
    }


    private void loadTags(){

        Log.i("pww", "onInitSuccessTest=======aa======mHotTagsAdapter==========lazyLoad=====" );
        // Uri.encode escapes the keyword so spaces or ampersands cannot break the query; "a b"
        // becomes "a%20b".
        url = ApiUrls.suggestUrl + "&keyword=" + Uri.encode(keyword);
        presenter.loadTags(url);

        Log.i("pww", "onInitSuccessTest=========bb====mHotTagsAdapter==========mHotlUrl=====" + url);
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    private void setupRecycler(){
        adapter = new HotTagAdapter(activity);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerCardDividerDecoration(activity,1));
    }

    private void markReadyAndLoad(){
        ready = true;
        // An empty keyword sends no request at this point.
        if(!TextUtils.isEmpty(keyword)) loadTags();
    }

    public static HotTagFragment newInstance(){
        HotTagFragment fragment = new HotTagFragment();
        return fragment;
    }

    public void setKeyword(String value){
        keyword = value;
        // Once ready, every call sends a new request, including one for an empty keyword.
        if(ready) loadTags();
    }

    public void showTags(ArrayList<TagBean> tags){
        // Creates and attaches an adapter when none exists yet; normally setupRecycler has already
        // made one.
        if(adapter == null){
            adapter = new HotTagAdapter(activity);
            layoutManager = new LinearLayoutManager(activity);
            recyclerView.setAdapter(adapter);
        }
        adapter.setData(tags);
    }


    /**
     * 布局id
     */
    @Override
    protected int getResId() {
        return R.layout.hot_tag_layout;
    }

    /**
     * Fragment的页面初始化
     */
    @Override
    protected void initView(View view) {
        bindViews(view);
    }

    /**
     * 懒加载的方法
     */
    @Override
    public void lazyLoad(boolean isVisible) {
        if (isVisible){
            // Unlike HistoryTagFragment, no request is made here; loading is driven by setKeyword
            // and onActivityCreated.
            onEvent(0);
        }

        Log.i("double", "onInitSuccessTest=========mm====mHotTagsAdapter==========lazyLoad=====" );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (SearchActivity) getActivity();
        // The list must be set up before markReadyAndLoad, because results are shown through the
        // adapter.
        setupRecycler();
        markReadyAndLoad();
    }

    /**
     * 父Fragment的加载事件的处理
     */
    @Override
    public void onParentEvent(int event) {

    }

    @Override
    public void setOnChildViewListener(LoadEventListener onChildViewListener) {

    }

    @Override
    public void onInitSuccess(ArrayList<TagBean> tags) {
        // The list is made visible whenever new tags arrive. onInitError hides it.
        recyclerView.setVisibility(View.VISIBLE);
        showTags(tags);
    }

    @Override
    public void onInitError() {
        recyclerView.setVisibility(View.GONE);
        Toast.makeText(getContext(), "请检查网络是否正常，确认后重试么么哒~", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.dispose();
    }
}
