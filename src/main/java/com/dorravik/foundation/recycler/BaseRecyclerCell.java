package com.dorravik.foundation.recycler;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

/**
 * One row of an {@link ItemAdapter}: holds the row's data, creates and binds its view holder.
 * A subclass gives its view type (getType, or getItemType), creates its holder (createViewHolder,
 * or onCreateViewHolder) and binds it in onBindViewHolder. Cells of one view type must share one
 * layout, since the adapter creates a holder from the first cell of that type.
 */
public abstract class BaseRecyclerCell<T, VH extends BaseViewHolder> {

    /**
     * The row's data; getData, getItem, getMItem and getVo all return this one field.
     */
    protected T mData;

    /**
     * Holder this cell is bound to; null before the first bind and after the adapter recycles it.
     */
    public VH viewHolder;

    /**
     * Adapter and list that last bound this cell; set again on every bind.
     */
    protected ItemAdapter adapter;
    protected RecyclerView recyclerView;

    /**
     * Offsets SpacingItemDecoration last gave this cell.
     */
    private Rect rect;

    /**
     * Whether the list last saw this cell on screen.
     */
    protected boolean visible;

    public BaseRecyclerCell(T data) {
        this.mData = data;
    }

    public T getData() {
        return mData;
    }

    public T getItem() {
        return mData;
    }

    public T getMItem() {
        return mData;
    }

    public T getVo() {
        return mData;
    }

    /**
     * getHolder, getMViewHolder and getBoundViewHolder all return the bound holder, which is null
     * while the cell is unbound.
     */
    public VH getHolder() {
        return viewHolder;
    }

    public VH getMViewHolder() {
        return viewHolder;
    }

    public VH getBoundViewHolder() {
        return viewHolder;
    }

    public ItemAdapter getMAdapter() {
        return adapter;
    }

    public RecyclerView getMRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(ItemAdapter adapter) {
        this.adapter = adapter;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * View type handed to the RecyclerView.
     */
    public int getViewType() {
        // getViewType calls getItemType, which calls getType, so a subclass may override at any
        // level; the outermost override wins.
        return getItemType();
    }

    public int getItemType() {
        return getType();
    }

    /**
     * 0 unless overridden: a list that mixes layouts gives each cell class its own type.
     */
    public int getType() {
        return 0;
    }

    public VH createViewHolder(ViewGroup parent) {
        return onCreateViewHolder(parent);
    }

    public VH onCreateViewHolder(ViewGroup parent) {
        // Reached only when a subclass overrides neither createViewHolder nor this method; the
        // message names the cell class.
        throw new UnsupportedOperationException(getClass().getName() + " creates no view holder");
    }

    /**
     * Inflates layoutRes into a plain holder, attached to nothing yet.
     */
    public BaseViewHolder createViewHolder(int layoutRes, ViewGroup parent) {
        // attachToRoot is false: the RecyclerView adds the row itself, while parent still supplies
        // the layout params.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public BaseViewHolder createHolderByLayout(int layoutRes, ViewGroup parent) {
        return createViewHolder(layoutRes, parent);
    }

    /**
     * Called by the adapter: keeps the holder until it is recycled, then binds it.
     */
    public void bindViewHolder(final BaseViewHolder holder) {
        // Unchecked cast: a holder that is not this cell's VH fails only when the subclass's
        // onBindViewHolder receives it.
        viewHolder = (VH) holder;
        holder.setRecycleListener(() -> {
            // The holder may have been bound to another cell since.
            if (viewHolder == holder) {
                viewHolder = null;
            }
        });
        // The holder is stored before binding, so refreshData during or after the bind finds it.
        onBindViewHolder((VH) holder);
    }

    protected abstract void onBindViewHolder(VH viewHolder);

    /**
     * Takes new data and redraws the bound row at once; an unbound cell shows it on its next bind.
     */
    public void refreshData(T data) {
        mData = data;
        if (viewHolder != null) {
            onBindViewHolder(viewHolder);
        }
    }

    public void refresh(T data) {
        refreshData(data);
    }

    /**
     * Has the adapter bind the holder's row again.
     */
    protected void notifyItemChanged(BaseViewHolder holder) {
        // NO_POSITION while the row is being removed or is not laid out yet; nothing is notified
        // then.
        if (adapter != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(holder.getAdapterPosition());
        }
    }

    /**
     * Gap above the row, in dp.
     */
    protected void setItemTopMargin(View itemView, int dp) {
        ViewGroup.MarginLayoutParams lp = marginParams(itemView);
        lp.topMargin = marginPx(itemView, dp);
        itemView.setLayoutParams(lp);
    }

    protected void setTopMargin(View itemView, int dp) {
        setItemTopMargin(itemView, dp);
    }

    /**
     * Gap above the row, in dp, and none below it.
     */
    protected void setItemMargin(View itemView, int dp) {
        ViewGroup.MarginLayoutParams lp = marginParams(itemView);
        lp.topMargin = marginPx(itemView, dp);
        lp.bottomMargin = 0;
        itemView.setLayoutParams(lp);
    }

    /**
     * The last row keeps the gap below it too.
     */
    protected void setLastItemMargin(View itemView, int dp) {
        ViewGroup.MarginLayoutParams lp = marginParams(itemView);
        lp.topMargin = marginPx(itemView, dp);
        // The same pixel value above and below.
        lp.bottomMargin = lp.topMargin;
        itemView.setLayoutParams(lp);
    }

    private static ViewGroup.MarginLayoutParams marginParams(View itemView) {
        if (itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        }
        // Not laid out in the list yet.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private static int marginPx(View view, int dp) {
        // Rounded, not truncated: 8 dp at density 2.75 gives 22 px, and 5 dp at density 1.5 gives
        // 7.5, so 8 px.
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }

    /**
     * Whether this cell shows the given data.
     */
    public boolean isDataEquals(Object data) {
        // Objects.equals, so a cell with null data equals null.
        return Objects.equals(mData, data);
    }

    public boolean isSameItem(BaseRecyclerCell<?, ?> other) {
        return areItemsTheSame(other);
    }

    public boolean areContentsSame(BaseRecyclerCell<?, ?> other) {
        return areContentsTheSame(other);
    }

    /**
     * Same row for the diff: by default a cell of the same class and view type.
     */
    protected boolean areItemsTheSame(BaseRecyclerCell<?, ?> cell) {
        // Data is not compared: any two cells of one class and view type count as the same row.
        return cell != null && cell.getClass() == getClass() && cell.getViewType() == getViewType();
    }

    /**
     * Same display for the diff and for deduplication: by default the same row with equal data.
     */
    protected boolean areContentsTheSame(BaseRecyclerCell<?, ?> cell) {
        // Data without its own equals compares by identity.
        return areItemsTheSame(cell) && Objects.equals(mData, cell.mData);
    }

    public Object getChangePayload(BaseRecyclerCell<?, ?> newCell) {
        // null means no payload, so a changed row is bound again in full.
        return null;
    }

    /**
     * Called when a diff keeps this cell in place of an equal new one.
     */
    public void onChanged() {
        onOldCellReUsed();
    }

    protected void onOldCellReUsed() {
    }

    /**
     * Drops the references to the list's views so the cell does not keep them alive.
     */
    public void release() {
        // The data is kept; only the view references are dropped.
        viewHolder = null;
        adapter = null;
        recyclerView = null;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
