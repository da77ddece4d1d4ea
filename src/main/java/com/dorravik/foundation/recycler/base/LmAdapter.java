/*
 * An ItemAdapter that adds five state rows after the real items: load-more, empty, error, loading
 * and no-more. The show methods truncate the list to the kept header rows, strip the other state
 * rows, append the requested one and remove the first item decoration. The hide methods remove the
 * row and add the divider back only when no ErrorCell, EmptyCell or LoadingCell remains. The
 * refresh spinner follows loadingCell: the loading methods start it, and both removal overrides
 * stop it. State rows span the full width in grid and staggered layouts.
 */
package com.dorravik.foundation.recycler.base;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorravik.foundation.coreutil.os.ResourceUtil;
import com.dorravik.foundation.recycler.BaseRecyclerCell;
import com.dorravik.foundation.recycler.ItemAdapter;

import java.util.ArrayList;

public class LmAdapter extends ItemAdapter {
    private BaseRecyclerCell loadMoreCell = new LoadMoreCell(null);
    /**
     * This holds an ErrorCell. setEmptyCell and setEmptyTipCell can replace it, but
     * showEmptyWithIconAndText and the setEmpty* methods cast it back to ErrorCell.
     */
    private BaseRecyclerCell emptyCell    = new ErrorCell(null);
    /**
     * This holds an EmptyCell. getErrorCell, setErrorLayoutRes, showErrorKeepingHeaders and the
     * setError* methods cast it, so a replacement must still be an EmptyCell.
     */
    private BaseRecyclerCell errorCell    = new EmptyCell(null);
    private BaseRecyclerCell loadingCell  = new LoadingCell(null);
    private BaseRecyclerCell noMoreCell   = new NoMoreCell(null);

    private SwipeRefreshLayout refreshLayout;
    /**
     * removeDivider drops whatever decoration is at index 0. This divider must therefore be the
     * RecyclerView's first decoration for the two to match.
     */
    private RecyclerView.ItemDecoration dividerDecoration;

    public LmAdapter() {
    }

    public BaseRecyclerCell getEmptyCell() {
        return emptyCell;
    }

