package com.dorravik.foundation.recycler.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorravik.foundation.base.arch.BaseFragment;
import com.dorravik.foundation.recycler.ItemAdapter;

/**
 * 列表页基类: 一个 RecyclerView 配一个 LmAdapter, 外加下拉刷新。
 * A subclass gives its layout, finds the list and the refresh layout in it, and loads data in
 * onDataRefresh, which runs on pull, on triggerRefresh and, unless needFirstAutoRefresh says no,
 * once after initPage. It calls onRefreshComplete when the load ends.
 */
public abstract class BaseAbsListFragment extends BaseFragment {

    /**
     * Null after onDestroyView until initPage runs again.
     */
    private LmAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private boolean mPullToRefreshEnabled = true;

    /**
     * True from the start of a refresh until onRefreshComplete.
     */
    protected boolean mIsDataRefreshing = false;

    protected abstract RecyclerView getRecyclerView(View root);

    protected abstract SwipeRefreshLayout getRefreshLayout(View root);

    /**
     * 加载数据, 结束时调用 onRefreshComplete
     */
    protected abstract void onDataRefresh();

    @Override
    public void initPage() {
        // requireView throws if initPage runs before the view exists.
        View root = requireView();
        mRecyclerView = getRecyclerView(root);
        mRefreshLayout = getRefreshLayout(root);
        mAdapter = initAdapter();
        // Handed over before the null check, so for a page without a refresh layout the adapter
        // gets null.
        mAdapter.setRefreshLayout(mRefreshLayout);
        if (mRefreshLayout != null) {
            // A pull shows the spinner itself, so only the flag is set here, unlike
            // triggerRefresh.
            mRefreshLayout.setOnRefreshListener(() -> {
                mIsDataRefreshing = true;
                onDataRefresh();
            });
            // Applies a setPullToRefreshEnabled call made before the view existed.
            mRefreshLayout.setEnabled(mPullToRefreshEnabled);
        }
        initRecycleView(mRecyclerView, mAdapter);
    }

    /**
     * The list's adapter; a page whose cells need more of the adapter returns its own LmAdapter.
     */
    protected LmAdapter initAdapter() {
        return new LmAdapter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initPage of the whole class chain has run by now.
        triggerFirstRefresh(view);
    }

    /**
     * Sets the list up; a subclass may change the adapter's cells before calling super.
     */
    protected void initRecycleView(RecyclerView recyclerView, ItemAdapter<?, ?> adapter) {
        setLayoutManager(recyclerView);
        // Uses the field, not the adapter parameter; when called from initPage both are the same
        // object.
        setItemDecoration(mAdapter);
        if (mAdapter.getDividerDecoration() != null) {
            recyclerView.addItemDecoration(mAdapter.getDividerDecoration());
        }
        recyclerView.setVerticalScrollBarEnabled(enableScrollBar());
        // 错误页的重试按钮重新加载
        mAdapter.getErrorCell().setRetryListener(v -> triggerRefresh());
        recyclerView.setAdapter(adapter);
    }

    protected void setLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Gives the adapter its divider through setDividerDecoration; none by default.
     */
    protected void setItemDecoration(LmAdapter lmAdapter) {
    }

    protected boolean enableScrollBar() {
        return false;
    }

    protected boolean needFirstAutoRefresh() {
        return true;
    }

    protected void triggerFirstRefresh(View view) {
        if (needFirstAutoRefresh()) {
            triggerRefresh();
        }
    }

    /**
     * Shows the refresh spinner and loads, as a pull would.
     */
    public void triggerRefresh() {
        // The flag is set before onDataRefresh, which may end at once and clear it in
        // onRefreshComplete.
        mIsDataRefreshing = true;
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
        }
        onDataRefresh();
    }

    public void onRefreshComplete() {
        mIsDataRefreshing = false;
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    public boolean getPullToRefreshEnabled() {
        return mPullToRefreshEnabled;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        mPullToRefreshEnabled = enabled;
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(enabled);
        }
    }

    public void setErrorCellBg(int color) {
        // mAdapter is null before initPage and after onDestroyView, so a call then throws.
        mAdapter.setErrorBackgroundColor(color);
    }

    public void setEmptyCellBg(int color) {
        mAdapter.setEmptyBackgroundColor(color);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the view was destroyed before initPage ran.
        if (mAdapter != null) {
            mAdapter.release();
        }
        // Late results of a load find no list and are dropped.
        mAdapter = null;
        mRecyclerView = null;
        mRefreshLayout = null;
    }

    public LmAdapter getMAdapter() {
        return mAdapter;
    }

    public RecyclerView getMRecyclerView() {
        return mRecyclerView;
    }

    public SwipeRefreshLayout getMRefreshLayout() {
        return mRefreshLayout;
    }
}
