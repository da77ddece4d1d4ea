package com.dorravik.foundation.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by cells to replace SpacingItemDecoration's offsets or drawing; previous and next
 * are null at the list ends.
 */
public interface DecoratedItem {

    /**
     * 自定义绘制
     *
     * @param originalDrawRect 绘制区域
     * @param c                Canvas
     * @param viewHolder       当前 item 的 view
     * @param parent           RecyclerView
     * @param state            state
     * @return 是否自定义绘制，false 继续使用框架绘制，true 按照自定义绘制
     */
    boolean drawCustom(Rect originalDrawRect, Canvas c, View viewHolder, RecyclerView parent, RecyclerView.State state);

    /**
     * 自定义 padding
     *
     * @param previous     前一个 cell
     * @param next         后一个 cell
     * @param outRect      定制的 padding
     * @param defaultSpace 通过 SpacingItemDecoration 默认处理的 padding
     * @return 是否使用自定义的 padding, true 使用自定义的 padding, false 使用默认的 padding
     */
    boolean applyCustomOffsets(BaseRecyclerCell previous, BaseRecyclerCell next, Rect outRect, Rect defaultSpace);

}
