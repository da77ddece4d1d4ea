package com.dorravik.foundation.recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dorravik.foundation.coreutil.log.L;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * base adapter
 */

public class ItemAdapter<C extends BaseRecyclerCell, VH extends BaseViewHolder> extends RecyclerView.Adapter {

    /**
     * Backing list, returned as is by getItems; edits made through that reference bypass every
     * notify call.
     */
    protected List<C> items = new ArrayList<>();

    /**
     * While true, mutators only edit items and skip their notify calls; dispatchDiff later reports
     * the net change against snapshot.
     */
    protected AtomicBoolean batchUpdating = new AtomicBoolean(false);

    protected RecyclerView recyclerView;

    /**
     * Copy of items taken in beginBatchUpdate; it is the old list for the diff.
     */
    private List<C> snapshot = new ArrayList<>();

    //默认不去重
    private boolean deduplicate = false;

    private ItemComparator itemComparator;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCellViewHolder(parent, viewType);
    }

    public List<C> getItems() {
        return items;
    }

    public List<C> getCells() {
        return items;
    }

    public void setItems(List<C> cellList) {
        items.clear();
        if (cellList != null) {
            items.addAll(cellList);
        }
    }

    public VH createCellViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView passes itself as parent; kept so onBindViewHolder can hand it to cells.
        recyclerView = (RecyclerView) parent;
        //在这里创建具体实现方式
        int position = findPositionByViewType(viewType);
        C item = getItem(position);
        if (item == null) {
            return null;
        }
        return (VH) item.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        C item = getItem(position);
        if (item != null) {
            // Adapter and RecyclerView are set again on every bind, so a cell has them only once
            // bound.
            item.setAdapter(this);
            item.setRecyclerView(recyclerView);
            item.bindViewHolder((BaseViewHolder) holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).notifyRecycled();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        C cell = getItem(position);
        if (cell == null) {
            // Every position from 0 to count-1 has a cell, so null means the position is out of
            // range.
            throw new IllegalArgumentException("position:" + position);
        }
        return cell.getViewType();
    }

    public int findPositionByViewType(int viewType) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            int currentViewType = getItem(i).getViewType();
            if (currentViewType == viewType) {
                return i;
            }
        }
        // NO_POSITION is -1, for which getItem returns null.
        return RecyclerView.NO_POSITION;
    }

    public C getItem(int index) {
        // Out of range gives null instead of throwing; callers rely on this for position-1 and
        // position+1 neighbours.
        if (index < 0 || index >= getItemCount()) {
            return null;
        }
        return items.get(index);
    }


    /**
     * add a {@link C} to adapter
     * will trigger onBindViewHolder
     *
     * @param item cell need to be add to adapter
     */
    public void addItem(C item) {
        if (item == null) {
            return;
        }
        // With deduplicate on, an item matching an existing one is dropped with no notify.
        if (deduplicate && isDuplicate(item)) {
            return;
        }
        int index = getItemCount();
        items.add(item);
        if (!batchUpdating.get()) {
            notifyItemInserted(index);
        }
    }

    /**
     * insert a {@link C} to the specified location
     * will trigger onBindViewHolder
     *
     * @param index the location where cell need to be insert to
     * @param item  the new cell that will be insert
     */
    public void insertItem(int index, C item) {
        if (item == null) {
            return;
        }
        if (deduplicate && isDuplicate(item)) {
            return;
        }
        // An index past the end is clamped so the notified position is the real one, e.g. index 9
        // on 5 items inserts and notifies at 5.
        if (index > items.size()) {
            // appended at the end, so notify the real position
            index = items.size();
            items.add(item);
        } else {
            items.add(index, item);
        }
        if (!batchUpdating.get()) {
            notifyItemInserted(index);
        }
    }

    /**
     * add many {@link C} to adapter
     * will trigger onBindViewHolder
     *
     * @param cells cells need to be add to adapter
     */
    public void addItems(Collection<? extends C> cells) {
        insertItems(getItemCount(), cells);
    }

    /**
     * insert many {@link C} to the specified location
     * will trigger onBindViewHolder
     *
     * @param index the start location where the first have to be insert
     * @param items the cells that will be insert
     */
    public void insertItems(int index, Collection<? extends C> items) {
        if (items == null) {
            return;
        }

        if (index < 0) {
            return;
        }

        if (index > this.items.size()) {
            index = this.items.size();
        }

        if (deduplicate) {
            items = removeDuplicates(items);
        }

        // The parameter shadows the field: this.items is the adapter list, and the range notified
        // is the size after deduplication.
        this.items.addAll(index, items);

        if (!batchUpdating.get()) {
            notifyItemRangeInserted(index, items.size());
        }
    }

    /**
     * 用新的数据替换原列表数据
     * 替换时尽量执行局部刷新, 尽可能保留显示中的cell
     *
     * @param newList 新数据列表
     */
    public void replaceItems(List<C> newList) {
        // No diff here: the shared prefix is reported as changed and only the tail as inserted or
        // removed, e.g. 5 old and 8 new changes 0..4 and inserts 3 at 5.
        if (newList != null && items != null) {
            int oldSize = items.size();
            int newSize = newList.size();
            // Cleared before deduplication, so isDuplicate sees an empty list and only repeats
            // inside newList are dropped.
            items.clear();
            if (deduplicate) {
                newList = removeDuplicates(newList);
                newSize = newList.size();
            }
            items.addAll(newList);

            if (!batchUpdating.get()) {
                if (oldSize == 0) {
                    notifyItemRangeInserted(0, newSize);
                } else if (oldSize == newSize) {
                    notifyItemRangeChanged(0, newSize);
                } else if (oldSize < newSize) {
                    notifyItemRangeChanged(0, oldSize);
                    notifyItemRangeInserted(oldSize, newSize - oldSize);
                } else {
                    notifyItemRangeChanged(0, newSize);
                    notifyItemRangeRemoved(newSize, oldSize - newSize);
                }
            }
        }
    }

    /**
     * 智能地设置数据
     * 尽可能地保留界面显示中的cell
     *
     * @param startIndex 保留原列表前 startIndex 条数据
     * @param newList    新数据列表
     */
    public void smartSetItems(int startIndex, List<C> newList, SmartSetCallback callback) {
        if (newList != null && items != null) {
            if (startIndex > 0) {
                // newList is modified in place; startIndex must not exceed the current size, or
                // subList throws.
                newList.addAll(0, new ArrayList<C>(items.subList(0, startIndex)));
            }
            // Batch mode turns replaceItems into a silent swap; the diff against the snapshot,
            // with moves, then keeps views of unchanged cells.
            beginBatchUpdate();
            replaceItems(newList);
            endBatchUpdate(true);
            if (callback != null) {
                callback.onSmartSetFinish();
            }
        }
    }

    public void release() {
        // Cells stay in the list after release.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).release();
        }
        recyclerView = null;
    }

    /**
     * remove a {@link C} from adapter
     * will trigger onBindViewHolder
     *
     * @param item cell need to be remove
     */
    public void removeItem(C item) {
        // indexOfItem gives -1 for an absent item, which removeItemAt ignores.
        removeItemAt(indexOfItem(item));
    }

    /**
     * remove a {@link C} in the specified location from the adapter
     * will trigger onBindViewHolder
     *
     * @param index location of the cell in the adapter
     */
    public void removeItemAt(int index) {
        if (index < 0 || index >= getItemCount()) {
            return;
        }
        items.remove(index);
        if (!batchUpdating.get()) {
            notifyItemRemoved(index);
        }
    }

    /**
     * remove a {@link C} in the specified range from the adapter
     * will trigger onBindViewHolder
     *
     * @param start the first cell location
     * @param end   the last cell location
     */
    public void removeItemRange(int start, int end) {

        if (start > end) {
            L.w("start:" + start + " is bigger than end:" + end);
            return;
        }
        if (start < 0) {
            start = 0;
        }

        // end is inclusive and clamped to the last index, e.g. start 2, end 9 on 5 items removes
        // 2..4 and notifies (2, 3).
        int maxIndex = getItemCount() - 1;
        if (end > maxIndex) {
            end = maxIndex;
        }

        // Removing from the end down keeps lower indices valid.
        for (int i = end; i >= start; i--) {
            items.remove(i);
        }

        if (!batchUpdating.get()) {
            notifyItemRangeRemoved(start, end - start + 1);
        }

    }

    /**
     * remove all items from the adapter
     * will trigger onBindViewHolder
     */
    public void clearItems() {
        items.clear();
        if (!batchUpdating.get()) {
            // Full refresh, unlike removeAllItems, which reports a range removal of the old size.
            notifyDataSetChanged();
        }
    }

    /**
     * remove all items from the adapter
     * will trigger onBindViewHolder
     */
    public void removeAllItems() {
        int size = items.size();
        items.clear();
        if (!batchUpdating.get()) {
            notifyItemRangeRemoved(0, size);
        }
    }

    public int indexOfItem(C item) {
        if (items == null) {
            return -1;
        }
        return items.indexOf(item);
    }

    /**
     * 开启批量部分更新
     */
    public void beginBatchUpdate() {
        // A copy, so edits to items during the batch leave it unchanged.
        snapshot = new ArrayList<>(items);
        //开启批量接口
        batchUpdating.set(true);
    }

    public void dispatchDiff(boolean doDiff, boolean detectMoves) {
        // Batch mode ends first, even when doDiff is false; batch edits are then never reported to
        // RecyclerView.
        batchUpdating.set(false);
        if (!doDiff) {
            return;
        }
        long t0 = System.currentTimeMillis();

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return snapshot.size();
            }

            @Override
            public int getNewListSize() {
                return items.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                L.d("are items the same");
                return snapshot.get(oldItemPosition).isSameItem(items.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                L.d("are contents the same");
                C oldItem = snapshot.get(oldItemPosition);
                boolean areSame = oldItem.areContentsSame(items.get(newItemPosition));
                if (areSame) {
                    // The old instance goes back into items, so the bound holder keeps the same
                    // cell; the incoming equal cell is discarded.
                    items.set(newItemPosition, oldItem);
                    oldItem.onChanged();
                }
                return areSame;
            }

            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                L.d("getChangePayload");
                return snapshot.get(oldItemPosition).getChangePayload(items.get(newItemPosition));
            }
        }, detectMoves);
        long t1 = System.currentTimeMillis();
        diffResult.dispatchUpdatesTo(this);  // 提交 diff 更新
        long t2 = System.currentTimeMillis();
        L.i("caldiff:" + (t1 - t0) + "ms dispatch:" + (t2 - t1) + "ms");
    }

    /**
     * 结束批量更新，并且分发差异
     *
     * @param doDiff 是否计算并分发差异
     */
    public void endBatchUpdate(boolean doDiff) {
        // Moves are always detected here.
        dispatchDiff(doDiff, true);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 是否去重
     * 设置为去重后,如果加数据或替换数据,重复的数据将被过滤
     *
     * @param deduplicate true 去重, false 不去重
     */
    public void setDeduplicate(boolean deduplicate) {
        this.deduplicate = deduplicate;
    }

    public ItemComparator getItemComparator() {
        return itemComparator;
    }

    /**
     * 设置去重判断接口
     * 相同类型cell的比较
     *
     * @param itemComparator 比较接口
     */
    public void setItemComparator(ItemComparator itemComparator) {
        this.itemComparator = itemComparator;
    }

    /**
     * 判断是否重复数据
     *
     * @param newCell 新数据
     * @return true 重复 false 不重复
     */
    private boolean isDuplicate(C newCell) {
        if (newCell == null) {
            return items.contains(null);
        }
        if (items != null && !items.isEmpty()) {
            for (C oldCell : items) {
                // With a comparator its decision counts; otherwise areContentsSame of the new cell
                // against each existing one.
                if (itemComparator != null) {
                    if (itemComparator.areItemsSame(newCell, oldCell)) {
                        return true;
                    }
                } else {
                    if (newCell.areContentsSame(oldCell)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 去重
     *
     * @param newItems 新数据
     * @return 过滤后的数据
     */
    private List<C> removeDuplicates(Collection<? extends C> newItems) {
        if (newItems == null) {
            return null;
        }
        final ArrayList<C> uniqueList = new ArrayList<>();
        //同时传入的数据源，先过滤一次重复数据
        if (itemComparator != null) {
            for (C cell : newItems) {
                boolean isDuplicate = false;
                for (BaseRecyclerCell existingCell : uniqueList) {
                    if (itemComparator.areItemsSame(cell, existingCell)) {
                        isDuplicate = true;
                        break;
                    }
                }
                if (!isDuplicate) {
                    uniqueList.add(cell);
                }
            }
        } else {
            // Without a comparator, repeats inside the batch are found by equals, unlike
            // isDuplicate, which uses areContentsSame.
            for (C cell : newItems) {
                if (!uniqueList.contains(cell)) {
                    uniqueList.add(cell);
                }
            }
        }
        //再根据之前的列表，过滤一次重复数据
        Iterator<C> iterator = uniqueList.iterator();
        while (iterator.hasNext()) {
            C uniqueCell = iterator.next();
            if (isDuplicate(uniqueCell)) {
                iterator.remove();
            }
        }
        return uniqueList;
    }

    /**
     * Cell比较接口
     */
    public interface ItemComparator {
        /**
         * 判断两个数据是否相同
         *
         * @param newItem 新数据
         * @param oldItem 已有数据
         * @return true 这两条数据是同一条数据
         */
        boolean areItemsSame(Object newItem, Object oldItem);
    }

    /**
     * 智能设置数据回调
     */
    public interface SmartSetCallback {
        /**
         * 智能设置结束回调
         */
        void onSmartSetFinish();
    }

}