    public EmptyCell getErrorCell() {
        return (EmptyCell) errorCell;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void setErrorLayoutRes(int layoutRes) {
        ((EmptyCell) errorCell).setLayoutRes(layoutRes);
    }

    public void showEmpty() {
        if (isEmptyShown()) {
            return;
        }
        // Unlike showEmptyWithIconAndText, no header rows are kept here.
        removeAllItems();
        removeDivider();
        addItem(emptyCell);
    }

    public void showError() {
        if (isErrorShown()) {
            return;
        }
        removeAllItems();
        removeDivider();
        addItem(errorCell);
    }

    public void showLoading() {
        if (isLoadingShown()) {
            return;
        }
        removeAllItems();
        removeDivider();
        // The spinner starts, but loadingCell is not added. isLoadingShown stays false, so this
        // guard does not stop repeated calls.
        startRefreshing();
    }

    public void setEmptyTipCell(ErrorCell emptyTipCell) {
        this.emptyCell = emptyTipCell;
    }

    private void startRefreshing() {
        if (refreshLayout != null) {
            this.refreshLayout.setRefreshing(true);
        }
    }

    public void showNoMoreRes(int noMoreStrRes) {
        // Zero means no custom text, so the text set earlier, or the layout default, stays.
        if (noMoreStrRes == 0) {
            showNoMore(null);
        } else {
            showNoMore(ResourceUtil.getString(noMoreStrRes));
        }
    }

    public void showNoMore(String noMoreStr) {
        // No-more is never added while the empty cell is showing, and never twice.
        if (items == null || items.contains(noMoreCell) || items.contains(emptyCell)) {
            return;
        }
        if (!TextUtils.isEmpty(noMoreStr)) {
            ((NoMoreCell) noMoreCell).setText(noMoreStr);
        }

        addItem(noMoreCell);
    }



    /**
     * A marker only. A cell that implements it gets a full row in grid and staggered layouts, just
     * like the built-in state cells.
     */
    public interface FullSpanMarker {
    }

    /**
     * Keeps the first headers rows and strips the state rows. It passes the count to loadingCell
     * but does not add that cell. When the list is non-empty, headers must not exceed its size, or
     * subList throws IndexOutOfBoundsException.
     */
    public void resetLoadingHeaders(int headers) {
        if (headers < 0) {
            throw new IndexOutOfBoundsException("keepHeaderCount out of Bounds");
        }
        //如果是0，则权当显示全屏loading处理
        if (headers == 0) {
            showLoading();
            return;
        }
        if (items == null || items.isEmpty()) {
            items = new ArrayList<>();
        } else {
            // Example: with five rows and headers = 2, rows 0 and 1 are copied into a new list.
            items = new ArrayList<>(items.subList(0, headers));
        }
        // These removals drop any state cells that were among the kept rows. noMoreCell is not
        // removed here.
        items.remove(errorCell);
        items.remove(loadMoreCell);
        items.remove(emptyCell);
        ((LoadingCell) loadingCell).setHeaderCount(headers);
        notifyDataSetChanged();
        removeDivider();
        startRefreshing();
    }

    public void hideEmpty() {
        removeItem(emptyCell);
        addDividerIfNeeded();
    }

    public void hideLoading() {
        removeItem(loadingCell);
        addDividerIfNeeded();
    }

    @Override
    public void removeItemAt(int index) {
        BaseRecyclerCell oldLoadingCell = getItem(index);
        // The spinner stops when the loading cell is removed by index, just as it does in
        // removeItem.
        if (oldLoadingCell == loadingCell && refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        super.removeItemAt(index);
    }

    @Override
    public void removeItem(BaseRecyclerCell cell) {
        if (cell == loadingCell && refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        super.removeItem(cell);
    }

    public void hideError() {
        removeItem(errorCell);
        addDividerIfNeeded();
    }

    /**
     * Same truncation as resetLoadingHeaders, but loadingCell is appended as a row and noMoreCell
     * is removed too. The full refresh is skipped while batchUpdating is set.
     */
    public void showLoadingKeepingHeaders(int headerCount) {
        if (headerCount < 0) {
            throw new IndexOutOfBoundsException("keepHeaderCount out of Bounds");
        }
        if (items == null || items.isEmpty()) {
            items = new ArrayList<>();
        } else {
            items = new ArrayList<>(items.subList(0, headerCount));
        }

        items.remove(errorCell);
        items.remove(loadMoreCell);
        items.remove(emptyCell);
        items.remove(noMoreCell);
        ((LoadingCell) loadingCell).setHeaderCount(headerCount);
        addItem(loadingCell);
        removeDivider();
        if (!batchUpdating.get()) {
            notifyDataSetChanged();
        }
        startRefreshing();
    }

    public void showEmptyWithIconAndTextRes(int keepHeaderCount, int iconRes, int textRes) {
        if (textRes > 0) {
            showEmptyWithIconAndText(keepHeaderCount, iconRes, ResourceUtil.getString(textRes));
        } else {
            showEmptyWithIconAndText(keepHeaderCount, iconRes, null);
        }
    }

    public void showEmptyWithIconAndText(int keepHeaderCount, int iconRes, String text) {
        if (keepHeaderCount < 0) {
            throw new IndexOutOfBoundsException("keepHeaderCount out of Bounds");
        }

        // Keeps at most keepHeaderCount rows; a shorter list is kept whole.
        items = new ArrayList<>(items.subList(0, Math.min(keepHeaderCount, items.size())));
        // The anchor position below is keepHeaderCount even when fewer rows existed. The cell then
        // looks for an anchor at that index.
        items.remove(errorCell);
        items.remove(loadMoreCell);
        items.remove(loadingCell);
        items.remove(noMoreCell);
        ((ErrorCell) emptyCell).setAnchorPosition(keepHeaderCount);

        // A zero icon or a null text leaves the previous values on the shared empty cell. Anything
        // set here carries over to later calls.
        if (iconRes != 0) {
            ((ErrorCell) emptyCell).setIconRes(iconRes);
        }

        if (text != null) {
            ((ErrorCell) emptyCell).setTipText(text);
        }
        addItem(emptyCell);
        removeDivider();
        //防止processor中批量插入数据时，出现不需要的刷新
        if (!batchUpdating.get()) {
            notifyDataSetChanged();
        }
    }

    /**
     * @param keepHeaderCount 保留的头部view数量
     */
    public void showErrorKeepingHeaders(int keepHeaderCount, String btnErrorTip, String btnRetryTip) {
        if (keepHeaderCount < 0) {
            throw new IndexOutOfBoundsException("keepHeaderCount out of Bounds");
        }
        if (items == null || items.isEmpty()) {
            items = new ArrayList<>();
        } else {
            // When the list is non-empty, keepHeaderCount must not exceed its size, or subList
            // throws.
            items = new ArrayList<>(items.subList(0, keepHeaderCount));
        }
        items.remove(emptyCell);
        items.remove(loadMoreCell);
        items.remove(loadingCell);
        items.remove(noMoreCell);

        ((EmptyCell) errorCell).setKeepCount(keepHeaderCount);
        ((EmptyCell) errorCell).setErrorText(btnErrorTip);
        ((EmptyCell) errorCell).setRetryText(btnRetryTip);

        // The cell is added straight to the list, without addItem. The view only updates through
        // the notifyDataSetChanged below, which is skipped during batch updates.
        items.add(errorCell);
        removeDivider();
        //防止processor中批量插入数据时，出现不需要的刷新
        if (!batchUpdating.get()) {
            notifyDataSetChanged();
        }
    }

    public void showLoadMore() {
        addItem(loadMoreCell);
    }

    public void hideLoadMore() {
        removeItem(loadMoreCell);
    }

    public void hideNoMore() {
        removeItem(noMoreCell);
    }

    public void setEmptyCell(BaseRecyclerCell emptyCell) {
        this.emptyCell = emptyCell;
    }

    public void setErrorCell(BaseRecyclerCell errorCell) {
        this.errorCell = errorCell;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for removeDivider and addDividerIfNeeded.
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The lookup is installed only if a GridLayoutManager is already set when the adapter
            // attaches. A layout manager set later gets no lookup.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Full-span types: Integer.MAX_VALUE for load-more, then MAX_VALUE - 1 for
                    // ErrorCell, -2 for EmptyCell, -3 for LoadingCell and -4 for NoMoreCell. With
                    // a span count of 3, such a row gets 3 spans and every other row gets 1.
                    int viewType = getItemViewType(position);
                    //加载更多、空、错误、加载中、没有更多这些状态cell占满整行
                    if (getItem(position) instanceof FullSpanMarker || viewType == Integer.MAX_VALUE
                            || viewType == 2147483646 || viewType == 2147483645
                            || viewType == 2147483644 || viewType == 2147483643) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Staggered layouts have no span lookup, so the full span is set on each attached view's
        // parameters instead.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            int viewType = holder.getItemViewType();
            if (getItem(holder.getAdapterPosition()) instanceof FullSpanMarker ||
                    viewType == Integer.MAX_VALUE || viewType == 2147483646 ||
                    viewType == 2147483644 || viewType == 2147483643 || viewType == 2147483645) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) lp;
                params.setFullSpan(true);
            }
        }
    }

