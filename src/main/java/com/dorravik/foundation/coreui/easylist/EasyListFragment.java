/*
 * An abstract fragment that loads paged list data from a subclass-supplied URL and binds
 * subclass-built cells into the adapter below any header rows. A refresh always requests page 1
 * and resets the pagination cursor. A load more requests the page after mLastPageListData and
 * appends its cells. Load more is triggered from scroll and touch events when the last visible
 * item comes near the end of the list. Requests go through Retrofit on the io scheduler, are
 * parsed by EasyListConverter, and are handled on the main thread. Results are also pushed to any
 * Flowable obtained from createFlowable through the stored dataEmitter.
 */
package com.dorravik.foundation.coreui.easylist;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorravik.foundation.R;
import com.dorravik.foundation.base.Config;
import com.dorravik.foundation.base.Optional;
import com.dorravik.foundation.base.arch.BizFailedException;
import com.dorravik.foundation.coreutil.log.L;
import com.dorravik.foundation.coreutil.rx.RequestMapper;
import com.dorravik.foundation.coreutil.rx.RxExtensionsKt;
import com.dorravik.foundation.coreutil.ui.ToastHelper;
import com.dorravik.foundation.recycler.BaseRecyclerCell;
import com.dorravik.foundation.recycler.ItemAdapter;
import com.dorravik.foundation.recycler.base.RecyclerListFragment.GoTopHolder;
import com.dorravik.foundation.recycler.base.RecyclerListFragment.GoTopHolder.OnTopDisplayChangeInterceptor;
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 简单列表Fragment，不建议使用
 */
@Deprecated
public abstract class EasyListFragment<T> extends BgScrollListFragment {

    private static final String TAG = EasyListFragment.class.getSimpleName();

    /**
     * Number of items from the end at which load more starts. For staggered grids it is multiplied
     * by the span count.
     */
    private static final int PRELOAD_SIZE = 5;//加载更多预加载数量
    private Disposable mLoadMoreDisposable;//加载更多任务
    private Disposable mRefreshDisposable;//刷新数据任务
    /**
     * Passed to refreshData by onDataRefresh. A non-null value marks a pull refresh, which keeps
     * the current rows instead of resetting to loading headers.
     */
    private ListData<T> mFirstPageListData;//当前列表第一页数据
    /**
     * Pagination cursor for onLoadMore. While it is null, load more does nothing.
     */
    private ListData<T> mLastPageListData;//当前列表最后一页数据(源数据),用于加载更多时的分页
    /**
     * When true, checkLoadMore does nothing. It is cleared when a load-more request terminates.
     */
    private boolean mLoadingMore;//是否正在加载更多
    /**
     * Either this flag or mForceRefreshEnabled makes settleResponse replace the rows after the
     * headers directly instead of using smartSetItems. This flag also forces a full
     * notifyDataSetChanged.
     */
    private boolean mRefreshAll;//刷新时全部刷新
    private boolean mForceRefreshEnabled;//强制刷新
    /**
     * In REFRESH mode the emitter completes after the first refresh result. In ALL mode it also
     * receives each load-more result and error.
     */
    private FlowableMode mFlowableMode = FlowableMode.REFRESH;
    private boolean mFirstRequest = true;
    /**
     * When false, the loading, error and empty placeholders are mostly suppressed, so an empty
     * list stays blank.
     */
    private boolean mShowStateEnabled = true;//列表为空时显示空页面或错误状态页面
    /**
     * Recomputed by isLoadMoreEnable after every response, so a subclass value set earlier is
     * overwritten.
     */
    protected boolean mEnableLoadMore = true;
    /**
     * Stays null until a Flowable from createFlowable is subscribed, so sendData and sendError do
     * nothing before that.
     */
    private FlowableEmitter<Optional<ListData<T>>> dataEmitter = null;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * The no-more footer appears only when this is true and load more has been turned off.
     */
    private boolean mIsNoMoreContent = false;
    private GoTopHolder mGoTopHolder;

