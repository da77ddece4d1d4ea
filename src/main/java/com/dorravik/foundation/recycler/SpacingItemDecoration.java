/*
 * Spaces the items of an ItemAdapter vertically and gives cells a hook to change that spacing or
 * draw their own decoration. getItemOffsets sets top and bottom offsets from the spacing value,
 * lets a DecoratedItem cell override them, and stores the result on the cell. onDraw later reads
 * that stored rect back, so it relies on the offsets having been computed during layout first.
 * When a cell does not draw itself, onDraw passes the chosen rect to one of four position hooks,
 * all empty here for subclasses to fill in.
 */
package com.dorravik.foundation.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels between neighbouring items; outer edges get the full value, and each side
     * between two items gets half.
     */
    private int spacing;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Other adapters get no drawing, because looking up cells needs ItemAdapter.getItem.
        if (parent.getAdapter() == null
                || !(parent.getAdapter() instanceof ItemAdapter)) {
            return;
        }

        int childCount = parent.getChildCount();
        // Reused across children and reset before each custom-offset call, so no rect is allocated
        // per child.
        Rect previousRect = new Rect();
        Rect space = new Rect();
        ItemAdapter adapter = (ItemAdapter) parent.getAdapter();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            boolean isFirst = isFirstItem(child, parent);
            boolean isLast = isLastItem(child, parent);
            //计算默认间距
            Rect drawRect = getDefaultRect(space, isFirst, isLast);

            // A child without an adapter position gives -1, for which getItem returns null, so
            // such a child gets only the default drawing.
            int position = parent.getChildViewHolder(child).getAdapterPosition();
            BaseRecyclerCell cell = adapter.getItem(position);
            Rect cellDrawedRect = cell == null ? null : cell.getRect();
            boolean needDefaultDraw = true;
            boolean useCustomOffset = false;
            //回调外部实现自定义绘制
            if (cell instanceof DecoratedItem) {
                BaseRecyclerCell prevCell = ((ItemAdapter) parent.getAdapter()).getItem(position - 1);
                BaseRecyclerCell nextCell = ((ItemAdapter) parent.getAdapter()).getItem(position + 1);
                previousRect.set(0, 0, 0, 0);
                DecoratedItem decorationItem = (DecoratedItem) cell;
                useCustomOffset = decorationItem.applyCustomOffsets(prevCell, nextCell, previousRect, drawRect);
                // drawCustom returning true means the cell drew itself, and the default hooks are
                // skipped.
                needDefaultDraw = !decorationItem.drawCustom(chooseRect(useCustomOffset ? previousRect : drawRect, cellDrawedRect), c, child, parent, state);
            }
            if (needDefaultDraw) {
                Rect finalRect = chooseRect(useCustomOffset ? previousRect : drawRect, cellDrawedRect);
                //只有一个元素时调用 drawSingle
                if (isLast && isFirst) {
                    drawSingle(finalRect, c, child, parent, state);
                } else if (isFirst) {
                    drawFirst(finalRect, c, child, parent, state);
                } else if (isLast) {
                    drawLast(finalRect, c, child, parent, state);
                } else {
                    drawMiddle(finalRect, c, child, parent, state);
                }
            }
        }
    }

    /**
     * Prefers the rect recorded on the cell by getItemOffsets, and falls back to the freshly
     * computed one when none was recorded.
     */
    private Rect chooseRect(Rect leftRect, Rect rightRect) {
        if (rightRect == null || rightRect.equals(leftRect)) {
            return leftRect;
        } else {
            return rightRect;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() == null
                || !(parent.getAdapter() instanceof ItemAdapter)) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }

        // Views with no adapter position keep outRect as it was passed in and record nothing on
        // their cell.
        if (parent.getChildAdapterPosition(view) < 0) {
            return;
        }
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        BaseRecyclerCell cell = ((ItemAdapter) parent.getAdapter()).getItem(position);
        //第一个元素和最后一个元素的不同处理
        Rect rect = getDefaultRect(null, position == 0, position == parent.getAdapter().getItemCount() - 1);
        if (cell instanceof DecoratedItem) {
            BaseRecyclerCell previousCell = ((ItemAdapter) parent.getAdapter()).getItem(position - 1);
            BaseRecyclerCell nextCell = ((ItemAdapter) parent.getAdapter()).getItem(position + 1);
            // If the cell declines custom offsets, the default rect is copied in, overwriting
            // anything the cell wrote to outRect.
            if (!((DecoratedItem) cell).applyCustomOffsets(previousCell, nextCell, outRect, rect)) {
                outRect.set(rect);
            }
        } else {
            outRect.set(rect);
        }
        //记录绘制区域，供外部获取使用
        if (cell != null) {
            cell.setRect(new Rect(outRect));
        }
    }

    protected final boolean isFirstItem(View child, RecyclerView parent) {
        int pos = parent.getChildViewHolder(child).getAdapterPosition();
        return pos == 0;
    }

    protected final boolean isLastItem(View child, RecyclerView parent) {
        int pos = parent.getChildViewHolder(child).getAdapterPosition();
        return pos == parent.getAdapter().getItemCount() - 1;
    }

    /**
     * With spacing 10, a single item gets top 10 and bottom 10, the first gets 10 and 5, a middle
     * one 5 and 5, and the last 5 and 10, so two neighbours sum to 10. An odd value loses one
     * pixel between items, since 7 / 2 is 3.
     */
    protected Rect getDefaultRect(Rect outRect, boolean isFirst, boolean isLast) {
        if (outRect == null) {
            outRect = new Rect();
        }
        if (isLast && isFirst) {
            outRect.set(0, spacing, 0, spacing);
        } else if (isFirst) {
            outRect.set(0, spacing, 0, spacing / 2);
        } else if (isLast) {
            outRect.set(0, spacing / 2, 0, spacing);
        } else {
            outRect.set(0, spacing / 2, 0, spacing / 2);
        }
        return outRect;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    //子类可以实现自定义样式化view
    protected void drawMiddle(Rect drawRect, Canvas c, View child, RecyclerView parent, RecyclerView.State state) {

    }

    //子类可以实现自定义样式化第一个view
    protected void drawFirst(Rect drawRect, Canvas c, View child, RecyclerView parent, RecyclerView.State state) {

    }

    //子类可以实现自定义样式化最后一个view
    protected void drawLast(Rect drawRect, Canvas c, View child, RecyclerView parent, RecyclerView.State state) {

    }

    //当只有一个view时
    protected void drawSingle(Rect drawRect, Canvas c, View child, RecyclerView parent, RecyclerView.State state) {

    }


}