    public RecyclerView.ItemDecoration getDividerDecoration() {
        return dividerDecoration;
    }

    public void setDividerDecoration(RecyclerView.ItemDecoration dividerDecoration) {
        this.dividerDecoration = dividerDecoration;
    }

    @Override
    public void release() {
        super.release();
        // Drops the refresh layout reference, so later removals of the loading cell no longer
        // touch a spinner.
        refreshLayout = null;
    }

    public boolean isLoadMoreShown() {
        return indexOfItem(loadMoreCell) != -1;
    }

    public boolean isEmptyShown() {
        return items.contains(emptyCell);
    }

    public boolean isErrorShown() {
        return items.contains(errorCell);
    }

    public boolean isLoadingShown() {
        return items.contains(loadingCell);
    }

    public boolean isNoMoreShown() {
        return items.contains(noMoreCell);
    }

    private void removeDivider() {
        // Does nothing unless a divider is configured and the adapter is attached.
        if (dividerDecoration == null || recyclerView == null) {
            return;
        }
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }

    private void addDividerIfNeeded() {
        if (items.size() == 0) {
            return;
        }
        // Only ErrorCell, EmptyCell and LoadingCell rows block the divider. No-more and load-more
        // rows do not.
        for (int i = 0; i < items.size(); i++) {
            BaseRecyclerCell cell = (BaseRecyclerCell) items.get(i);
            if (cell instanceof ErrorCell || cell instanceof EmptyCell || cell instanceof LoadingCell) {
                return;
            }
        }
        // Removing first keeps the divider from being added twice when it is already present.
        removeDivider();
        if (dividerDecoration != null && recyclerView != null) {
            recyclerView.addItemDecoration(dividerDecoration);
        }
    }

    public void setEmptyBackgroundColor(int color) {
        ((ErrorCell) emptyCell).setBackgroundColor(color);
    }

    public void setErrorBackgroundColor(int color) {
        ((EmptyCell) errorCell).setBackgroundColor(color);
    }

    public void setEmptyIconRes(int res) {
        ((ErrorCell) emptyCell).setIconRes(res);
    }

    public void setEmptyTipRes(int res) {
        ((ErrorCell) emptyCell).setTipTextRes(res);
    }

    public void setEmptyCellWidth(int width) {
        ((ErrorCell) emptyCell).setCellWidth(width);
    }

    public void setErrorCellWidth(int width) {
        ((EmptyCell) errorCell).setCellWidth(width);
    }
}