    /**
     * Listeners are attached first. The first load runs on the next frame, and only if
     * needFirstAutoRefresh allows it.
     */
    @Override
    public void initPage() {
        super.initPage();
        addListener();
        if (needFirstAutoRefresh()) {
            doOnNextFrame(() -> {
                initData();
                return null;
            });
        }
    }

    @Override
    public SwipeRefreshLayout getRefreshLayout(View view) {
        return view.findViewById(R.id.base_list_swipe);
    }

    @Override
    public RecyclerView getRecyclerView(View view) {
        return view.findViewById(R.id.base_list_recycle_view);
    }

    /**
     * The scroll listener updates cell visibility on every callback. It checks load more and
     * notifies subclasses only on real movement. The touch listener also checks load more on
     * ACTION_MOVE and returns false, so touches are never intercepted.
     */
    private void addListener() {
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkVisibleChange();
                if (dx != 0 || dy != 0) {
                    checkLoadMore();
                    onListScrolled(recyclerView, dx, dy);
                }
            }
        };
        // Kept in a field so onDestroyView can remove it.
        getMRecyclerView().addOnScrollListener(mOnScrollListener);
        getMRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_MOVE && (e.getX() != 0 || e.getY() != 0)) {
                    checkLoadMore();
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        });
    }

    /**
     * Records the mode and returns a Flowable that stores its emitter when it is subscribed on the
     * main thread. Only the most recent subscriber's emitter is kept, and nothing is emitted until
     * a request succeeds or fails. The BUFFER strategy holds values the consumer has not taken
     * yet.
     */
    public Flowable<Optional<ListData<T>>> createFlowable(FlowableMode flowableMode) {
        mFlowableMode = flowableMode;
        return Flowable.create((FlowableEmitter<Optional<ListData<T>>> e) -> {
            L.d("onCreateFlowable,fragment:" + EasyListFragment.this);
            dataEmitter = e;
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public Flowable<Optional<ListData<T>>> createFlowable() {
        return createFlowable(FlowableMode.REFRESH);
    }

    /**
     * 检测当前可见的View，通知可见与不可见的Cell
     */
    private void checkVisibleChange() {
        RecyclerView.LayoutManager layoutManager = getMRecyclerView().getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            checkVisibleChange((LinearLayoutManager) layoutManager);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            checkVisibleChange((StaggeredGridLayoutManager) layoutManager);
        }
    }

    private void checkVisibleChange(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        // Only the first entry of each array is used, which is the first span.
        checkVisibleChange(staggeredGridLayoutManager.findFirstVisibleItemPositions(null)[0],
                staggeredGridLayoutManager.findLastVisibleItemPositions(null)[0]);
    }

    private void checkVisibleChange(LinearLayoutManager layoutManager) {
        checkVisibleChange(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    /**
     * Marks the first and last visible cells visible and the cell just outside each end invisible.
     * For example, with first 3 and last 8 in 20 items, cells 3 and 8 become visible and cells 2
     * and 9 become invisible. The cells in between are not touched.
     */
    private void checkVisibleChange(int firstVisiblePosition, int lastVisiblePosition) {
        BaseRecyclerCell firstCell = getMAdapter().getItem(firstVisiblePosition);
        BaseRecyclerCell lastCell = getMAdapter().getItem(lastVisiblePosition);
        if (null != firstCell) {
            firstCell.setVisible(true);
        }
        if (firstVisiblePosition > 0) {
            getMAdapter().getItem(firstVisiblePosition - 1).setVisible(false);
        }
        if (null != lastCell) {
            lastCell.setVisible(true);
        }
        if (lastVisiblePosition < getMAdapter().getItemCount() - 1) {
            getMAdapter().getItem(lastVisiblePosition + 1).setVisible(false);
        }
    }


    protected void setLoadMoreEnabled(boolean status) {
        mEnableLoadMore = status;
    }

    /**
     * Shows the refresh spinner and passes null, so refreshData shows the loading placeholders.
     */
    private void initData() {
        Log.d(TAG, "init data");
        getMRefreshLayout().setRefreshing(true);
        refreshData(null);
    }

    private void showNoMoreContent() {
        if (!mEnableLoadMore && mIsNoMoreContent) {
            getMAdapter().showNoMoreRes(getNoMoreContentTextResId());
        }
    }

    public void setNoMoreContent(boolean showNoMoreContent) {
        mIsNoMoreContent = showNoMoreContent;
    }

    /**
     * 刷新数据
     */
    @Override
    protected void onDataRefresh() {
        // Refreshes with the current first page, so the existing rows stay on screen while the
        // request runs.
        refreshData(mFirstPageListData);
    }


    /**
     * With the first page cleared, the next onDataRefresh behaves like a first load and shows
     * loading headers.
     */
    protected void clearAll() {
        mFirstPageListData = null;
        if (getMAdapter() != null) {
            getMAdapter().clearItems();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_list_fragment;
    }

    /**
     * Left empty because initPage starts the first load itself.
     */
    @Override
    protected void triggerFirstRefresh(View view) {
    }

    /**
     * Does nothing once the fragment is detached from its activity.
     */
    private void refreshData(ListData<T> dataFromCache) {
        if (getActivity() == null) {
            return;
        }
        if (null == dataFromCache && mShowStateEnabled) {
            getMAdapter().resetLoadingHeaders(getHeaderCount());
        }
        Log.d(TAG, "refresh data");
        BaseListRequest param = getParam();
        // A refresh always asks for page 1. A page size of 0 falls back to the configured default.
        param.setCurrent(1);
        if (param.getPageSize() == 0) {
            param.setPageSize(Config.INSTANCE.getPAGE_SIZE());
        }
        // Any earlier refresh is cancelled, so an older response cannot overwrite a newer one.
        if (mRefreshDisposable != null && !mRefreshDisposable.isDisposed()) {
            mRefreshDisposable.dispose();
        }
        // GET sends the request fields as a map of query parameters, while POST sends the request
        // object itself.
        Flowable<String> flowObservable = !usePostMethod()
                ? RetrofitServiceManager.INSTANCE.create(ICommonApi.class).commonListService(getUrl(), convertToMap(param))
                : RetrofitServiceManager.INSTANCE.create(ICommonApi.class).commonListServiceByPost(getUrl(), param);
        EasyListFragment self = EasyListFragment.this;
        // The network call runs on io. Parsing and all callbacks run on the main thread.
        // Exceptions thrown by the converter reach the error callback.
        mRefreshDisposable = flowObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new EasyListConverter(getType()))
                .doOnTerminate(() -> {
                    // Runs on both success and error. It clears the loading and load-more rows and
                    // stops the spinner.
                    self.mFirstRequest = false;
                    getMAdapter().hideLoading();
                    getMAdapter().hideLoadMore();
                    getMRefreshLayout().setRefreshing(false);
                })
                .subscribe((BaseResponse response) -> {
                    // A fresh first page cancels any load more still in flight, since that page
                    // would be appended to the replaced list.
                    if (mLoadMoreDisposable != null && !mLoadMoreDisposable.isDisposed()) {
                        mLoadMoreDisposable.dispose();
                    }
                    if (response != null) {
                        ListData<T> listData = (ListData<T>) response;
                        // Data goes to the external emitter before binding. A subclass can take
                        // over binding by returning true from handleResponseBeforeBindCell.
                        sendData(listData);
                        if (!handleResponseBeforeBindCell(listData, param)) {
                            settleResponse(listData);
                        }
                    } else {
                        sendData(null);
                    }
                    self.mFirstRequest = false;
                }, (Throwable e) -> {
                    getMRefreshLayout().setRefreshing(false);
                    // When the subclass handles the error, only the emitter is told and no toast
                    // or error page is shown.
                    if (handleRefreshError(e)) {
                        sendError(e);
                        return;
                    }
                    boolean handleError = false;
                    // A server business failure always toasts its message. handleError then stops
                    // the generic toast below from showing a second time.
                    if (e instanceof BizFailedException) {
                        // 服务端返回错误，强制吐司并展示错误提示
                        handleError = true;
                        ToastHelper.showToast(e.getMessage(), android.widget.Toast.LENGTH_SHORT);
                    }
                    // The subclass can force the error page. Otherwise the error page appears only
                    // when the list holds no more than its headers, for example an item count of 1
                    // with a header count of 1. In every other case the error is toasted.
                    if (handleRefreshErrorDisplay(e, param)) {
                        getMAdapter().showErrorKeepingHeaders(getHeaderCount(), RxExtensionsKt.throwableToString(e), RxExtensionsKt.throwableToStringForRetry(e));
                    } else if (mShowStateEnabled && getMAdapter().getItemCount() <= getHeaderCount()) {
                        // 当前无列表数据时，展示错误提示
                        getMAdapter().showErrorKeepingHeaders(getHeaderCount(), RxExtensionsKt.throwableToString(e), RxExtensionsKt.throwableToStringForRetry(e));
                    } else {
                        if (!handleError) {
                            ToastHelper.showToast(RxExtensionsKt.throwableToString(e), android.widget.Toast.LENGTH_SHORT);
                        }
                    }
                    sendError(e);
                });
        // Registered so the request is disposed along with the page's other disposables.
        getDisposableManager().addDisposable(mRefreshDisposable);
    }

    /**
     * A null list leaves the cursors unchanged and shows the empty state. Otherwise both cursors
     * point at this page. All placeholder rows are hidden inside one batch update, which each
     * branch below ends.
     */
    public void settleResponse(ListData<T> listData) {
        List<BaseRecyclerCell> cells = null;
        if (listData.list != null) {
            cells = createCells(listData);
            mFirstPageListData = listData;
            mLastPageListData = listData;
        }
        getMAdapter().beginBatchUpdate();
        getMAdapter().hideEmpty();
        getMAdapter().hideLoading();
        getMAdapter().hideNoMore();
        if (null != cells) {
            // The direct path removes everything after the headers, inserts the new cells, and
            // shows the empty state if nothing was added.
            if (mForceRefreshEnabled || mRefreshAll) {
                getMAdapter().removeItemRange(getHeaderCount(), getMAdapter().getItemCount() - 1);
                getMAdapter().insertItems(getHeaderCount(), cells);
                if (getMAdapter().getItemCount() <= getHeaderCount() && mShowStateEnabled) {
                    getMAdapter().showEmptyWithIconAndTextRes(getHeaderCount(), getCustomEmptyIconResId(), getCustomEmptyTextResId());
                }
                if (mRefreshAll) {
                    getMAdapter().endBatchUpdate(false);
                    getMAdapter().notifyDataSetChanged();
                } else {
                    getMAdapter().endBatchUpdate(true);
                }
                onRefreshCellsAdded();
                setLoadMoreEnabled(isLoadMoreEnable(listData));
            } else {
                EasyListFragment self = this;
                // smartSetItems finishes asynchronously through its callback, which enables load
                // more, shows the empty state when needed and closes the batch.
                getMAdapter().smartSetItems(getHeaderCount(), cells, () -> {
                    setLoadMoreEnabled(isLoadMoreEnable(listData));
                    if (getMAdapter().getItemCount() <= getHeaderCount() && self.mShowStateEnabled) {
                        getMAdapter().showEmptyWithIconAndTextRes(getHeaderCount(), getCustomEmptyIconResId(), getCustomEmptyTextResId());
                    }
                    getMAdapter().endBatchUpdate(false);
                    onRefreshCellsAdded();
                    getMAdapter().notifyDataSetChanged();
                });
            }
            showNoMoreContent();
        } else {
            getMAdapter().showEmptyWithIconAndTextRes(getHeaderCount(), getCustomEmptyIconResId(), getCustomEmptyTextResId());
            getMAdapter().endBatchUpdate(false);
            getMAdapter().notifyDataSetChanged();
            setLoadMoreEnabled(isLoadMoreEnable(listData));
        }
        // Checks load more once against the newly bound rows, then hands the page to
        // handleResponse.
        checkLoadMore();
        handleResponse(listData);
    }

    /**
     * The Optional wrapper lets a missing page be emitted as a value. In REFRESH mode the stream
     * completes right after the value.
     */
    private void sendData(ListData<T> listData) {
        L.d("sendData,dataEmitter:" + dataEmitter + ",fragment:" + this);
        if (dataEmitter != null) {
            dataEmitter.onNext(new Optional<>(listData));
            if (mFlowableMode == FlowableMode.REFRESH) {
                dataEmitter.onComplete();
            }
        }
    }

    private void sendError(Throwable e) {
        L.d("sendError,dataEmitter:" + dataEmitter + "fragment:" + this);
        if (dataEmitter != null) {
            dataEmitter.onError(e);
        }
    }

    /**
     * 加载更多
     */
    protected void onLoadMore() {
        // Load more needs a page to continue from, so it waits until a refresh has succeeded.
        if (mLastPageListData == null) {
            return;
        }
        BaseListRequest param = getParam();
        if (mLastPageListData.pagination != null) {
            // The next page is the last page's current plus one, so current 2 requests page 3.
            // Without pagination, the page number getParam supplies is sent as it is.
            param.setCurrent(mLastPageListData.pagination.current + 1);
        }
        if (param.getPageSize() == 0) {
            param.setPageSize(Config.INSTANCE.getPAGE_SIZE());
        }
        Flowable<String> flowObservable = !usePostMethod()
                ? RetrofitServiceManager.INSTANCE.create(ICommonApi.class).commonListService(getUrl(), convertToMap(param))
                : RetrofitServiceManager.INSTANCE.create(ICommonApi.class).commonListServiceByPost(getUrl(), param);
        EasyListFragment self = EasyListFragment.this;
        // Not stored as the refresh disposable, so a refresh can cancel it separately.
        mLoadMoreDisposable = flowObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new EasyListConverter(getType()))
                .doOnTerminate(() -> {
                    // Runs on both success and error, so the load-more row is always hidden and
                    // the subclass is always notified.
                    self.setLoadingMore(false);
                    getMAdapter().hideLoadMore();
                    self.onLoadMoreFinish();
                })
                .subscribe((BaseResponse response) -> {
                    ListData<T> listData = (ListData<T>) response;
                    if (listData != null) {
                        // Load-more results and errors reach the emitter only in ALL mode.
                        if (mFlowableMode == FlowableMode.ALL) {
                            sendData(listData);
                        }
                        if (!handleLoadMoreResponseBeforeBindCell(listData, param)) {
                            settleLoadMoreResponse(listData);
                        }
                    } else {
                        if (mFlowableMode == FlowableMode.ALL) {
                            sendData(null);
                        }
                    }
                }, (Throwable e) -> {
                    if (mFlowableMode == FlowableMode.ALL) {
                        sendError(e);
                    }
                    // A business failure toasts its message, and the generic error text is then
                    // toasted as well.
                    if (e instanceof BizFailedException) {
                        ToastHelper.showToast(e.getMessage(), android.widget.Toast.LENGTH_SHORT);
                    }
                    ToastHelper.showToast(RxExtensionsKt.throwableToString(e), android.widget.Toast.LENGTH_SHORT);
                });
        getDisposableManager().addDisposable(mLoadMoreDisposable);
    }

    /**
     * Appends the new cells after the existing ones and advances the cursor. It then checks load
     * more again, so if the list is still near its end the next page is requested immediately.
     */
    public void settleLoadMoreResponse(ListData<T> listData) {
        List<BaseRecyclerCell> cells = appendCells(listData);
        getMAdapter().addItems(cells);
        mLastPageListData = listData;
        setLoadMoreEnabled(isLoadMoreEnable(listData));
        showNoMoreContent();
        onLoadMoreCellsAdded();
        checkLoadMore();
    }

    public void setRefreshAll(boolean refreshAll) {
        this.mRefreshAll = refreshAll;
    }

    public void setForceRefreshEnabled(boolean forceRefreshEnabled) {
        this.mForceRefreshEnabled = forceRefreshEnabled;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mOnScrollListener != null && getMRecyclerView() != null) {
            getMRecyclerView().removeOnScrollListener(mOnScrollListener);
        }
    }

    /**
     * 检测LoadMore
     */
    protected void checkLoadMore() {
        // Load more is skipped when it is disabled or there are no items. It is also skipped while
        // any placeholder row or refresh is showing, or when a subclass vetoes it.
        if (!mEnableLoadMore || getMAdapter() == null || getMAdapter().getItemCount() == 0) {
            return;
        }
        if (getMAdapter().isLoadMoreShown() || getMAdapter().isNoMoreShown()
                || getMAdapter().isErrorShown() || getMAdapter().isEmptyShown()
                || getMAdapter().isLoadingShown()
                || !canLoadMore()
                || getMRefreshLayout().isRefreshing() || mLoadingMore) {
            return;
        }
        boolean needLoadMore = false;
        RecyclerView.LayoutManager rawLayoutManager = getMRecyclerView().getLayoutManager();
        if (rawLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rawLayoutManager;
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            // Example: with 30 items the threshold is 30 - 1 - 5 = 24, so a last visible position
            // of 24 or more starts load more.
            if (lastVisibleItemPosition >= getMAdapter().getItemCount() - 1 - PRELOAD_SIZE) {
                needLoadMore = true;
            }
        } else if (rawLayoutManager instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) rawLayoutManager;
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            if (lastVisibleItemPosition >= getMAdapter().getItemCount() - 1 - PRELOAD_SIZE * layoutManager.getSpanCount()) {
                needLoadMore = true;
            }
        } else if (rawLayoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) rawLayoutManager;
            int[] lastVisibleItemPosition = layoutManager.findLastVisibleItemPositions(null);
            // Any span reaching the threshold is enough. For example, with 40 items and 2 spans
            // the threshold is 40 - 1 - 10 = 29.
            int needLoad = getMAdapter().getItemCount() - 1 - PRELOAD_SIZE * layoutManager.getSpanCount();
            for (int lastPosition : lastVisibleItemPosition) {
                if (lastPosition >= needLoad) {
                    needLoadMore = true;
                    break;
                }
            }
        }
        if (needLoadMore) {
            // The load-more row is shown before the request starts, so isLoadMoreShown blocks
            // repeated triggers until the request terminates and hides it.
            getMAdapter().showLoadMore();
            onLoadMore();
        }
    }

    /**
     * 是否正在加载
     */
    protected boolean isLoading() {
        return getMAdapter().isLoadMoreShown() || mLoadingMore;
    }

    /**
     * 设置是否正在加载更多
     */
    protected void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
    }

    /**
     * 设置是否需要展示状态页
     */
    protected void setShowStateEnabled(boolean showStateEnabled) {
        mShowStateEnabled = showStateEnabled;
    }

    /**
     * @return 是否可以继续加载
     */
    protected boolean canLoadMore() {
        return true;
    }

    /**
     * @return 获取请求参数
     */
    protected abstract BaseListRequest getParam();

    /**
     * @return 请求的URL地址
     */
    protected abstract String getUrl();

    /**
     * @return 请求使用 post or get
     */
    protected boolean usePostMethod() {
        return false;
    }

    // 允许子类提前消费响应的数据，并决策是否需要继续绑定cell，默认绑定
    protected boolean handleResponseBeforeBindCell(ListData<T> response, BaseListRequest request) {
        return false;
    }

    /**
     * With no data or no pagination there is never a next page. A total of -1 means more pages are
     * assumed while the last page was non-empty. Otherwise, for example, current 3 of totalPage 3
     * gives false.
     */
    protected boolean isLoadMoreEnable(ListData<T> listData) {
        if (listData == null || listData.pagination == null) {
            return false;
        }
        if (listData.pagination.total == -1) {
            return listData.list != null && (!listData.list.isEmpty());
        }
        return (listData.pagination.current < listData.pagination.totalPage());
    }

    protected boolean handleRefreshError(Throwable e) {
        return false;
    }

    protected boolean handleRefreshErrorDisplay(Throwable e, BaseListRequest request) {
        return false;
    }

    /**
     * 创建子类相关的Cell
     *
     * @param response 分页数据
     */
    protected abstract List<BaseRecyclerCell> createCells(ListData<T> response);

    // 解析响应数据使用的类型
    protected abstract Type getType();

    // 请求完成后回调
    protected void handleResponse(ListData<T> response){

    }

    // 列表滑动监听
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    // 刷新列表Cell添加完成
    protected void onRefreshCellsAdded() {
    }

    // 加载更多Cell添加完成
    protected void onLoadMoreCellsAdded() {
    }

    // 加载更多请求结束
    protected void onLoadMoreFinish() {
    }

    protected boolean handleLoadMoreResponseBeforeBindCell(ListData<T> response, BaseListRequest request) {
        return false;
    }

    /**
     * Does nothing before the adapter exists.
     */
    public void addCell(int index, BaseRecyclerCell cell) {
        if (getMAdapter() != null) {
            getMAdapter().insertItem(index, cell);
        }
    }

    protected abstract List<BaseRecyclerCell> appendCells(ListData<T> response);

    /**
     * Number of top rows kept in place through refreshes, errors and empty states. The
     * placeholders are inserted at this index.
     */
    protected int getHeaderCount() {
        return 0;
    }

    protected int getCustomEmptyIconResId() {
        return 0;
    }

    protected int getCustomEmptyTextResId() {
        return 0;
    }

    protected int getNoMoreContentTextResId() {
        return 0;
    }

    private Map<String, Object> convertToMap(BaseListRequest request) {
        return RequestMapper.toMap(request);
    }

    /**
     * A go-top holder is built only when getGoTopDisplayPosition returns 0 or more. The default of
     * -1 means no holder is created.
     */
    @Override
    protected final GoTopHolder getGoTopHolder(View coordinatorView) {
        int position = getGoTopDisplayPosition();
        if (position > -1) {
            mGoTopHolder = new GoTopHolder(getTopView(coordinatorView), position);
            return mGoTopHolder;
        }
        return null;
    }

    protected int getGoTopDisplayPosition() {
        return -1;
    }

    protected View getTopView(View coordinatorView) {
        return coordinatorView.findViewById(R.id.v_go_top);
    }

    /**
     * Applies only after getGoTopHolder has created a holder. Otherwise the interceptor is
     * dropped.
     */
    public void setOnTopDisplayChangeInterceptor(OnTopDisplayChangeInterceptor interceptor) {
        if (mGoTopHolder != null) {
            mGoTopHolder.setMInterceptListener(interceptor);
        }
    }

    /**
     * Does nothing before the adapter exists, so it must be called after the adapter is created.
     */
    public void setNeedFilterDuplicate(boolean needFilterDuplicate) {
        if (getMAdapter() != null) {
            getMAdapter().setDeduplicate(needFilterDuplicate);
        }
    }

    public void setDataComparator(ItemAdapter.ItemComparator comparator) {
        if (getMAdapter() != null) {
            getMAdapter().setItemComparator(comparator);
        }
    }
}
